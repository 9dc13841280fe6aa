/*
 * Lists star search results, with one row per star showing photo, name, fan count and a join
 * button. setSearchResult swaps in a new list and refreshes the whole view. onBindViewHolder
 * passes each star and its 1-based position to bind. bind reads the follow state from FollowStore,
 * styles the button to match, and wires two clicks. The button click hands the star and the
 * requested new state to FollowCallback, and the row click opens StarDetailActivity. Both clicks
 * record a search_result_click event through SSDClickSearchResult, using the source and keyword
 * set beforehand.
 */
package com.brirenix.hanju.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.helper.StarFansCounter;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class SearchStarResultAdapter extends RecyclerView.Adapter<SearchStarResultAdapter.StarViewHolder> {
    /**
     * Used both for Glide loads and for startActivity; no new-task flag is added, so the context
     * should be an Activity.
     */
    private Context mContext;
    private List<SvrStar> mStarList = new ArrayList();
    /**
     * May stay null; a button click then only records the event and changes no follow state.
     */
    private FollowCallback mCallback;
    private String mSource = "";
    private String mKeyword = "";

    public interface FollowCallback {
        public void onFollowClick(SvrStar star, boolean follow);
    }

    public SearchStarResultAdapter(Context context) {
        mContext = context;
    }

    public void setSearchResult(List<SvrStar> list) {
        // The old list is emptied before being replaced; the new list is held by reference, and
        // null is allowed because getItemCount maps it to 0.
        if (mStarList != null) {
            mStarList.clear();
        }
        mStarList = list;
        this.notifyDataSetChanged();
    }

    public void setFollowCallback(FollowCallback callback) {
        mCallback = callback;
    }

    public void setSource(String sources) {
        this.mSource = sources;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mStarList == null ? 0: mStarList.size();
    }

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_star_result_layout,
                 parent, false);
         return new StarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        // The position is shifted by one so that analytics indexes start at 1: the first row
        // reports index 1.
        holder.bind(mStarList.get(position), position + 1);
    }

    /** 搜索结果点击数据统计*/
    private void SSDClickSearchResult(int index,String actionArea){
        // 搜索点击
        EventBuilder event = EventBuilder.create("search_result_click");
        // mSource and mKeyword are read when the click happens, so later setSource or setKeyword
        // calls apply without rebinding.
        event.put("source",mSource);
        event.put("keyword",mKeyword);
        // The index is the fixed label prefix followed by the 1-based row number, for example the
        // prefix plus "3" for the third row.
        event.put("index", "明星" + index);
        event.put("tab","旧版明星搜索结果页");
        event.put("action_area",actionArea);
        event.track();
    }


    /**
     * Child views are looked up once per holder and reused on every rebind of a recycled row.
     */
    class StarViewHolder extends RecyclerView.ViewHolder{

        ImageView thumb;
        TextView nameText;
        TextView fansText;
        RelativeLayout followLayout;
        View followBg;
        TextView followText;


        public StarViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.image_star_photo);
            nameText = view.findViewById(R.id.text_star_name);
            fansText = view.findViewById(R.id.text_star_fans);
            followLayout = view.findViewById(R.id.linearlayout_btn_follow);
            followBg = view.findViewById(R.id.view_btn_follow_helper);
            followText = view.findViewById(R.id.text_btn_follow_helper);
        }

        public void bind(final SvrStar star, int position) {
            if (star == null) {
                return;
            }

            // circleCropTransform makes Glide draw the photo as a circle in the thumb view.
            Glide.with(mContext).load(star.getThumb())
                    .apply(RequestOptions.circleCropTransform())
                    .into(thumb);
            nameText.setText(star.getName());
            // The follow state is read once per bind and is captured by the button listener below.
            final boolean isFollowed = FollowStore.StarFollowState.isFollowed(star.getSid());
            if (isFollowed) {
                followText.setText("已加入");
                followText.setTextColor(ColorUtils.getColor(R.color.font_white_color3));
                followBg.setBackgroundResource(R.mipmap.bg_star_joined_btn);
            } else {
                followText.setText("＋加入");
                followText.setTextColor(ColorUtils.getColor(R.color.font_grey_color2));
                followBg.setBackgroundResource(R.mipmap.bg_star_join_btn);
            }

            // The raw count comes from StarFansCounter and is shown through NumberFormatter after
            // a fixed label.
            int fans = StarFansCounter.getFansCount(star);
            fansText.setText("粉丝数：" + NumberFormatter.format(fans));

            // The listeners are set again on every bind, so a recycled holder always acts on the
            // star it currently shows.
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SSDClickSearchResult(position,"加入应援会");
                    if (mCallback != null) {
                        // The callback gets the opposite of the bind-time state: a followed star
                        // sends false, an unfollowed one sends true. The button changes only when
                        // the row is bound again.
                        mCallback.onFollowClick(star, !isFollowed);
                    }
                }
            });

            // A click anywhere on the row opens the star's detail page, keyed by the star's sid.
            itemView.setOnClickListener((View view) -> {
                Intent intent = new Intent();
                intent.setClass(mContext, StarDetailActivity.class);
                intent.putExtra("starId", star.getSid());
                intent.putExtra("click_type", "search");
                intent.putExtra("source","旧版明星搜索结果页");
                mContext.startActivity(intent);

                // This event is recorded after startActivity with the fixed "点击明星" action area,
                // while the button click records "加入应援会".
                SSDClickSearchResult(position,"点击明星");

            });
        }
    }
}
