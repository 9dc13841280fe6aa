package com.brirenix.hanju.ui.fragments.dialog.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;

import kotlin.jvm.internal.Intrinsics;

public final class HotVerticalFullScreenVideoMoreDialogFragment extends HotCategoryVideoMoreDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hot_vertical_full_screen_video_more;
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        setMSeriesAndStarRV((RecyclerView) view.findViewById(R.id.series_and_star_rv));
        setMSeriesStarBottomLine(view.findViewById(R.id.series_star_bottom_line));
        setMWeiboShareLL((LinearLayout) view.findViewById(R.id.weibo_ll));
        setMWeChatShareLL((LinearLayout) view.findViewById(R.id.wechat_ll));
        setMWeChatCircleLL((LinearLayout) view.findViewById(R.id.wechat_circle_ll));
        setMQQShareLL((LinearLayout) view.findViewById(R.id.qq_ll));
        setMQQCircleShareLL((LinearLayout) view.findViewById(R.id.qq_circle_ll));
        setMUnInterestLL((LinearLayout) view.findViewById(R.id.uninterest_ll));
        setMCollectLL((LinearLayout) view.findViewById(R.id.collect_ll));
        setMCollectIV((ImageView) view.findViewById(R.id.collect_iv));
        setMCollectTV((TextView) view.findViewById(R.id.collect_tv));
        setMFollowLL((LinearLayout) view.findViewById(R.id.follow_ll));
        setMFollowIV((ImageView) view.findViewById(R.id.follow_iv));
        setMFollowTV((TextView) view.findViewById(R.id.follow_tv));
        setMReportLL((LinearLayout) view.findViewById(R.id.report_ll));
        setMExtraBtnLL((LinearLayout) view.findViewById(R.id.extra_bottom_btn_ll));
        setMCancelTV((TextView) view.findViewById(R.id.cancel_tv));
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindowHelper.INSTANCE.setDimAmount(this, 0.0f);
    }

    @Override
    protected void videoShareStat(int platform) {
        VideoStatReporter videoStatReporter = VideoStatReporter.INSTANCE;
        Integer sharePlatform = Integer.valueOf(platform);
        SvrRecommendHotVideoItem mVideoItem = getMVideoItem();
        AuthorInfo mAuthorInfo = getMAuthorInfo();
        videoStatReporter.reportVideoShare(sharePlatform, mVideoItem, mAuthorInfo != null ? Integer.valueOf(mAuthorInfo.getUid()) : null, getMSeriesAndStarTags());
    }

    @Override
    protected void videoOperatedStat(String actionName) {
        Intrinsics.checkParameterIsNotNull(actionName, "actionName");
        VideoStatReporter videoStatReporter = VideoStatReporter.INSTANCE;
        SvrRecommendHotVideoItem mVideoItem = getMVideoItem();
        AuthorInfo mAuthorInfo = getMAuthorInfo();
        videoStatReporter.reportVideoOperated(mVideoItem, mAuthorInfo != null ? Integer.valueOf(mAuthorInfo.getUid()) : null, getMSeriesAndStarTags(), actionName);
    }
}
