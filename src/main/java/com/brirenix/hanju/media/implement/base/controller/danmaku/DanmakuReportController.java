/*
 * Runs a two-step panel for reporting danmaku. In the first step the user picks among the danmaku
 * currently visible on a DanmakuView found in the parent. In the second step the user picks one
 * reason from a grid. Submitting sends the selected ids, a type derived from the danmaku style,
 * the video id and the reason code through DanmakuService, then logs a stat and raises a callback
 * event. When the user is not logged in and a callback exists, a login prompt event goes out
 * instead. The two adapters feed their choices back into `selectedCount` and `selectedReasonId`
 * through click listeners. The views from `initViews` and the style from `init` must exist before
 * `show` or a click runs.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.RecyclerViewUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.media.service.DanmakuService;
import com.brirenix.hanju.model2.data.bean.SvrDanmuData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.request.HttpRequestUtils;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕举报
 */
public class DanmakuReportController extends BaseController implements View.OnClickListener {

    private LinearLayout danmakuLayout; //选择弹幕图层
    private TextView nextButton; //下一步按钮
    private RecyclerView danmakuRecycler; //选择弹幕列表
    private LinearLayout reasonLayout; //填写原因图层
    private TextView selectedCountText; //已选择多少条弹幕
    private RecyclerView reasonRecycler; //填写原因列表
    private TextView submitButton; //最终提交按钮

    private DanmakuDetailAdapter danmakuAdapter;
    private int selectedCount; // 已选择弹幕条数
    private Integer selectedReasonId; // 选择的原因
    private ReportReasonAdapter reasonAdapter;

    /**
     * -1 means no danmaku is preselected. Any other value makes `show` start the count at 1 and is
     * passed to the adapter to mark that item.
     */
    private long danmakuTag = -1; //举报的弹幕
    /**
     * Read in `init` with "hanju" as the default. It picks the report type on submit, goes to the
     * stat reporter, and when it is "paragraph" it also affects the page source.
     */
    private String danmakuStyle;
    private String videoId;
    /**
     * Kept only so that `sendReport` can pass it to the stat reporter.
     */
    private VideoInfo initParams;

    public DanmakuReportController(@NonNull Context context) {
        super(context);
    }

    public DanmakuReportController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuReportController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public void init(VideoInfo initParams) {
        // Assumes `extras` is non-null, otherwise `getString` throws NullPointerException.
        Bundle bundle = initParams.extras;
        danmakuStyle = bundle.getString("extra_danmaku_style", "hanju");
        videoId = initParams.videoId;
        this.initParams = initParams;
    }

    @Override
    public void putExtras(Bundle dataBefore) {
        if (dataBefore != null) {
            // A missing key resets the tag to -1. A null bundle leaves the previous tag in place.
            danmakuTag = dataBefore.getLong("danmaku_tag", -1L);
        }
    }

