/*
 * Renders star search results as one vlayout linear section. Each row shows a circular thumbnail,
 * the name, a formatted fan count, and a join button that is hidden when FollowStore reports the
 * star as followed. mType 0 is the combined tab, which shows at most two rows; any other value
 * shows the whole list. Data arrives through setData, setPageItems or appendPageItems, and each of
 * them refreshes the whole adapter. Row taps open StarDetailActivity and join taps go to the
 * listener. Each tap kind is throttled under its own key and logs a search_result_click event
 * carrying the source and keyword from setSourceAndSearchWord.
 */
package com.brirenix.hanju.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.search.listener.OnSearchResultClickListener;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索明星数据adapter
 *
 */
public final class SearchStarAdapter extends DelegateAdapter.Adapter<SearchStarAdapter.StarViewHolder> implements IPagePresenter<SvrStar> {
    private List<SvrStar> mStarList = new ArrayList<>();
    private String mSource = "";
    private String mSearchWord = "";
    private OnSearchResultClickListener mFollowClickListener;
    private int mType;

    public SearchStarAdapter(int type) {
        mType = type;
    }

    /**
     * The tab value comes from mType. The index is a label prefix plus the 1-based position passed
     * in, so a tap on the second row gives "明星2".
     */
    private void SSDClickSearchResult(int index, String optionArea) {
        String tab = mType == 0 ? "综合" : "明星";
        EventBuilder event = EventBuilder.create("search_result_click");
        event.put("source", mSource);
        event.put("keyword", mSearchWord);
        event.put("index", "明星" + index);
        event.put("tab", tab);
        event.put("action_area", optionArea);
        event.track();
    }

    @Override
    public void appendPageItems(List<SvrStar> items) {
        // Items are added to whatever list mStarList holds now. After setData or setPageItems,
        // that is the caller's own list object, so the caller's list grows too.
        mStarList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mType == 0) { // 综合模式
            // The combined tab caps the count. With 5 stars it shows 2 rows, with 1 star it shows
            // 1 row, and with none it shows 0.
            return RangesKt.coerceAtMost(2, mStarList.size());
        }
        return mStarList.size();
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // The dimension values are cast to int, which truncates any fractional pixels. They are
        // applied as the margin of the whole section: horizontal on the left and right, vertical
        // on the top and bottom.
        int paddingVerticalPx = (int) ResUtil.getDimensionValue(R.dimen.search_star_padding_vertical);
        int paddingHorizontalPx = (int) ResUtil.getDimensionValue(R.dimen.search_star_padding_horizontal);
        layoutHelper.setMargin(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx);
        return layoutHelper;
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View starLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_star_layout, parent, false);
        StarViewHolder holder = new StarViewHolder(starLayout);
        return holder;
    }

    public final void setData(ArrayList<SvrStar> list) {
        // Null or empty input clears the current list instead of storing the argument. If the
        // current list is one a caller passed in earlier, that caller's list is emptied as well.
        boolean empty = list == null || list.isEmpty();
        if (empty) {
            mStarList.clear();
        } else {
            mStarList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public void setPageItems(List<SvrStar> items) {
        // The list is stored without a null check, so items must be non-null because getItemCount
        // reads its size.
        mStarList = items;
        notifyDataSetChanged();
    }

    public final void setSourceAndSearchWord(String source, String searchWord) {
        mSource = source;
        mSearchWord = searchWord;
    }

    public final void setStarFollowClickListener(OnSearchResultClickListener listener) {
        mFollowClickListener = listener;
        notifyDataSetChanged();
    }

    public final class StarViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mStarIV;
        private final TextView mStarNameTV;
        private final TextView mStarFanCountTV;
        private final TextView mStarJoinTV;

        public StarViewHolder(View itemView) {
            super(itemView);
            mStarIV = itemView.findViewById(R.id.search_star_iv);
            mStarNameTV = itemView.findViewById(R.id.search_star_name_tv);
            mStarFanCountTV = itemView.findViewById(R.id.search_star_fan_count_tv);
            mStarJoinTV = itemView.findViewById(R.id.search_star_join_tv);
        }

        public final void setViews(final int pos) {
            // pos is the position at bind time. Both click listeners below capture it, so the
            // logged index reflects the row's position when it was last bound.
            final SvrStar star = mStarList.get(pos);
            Glide.with(mStarIV.getContext())
                    .load(star.getThumb())
                    .apply(new RequestOptions().circleCrop())
                    .into(mStarIV);
            mStarNameTV.setText(star.getName());
            String format = ResUtil.getStringValue(R.string.search_star_fan_count);
            // The fan count is first shortened by NumberFormatter, then inserted into the format
            // string taken from resources.
            String fanCountText = String.format(format, NumberFormatter.formatCount(star.getFansCount()));
            mStarFanCountTV.setText(fanCountText);
            // Follow state is read only when the row is bound, so a follow made elsewhere changes
            // this button only after the row is bound again.
            if (FollowStore.isFollowed(star.getSid())) {
                mStarJoinTV.setVisibility(View.GONE);
            } else {
                mStarJoinTV.setVisibility(View.VISIBLE);
                // Both branches set visibility because rows are recycled, and a row previously
                // bound to a followed star would otherwise keep the button hidden.
                mStarJoinTV.setText(ResUtil.getStringValue(R.string.search_star_item_join));
            }
            mStarJoinTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A click that comes within 1000 ms of the last allowed click under the same
                    // key is dropped. Sensors click tracking still runs on both return paths.
                    if (!ClickThrottle.getInstance().canClick("search_star_join_click", 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SSDClickSearchResult(pos+1, "加入应援会");
                    // The listener is read at click time, so a listener set after binding still
                    // applies. When it is null, the event is logged but no follow action follows.
                    OnSearchResultClickListener listener = mFollowClickListener;
                    if (listener != null) {
                        listener.onStarFollowClick(star);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (!ClickThrottle.getInstance().canClick("search_star_detail_click", 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Context context = itemView.getContext();
                    Intent starDetailIntent = new Intent(context, StarDetailActivity.class);
                    starDetailIntent.putExtra("starId", star.getSid());
                    starDetailIntent.putExtra("click_type", "search");
                    // The source extra tells the detail screen which tab the tap came from, using
                    // the same mType test as the analytics tab.
                    starDetailIntent.putExtra("source", mType == 0 ? "搜索_综合" : "搜索_明星");
                    itemView.getContext().startActivity(starDetailIntent);

                    SSDClickSearchResult(pos+1, "点击明星");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }
}
