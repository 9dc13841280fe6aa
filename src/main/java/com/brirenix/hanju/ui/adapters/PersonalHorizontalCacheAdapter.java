/*
 * Supplies one row to a vlayout DelegateAdapter, and that row holds a horizontal list of cached
 * items shown by PersonalCacheDetailAdapter. The outer adapter always reports exactly one item.
 * Each bind of that row tells the inner adapter to reload, so the outer reloadData refreshes the
 * inner list through notifyDataSetChanged and a rebind. The CompositeDisposable given to the
 * constructor is passed on to each inner adapter the holder creates. Tapping the row opens
 * OfflineCacheActivity and records analytics events.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 个人中心横向缓存Adapter
 */

public class PersonalHorizontalCacheAdapter extends DelegateAdapter.Adapter<PersonalHorizontalCacheAdapter.HorizontalCacheAdapter> {

    /**
     * Set once in the constructor and handed to every inner adapter. The caller keeps ownership
     * and clears it.
     */
    private CompositeDisposable mDisposable;

    public PersonalHorizontalCacheAdapter(CompositeDisposable disposable) {
        mDisposable = disposable;
    }

    /**
     * The inner RecyclerView and its adapter are built once per holder, so later rebinds reuse
     * them and only reload their data.
     */
    public class HorizontalCacheAdapter extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;

        LinearLayoutManager layoutManager;
        PersonalCacheDetailAdapter cacheDetailAdapter;
        public HorizontalCacheAdapter(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            layoutManager = new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);
            // Reads the enclosing adapter's field, which works because this holder is a non-static
            // inner class created only in onCreateViewHolder.
            cacheDetailAdapter = new PersonalCacheDetailAdapter(mDisposable);
            recyclerView.setAdapter(cacheDetailAdapter);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent offline = new Intent(context,OfflineCacheActivity.class);
                    offline.putExtra("from","cache");
                    context.startActivity(offline);
                    // Analytics are recorded after the activity has been launched. The label marks
                    // this entry among the personal-page items.
                    EventTracker.trackEventWithLabel(context,"myinfo_item_click","全部缓存");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void reloadData(){
            cacheDetailAdapter.reloadData();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public HorizontalCacheAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_horizontal_recycler_view,parent,false);
        return new HorizontalCacheAdapter(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCacheAdapter holder, int position) {
        // Every bind, including one caused by the outer reloadData, makes the inner adapter reload
        // its data.
        holder.reloadData();
    }

    @Override
    public int getItemCount() {
        // The section always takes one row, even when nothing is cached.
        return 1;
    }


    /**
     * Rebinds the single row, which reaches the inner adapter through onBindViewHolder. If no
     * holder has been created yet, nothing reloads.
     */
    public void reloadData(){
        notifyDataSetChanged();
    }
}