    @Override
    protected void initViews() {
        // Inflating with this view as root attaches the layout's children directly to the
        // controller, so the `findViewById` calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_report_view, this);
        danmakuLayout = findViewById(R.id.danmaku_layout);
        nextButton = findViewById(R.id.next_btn);
        danmakuRecycler = findViewById(R.id.danmaku_list);
        reasonLayout = findViewById(R.id.reason_layout);
        selectedCountText = findViewById(R.id.selected_danmaku_count);
        reasonRecycler = findViewById(R.id.reason_list);
        submitButton = findViewById(R.id.submit_btn);

        nextButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //选择弹幕
        danmakuAdapter = new DanmakuDetailAdapter();
        reasonAdapter = new ReportReasonAdapter();
        danmakuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        danmakuRecycler.setAdapter(danmakuAdapter);

        //填写原因
        reasonRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RecyclerViewUtils.setup(danmakuRecycler);
        reasonRecycler.setAdapter(reasonAdapter);
        // The Integer is taken as the new total of selected danmaku, not as an id. A null is
        // ignored, so the count stays as it was.
        danmakuAdapter.setItemClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer data) {
                if (data != null) {
                    selectedCount = data;
                    refreshSelectedCount();
                }
            }
        });

        // Receives a reason code, or null when the current reason is tapped again. Null turns the
        // submit button back into its disabled "next step" look.
        reasonAdapter.setItemClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer data) {
                //选择原因
                selectedReasonId = data;
                updateSubmitButton(selectedReasonId);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        if (mCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(18, bundle);
        }
        // Every show restarts at step one, whatever step was open before.
        danmakuLayout.setVisibility(VISIBLE);
        reasonLayout.setVisibility(INVISIBLE);

        // Counts the preselected danmaku before the adapter reports anything. For example, a tag
        // of 42 from `putExtras` gives a count of 1 and an enabled next button.
        selectedCount = (danmakuTag != -1) ? 1 : 0;
        refreshSelectedCount();

        // The cast throws ClassCastException if the view with this id is not a DanmakuView. If no
        // view is found, the list is not refreshed and keeps its previous contents.
        DanmakuView danmakuView = (DanmakuView) findViewInParent(R.id.web_vod_as_controller_widget);
        if (danmakuView != null) {
            Collection<BaseDanmaku> baseDanmakus = danmakuView.getCurrentVisibleDanmakus().getCollection();
            List<BaseDanmaku> danmakuList = new ArrayList<>();
            for (BaseDanmaku item : baseDanmakus) {
                // Danmaku whose `obj` is null are left out of the selectable list.
                if (item.obj != null) danmakuList.add(item);
            }

            // The returned index is used as the scroll position, so the list opens on the item the
            // adapter reports for the tag.
            int index = danmakuAdapter.setSelectBeans(danmakuList, danmakuTag);
            danmakuRecycler.scrollToPosition(index);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(19, bundle);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn: //下一步
                // Does nothing while no danmaku is selected. Otherwise the reason choice is
                // cleared every time step two opens, so a reason from an earlier visit is never
                // submitted.
                if (selectedCount > 0) {
                    selectedReasonId = null;
                    reasonAdapter.clearSelect();
                    updateSubmitButton(selectedReasonId);
                    reasonLayout.setVisibility(VISIBLE);
                    danmakuLayout.setVisibility(INVISIBLE);
                }
                break;
            case R.id.submit_btn: //提交

                // With no reason chosen, the button acts as "next step" and returns to the danmaku
                // list.
                if (selectedReasonId == null) {
                    reasonLayout.setVisibility(INVISIBLE);
                    danmakuLayout.setVisibility(VISIBLE);
                    break;
                }

                // The report is sent when the user is logged in, or when there is no callback to
                // carry a login prompt. The else branch dereferences `mCallback`, so this
                // condition keeps it non-null there.
                if (UserSession.isLogin() || mCallback == null) {

                    List<Long> selectIds = danmakuAdapter.getSelectIdList();
                    // An empty selection ends the click without a request or toast.
                    if (selectIds == null || selectIds.isEmpty()) {
                        break;
                    }
                    DanmakuService danmakuService = ServiceFactory.create(DanmakuService.class);
                    int type;
                    // Maps the style to a report type: "hanju" gives 1, "paragraph" gives 21, and
                    // "third_party" or any other value gives 11. For example, the default style
                    // "hanju" sends type 1.
                    switch(danmakuStyle){
                        case "hanju":
                            type = 1;
                            break;

                        case "third_party":
                            type = 11;
                            break;
                        case "paragraph":
                            type = 21;
                            break;
                        default:
                            type = 11;
                            break;
                    }
                    // The payload carries the selected ids, the type above, the video id and the
                    // unboxed reason code. The null check above keeps the unboxing from throwing.
                    HttpRequestUtils.execute(danmakuService.report(new SvrDanmuData.SvrReportDanmuData(selectIds, type, videoId, selectedReasonId.intValue())));
                    ToastUtils2.show(R.string.danmaku_report_success);
                    sendReport(selectIds);
                    if (mCallback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key", "danmaku_report");
                        mCallback.onEvent(103, bundle);
                    }
                } else { //未登录
                    // This branch builds a bundle with the login-only text and a page source,
                    // sends it, then tracks the click and returns. The early return keeps the
                    // shared tracking call at the end from running a second time.
                    Bundle bundle = new Bundle();
                    bundle.putInt("", 1003);
                    bundle.putString("text", ResUtil.getString(R.string.only_login_user_can_report));
                    String pageSource = "";
                    // `danmakuStyle` is only non-null after `init`, so this comparison and the
                    // switch above need `init` to have been called.
                    if (danmakuStyle.equals("paragraph")) {
                        // Each link of the chain is null-checked. The flag is true only when the
                        // config value is exactly 1.
                        boolean isLandscape = getOwnerControllerVideoView() != null
                                && getOwnerControllerVideoView().getVideoBridge() != null
                                && getOwnerControllerVideoView().getVideoBridge().getConfig() != null
                                && getOwnerControllerVideoView().getVideoBridge().getConfig().get(
                                "config_video_page_from", 0) == 1;
                        pageSource = isLandscape ? "" : "";
                    }
                    bundle.putString("from", PageSourceHelper.build(pageSource, ""));
                    mCallback.onEvent(-1, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;

                }
                break;
        }
        // Tracking for every path that reaches the end of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The label joins two resource strings around the count. A count of 3 gives the `you_selected`
     * text, then "3", then the `danmaku` text.
     */
    private void refreshSelectedCount() {
        //刷新下一步按钮
        nextButton.setBackgroundResource(selectedCount > 0 ?
                R.drawable.danmaku_report_next_enabled :
                R.drawable.danmaku_report_next_disabled);
        String text = ResUtil.getString(R.string.you_selected) + selectedCount + ResUtil.getString(R.string.danmaku);
        selectedCountText.setText(text);
    }

    /**
     * String concatenation turns each id into text, and a null id becomes "null".
     */
    private void sendReport(List<Long> danmakuIds) {
        List<String> values = new ArrayList<String>();
        for (Long danmakuId : danmakuIds) {
            values.add(danmakuId + "");
        }
        VideoStatReporter.INSTANCE.reportDanmaku(initParams, values, "", danmakuStyle);
    }

    /**
     * The parameter shadows the field of the same name. Null gives the "next step" label with the
     * disabled background, and any code gives the submit label with the enabled background.
     */
    private void updateSubmitButton(Integer selectedReasonId){
        if (selectedReasonId == null){
            submitButton.setText(ResUtil.getString(R.string.next_step));
            submitButton.setBackgroundResource(R.drawable.base_ctrl_view_button_disabled);

        }else {
            submitButton.setText(ResUtil.getString(R.string.submit_choice));
            submitButton.setBackgroundResource(R.drawable.base_ctrl_view_button_able);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reports the touch as consumed, so touches on the panel never reach the views
        // beneath it.
        super.onTouchEvent(event);
        return true;
    }

}
