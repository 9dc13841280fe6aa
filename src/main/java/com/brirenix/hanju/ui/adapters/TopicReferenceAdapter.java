/*
 * Shows one title row per reference given to setData, stacked by vlayout's LinearLayoutHelper. A
 * tap on a row with a positive topic id starts TopicDetailActivity for that topic; any other row
 * hands its URL to ActionRouter. setData replaces the whole list, and a null list leaves it empty.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.model2.data.parse.SvrTopicReference;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a topic's text refers to, one row each: a tap opens the referred topic, or the page.
 */
public class TopicReferenceAdapter extends DelegateAdapter.Adapter<TopicReferenceAdapter.ReferenceViewHolder> {

    /**
     * The adapter's own list: setData copies the elements in, so later edits to the caller's list
     * show only after another setData.
     */
    private final List<SvrTopicReference> mReferences = new ArrayList<>();

    public void setData(List<SvrTopicReference> references) {
        mReferences.clear();
        if (references != null) {
            mReferences.addAll(references);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReferenceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_reference, parent, false));
    }

    @Override
    public void onBindViewHolder(ReferenceViewHolder holder, int position) {
        holder.setView(mReferences.get(position));
    }

    @Override
    public int getItemCount() {
        return mReferences.size();
    }

    static class ReferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;

        ReferenceViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.topic_reference_title_tv);
        }

        void setView(final SvrTopicReference reference) {
            mTitleTV.setText(reference.getTitle());
            // Each bind sets a new listener, so a recycled row opens the reference it now shows.
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                // A tid of 0 or below means the reference is not a topic, and the URL route is
                // taken.
                if (reference.getTid() > 0) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    // The topic id goes as the "tid" extra; the title is left empty and both
                    // source extras are fixed strings for this list.
                    intent.putExtra("tid", reference.getTid());
                    intent.putExtra("title", "");
                    intent.putExtra("src", "topic_reference");
                    intent.putExtra(TopicDetailActivity.SOURCE_KEY, "帖子详情");
                    context.startActivity(intent);
                } else {
                    ActionRouter.Companion.getInstance().execute(context, reference.getUrl());
                }
                // Recorded for both routes.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
