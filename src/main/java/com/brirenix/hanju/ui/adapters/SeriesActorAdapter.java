/*
 * Lays out a series' actors as a five-column grid section inside a vlayout DelegateAdapter. The
 * grid helper takes its item count from the current list. The width of the parent RecyclerView,
 * captured when a holder is created, is used to size the avatars during binding. Each cell shows a
 * circle-cropped thumbnail and a name, and a tap opens the star detail screen with the star id and
 * two tracking extras. setData swaps in a new list and refreshes.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Series Actor Adapter (for DelegateAdapter)
 * 剧集主演适配器（适配于DelegateAdapter）
 *
 */
public class SeriesActorAdapter extends DelegateAdapter.Adapter<SeriesActorAdapter.ActorViewHolder> {

    private List<Star> mList;
    /**
     * Stays zero until the first holder is created; every later bind reads it.
     */
    private int mParentWidth;

    public SeriesActorAdapter() {
        mList = new ArrayList<>();
        mParentWidth = 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Five columns, an item count taken from the list size at the moment the helper is built,
        // and vertical_gap between cells.
        GridLayoutHelper helper = new GridLayoutHelper(5,
                mList.size(), (int) ResUtil.getDimension(R.dimen.vertical_gap));
        helper.setMargin((int) ResUtil.getDimension(R.dimen.vertical_gap), (int) ResUtil.getDimension(R.dimen.horizontal_gap),
                (int) ResUtil.getDimension(R.dimen.vertical_gap), (int) ResUtil.getDimension(R.dimen.horizontal_gap));
        // Keeps cells in a short last row at normal width instead of stretching them to fill the
        // row.
        helper.setAutoExpand(false);
        return helper;
    }

    @Override
    public ActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here so setViews can size cells from the real container width.
        mParentWidth =  parent.getWidth();
        return new ActorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_detail_actor_cell_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ActorViewHolder holder, int position) {
        holder.setViews(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ActorViewHolder extends RecyclerView.ViewHolder {
        private ImageView mActorIV;
        private TextView mActorNameTV;
        private LinearLayout mActorLL;

        public ActorViewHolder(View itemView) {
            super(itemView);
            mActorLL = itemView.findViewById(R.id.series_actor_ll);
            mActorIV = itemView.findViewById(R.id.actor_cell_iv);
            mActorNameTV = itemView.findViewById(R.id.actor_cell_tv);
        }

        private void setViews(Star svrStarInfo) {
            // Six gaps are taken from the width: four between the five columns, plus the left and
            // right margins, each vertical_gap as set in onCreateLayoutHelper.
            ImageSizer.setViewSize(mParentWidth, 1.0F, (int) ResUtil.getDimension(R.dimen.vertical_gap) * 6, 5, mActorIV, mActorIV.getContext());
            Glide.with(mActorIV.getContext()).load(svrStarInfo.getThumb()).apply(new RequestOptions().circleCrop()).into(mActorIV);
            mActorNameTV.setText(svrStarInfo.getName());
            mActorLL.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), StarDetailActivity.class);
                intent.putExtra("starId", svrStarInfo.getSid());
                intent.putExtra("click_type", "series_dialog_star");
                intent.putExtra("source","剧集详情");
                v.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setData(List<Star> list) {
        if(null != list) {
            // The caller's list is kept by reference. A null list leaves the old data in place but
            // still triggers the refresh.
            mList = list;
        }
        notifyDataSetChanged();
    }
}
