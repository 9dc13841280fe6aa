/*
 * Shows at most twenty series posters in a RecyclerView, each tied to a block whose id, position
 * and scene are set through chained bind calls. Outside code tells the adapter which position is
 * selected. Tapping any other poster only reports its position to the listener, while tapping the
 * selected poster opens the series page with block details. Every allowed tap then goes to the
 * item callback. Each bound row also attaches an exposure listener that reports its series to the
 * recommend fragment.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

public final class WillPlaySeriesAdapter extends RecyclerView.Adapter<WillPlaySeriesAdapter.SeriesViewHolder> {

    private List<SeriesView2> mList = new ArrayList<>();
    private ItemClickListener<Integer> mListener;
    /**
     * Defaults to 0, so until setSelectPos is called the first poster counts as selected and opens
     * the series on tap.
     */
    private int mSelectPos;
    /**
     * Sent as media_block_id when opening a series; stays -1 if bindBlockId is never called.
     */
    private int mBlockId = -1;
    private Integer mBlockScene;
    private Integer mBlocksPos;
    private ItemClickListener2<Object> mItemClickCallback;

    /**
     * 绑定block的id
     * */
    public final WillPlaySeriesAdapter bindBlockId(int mid) {
        mBlockId = mid;
        return this;
    }

    /***
     * 绑定block的位置
     */
    public final WillPlaySeriesAdapter bindBlockPos(Integer pos) {
        mBlocksPos = pos;
        return this;
    }

    /**
     * 绑定block的场景值
     */
    public final WillPlaySeriesAdapter bindBlockScene(Integer scene) {
        mBlockScene = scene;
        return this;
    }


    @Override
    public int getItemCount() {
        // Caps the rows at twenty; for example, 35 series show 20 and 5 series show 5.
        return RangesKt.coerceAtMost(20, mList.size());
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_will_play_series, parent, false);
        return new SeriesViewHolder(itemView);
    }

    public final void setData(List<SeriesView2> list) {
        mList.clear();
        // A null or empty list leaves the adapter empty; otherwise the elements are copied into
        // this adapter's own list.
        if (!(list == null || list.isEmpty())) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    public final void setListener(ItemClickListener<Integer> listener) {
        mListener = listener;
    }

    /**
     * Only stores the value and triggers no refresh; it is compared with a row's bound position
     * when that row is clicked.
     */
    public final void setSelectPos(int pos) {
        mSelectPos = pos;
    }

    public final class SeriesViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mSeriesIV;
        private final DisplayStatView2 mScreenShotDisplayStatView;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            this.mSeriesIV = itemView.findViewById(R.id.series_iv);
            this.mScreenShotDisplayStatView = itemView.findViewById(R.id.screen_shot_display_stat_view);
        }

        public final void setViews(final int position) {
            final SeriesView2 series = mList.get(position);
            String imgUrl = ImageUrlHelper.Companion.getImageUrl(series.getImage(), 1);
            // The image is center-cropped first and then given dp_3 rounded corners, so the
            // corners clip the cropped image.
            Glide.with(mSeriesIV.getContext())
                    .load(imgUrl)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) ResUtil.getDimen(R.dimen.dp_3))))
                    .into(mSeriesIV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public final void onClick(View it) {
                    // Uses its own throttle key, separate from the week adapter's. A throttled tap
                    // is only reported to analytics and does nothing else.
                    if (!ClickThrottle.getInstance().isAllowed("will_play_series", 500L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        return;
                    }
                    // Compared at click time, so a later setSelectPos changes what an already
                    // bound row does.
                    if (mSelectPos != position) {
                        if (mListener != null) {
                            mListener.onItemClicked(position);
                        }
                    } else {
                        Intent intent = SeriesNavigator.createIntent(itemView.getContext());
                        intent.putExtra("seriesId", series.getSid());
                        intent.putExtra("series_name", series.getName());
                        intent.putExtra("refer", "hanju_tab_recommend_series");
                        // Scene 2 chooses the second source label; a null or any other scene keeps
                        // the first.
                        Integer blockScene = WillPlaySeriesAdapter.this.mBlockScene;
                        String source = "韩剧首页";
                        if (blockScene != null && blockScene.intValue() == 2) {
                            source = "推荐首页";
                        }
                        intent.putExtra("source", source);
                        intent.putExtra("media_block_id", mBlockId);
                        SeriesNavigator.start(itemView.getContext(), intent);
                    }
                    // Runs after either branch, so the callback sees both selection taps and
                    // navigation taps.
                    if (mItemClickCallback != null) {
                        mItemClickCallback.onItemClicked(series, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
            // A new listener is set on every bind and replaces the earlier one, so a recycled row
            // reports the series it now shows.
            mScreenShotDisplayStatView.setListener(new ScreenStatListener(series));
        }
    }
}
