/*
 * Supplies one vlayout row that shows the user's followed series in a horizontal list. The outer
 * adapter keeps the current list and hands it to the holder's PersonalFollowDetailAdapter on each
 * bind. setFollowSeriesData replaces the list and rebinds the row. It also fires a show event only
 * when the section goes from empty to non-empty.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

/**
 * 个人中心横向追剧Adapter
 */

public class PersonalHorizontalFollowAdapter extends DelegateAdapter.Adapter<PersonalHorizontalFollowAdapter.FollowContainerViewHolder> {

    /**
     * Starts as an empty list, so a bind before any data arrives passes an empty list.
     * setFollowSeriesData can later set it to null.
     */
    private List<FavoriteSeriesView> mFollowData = new ArrayList<>();

    public class FollowContainerViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        PersonalFollowDetailAdapter followDetailAdapter;

        public FollowContainerViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);
            followDetailAdapter = new PersonalFollowDetailAdapter();
            recyclerView.setAdapter(followDetailAdapter);
        }

        /**
         * Gives the inner adapter the outer adapter's current list object.
         */
        public void bindDataForRecycler(List<FavoriteSeriesView> data){
            followDetailAdapter.setFollowData(data);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public FollowContainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_horizontal_recycler_view,parent,false);
        return new FollowContainerViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowContainerViewHolder holder,int position) {
       // The list passed here is null whenever the last setFollowSeriesData call received null.
       holder.bindDataForRecycler(mFollowData);
    }


    @Override
    public int getItemCount() {
        // Always one row, even when no series are followed.
        return 1;
    }

    public void setFollowSeriesData(List<FavoriteSeriesView> seriesViewList){

        // The event fires only on an empty-to-non-empty change. For example, null or empty
        // followed by 3 items fires it, 2 items followed by 5 does not, and empty followed by
        // empty does not.
        if ((mFollowData == null || mFollowData.isEmpty())
                &&  seriesViewList != null && !seriesViewList.isEmpty()) {
            EventTracker.trackEvent(LitePalApplication.getContext(), "index_section_myfav_show");
        }

        // Stores the given reference as is, null included, after the empty check has read the old
        // value.
        mFollowData = seriesViewList;
        notifyDataSetChanged();

    }
}
