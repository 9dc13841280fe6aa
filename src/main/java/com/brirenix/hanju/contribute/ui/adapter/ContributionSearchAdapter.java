/*
 * Shows a list of search-result videos, each row loading its thumbnail with centre crop and
 * rounded corners and showing its title. onBindViewHolder stores the list entry on the holder, and
 * the holder's two click listeners read that stored item at click time. A row click starts
 * VideoSearchPlayActivity with the item as an extra. A click on the submit area starts
 * ContributionSubmitActivity with the item's source URL, title, thumbnail and length. A loading
 * dialog is kept in one field, so showing a new one first dismisses the old one.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.event.ContributionSearchEvent;
import com.brirenix.hanju.contribute.model.bean.SearchVideoItem;
import com.brirenix.hanju.contribute.ui.ContributionSubmitActivity;
import com.brirenix.hanju.media.activity.VideoSearchPlayActivity;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.ttsdk.ttplayer.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ContributionSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is zero until entries are added, and bind positions index into
     * this list.
     */
    private ArrayList<SearchVideoItem> searchVideoItems=new ArrayList<>();
    private String currentSearchWord;
    /**
     * Holds at most one loading dialog; dismissDialog sets it back to null, so a second dismiss
     * does nothing.
     */
    private Dialog progressDialog;

    public ContributionSearchAdapter(Context context){
        this.context=context;
    }

    private  void dismissDialog(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private   void showDialog(){
        // Dismissing first keeps only one dialog on screen and drops the reference to the earlier
        // one.
        dismissDialog();
        progressDialog = new LoadingDialogs.LoadingDialogBuilder(context).build();
        progressDialog.show();
    }

    class  SearchResultViewHolder extends  RecyclerView.ViewHolder{

        ImageView coverView;
        TextView  titleView;
        LinearLayout submitLayout;
        /**
         * Set by onBindViewHolder before bindContent; the click listeners read it when clicked, so
         * a reused holder acts on its most recently bound entry.
         */
        SearchVideoItem item;

        public SearchResultViewHolder(final View itemView) {
            super(itemView);
            coverView = itemView.findViewById(2131298123);
            titleView = itemView.findViewById(R.id.name);
            submitLayout=itemView.findViewById(2131299100);

            // Attached once per holder rather than on every bind; the "searchItem" extra is null
            // if the holder was never given an entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("searchItem", item);
                    intent.setClass(v.getContext(), VideoSearchPlayActivity.class);
                    v.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            submitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Without an item there is nothing to submit, so only the click tracking runs.
                    if(item!=null){
                        Intent intent = new Intent(context, ContributionSubmitActivity.class);
                        intent.putExtra("url", item.getSourceUrl());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("cover", item.getThumb());
                        intent.putExtra("length", item.getLength());
                        context.startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private void bindContent(){
            // A null item leaves the cover and title as they were from any earlier binding.
            if(item!=null){
                Glide.with(context).load(item.getThumb())
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                        .into(coverView);
                titleView.setText(item.getTitle());
            }
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  SearchResultViewHolder){
            // A position at or beyond the list size keeps the holder's previous item, and
            // bindContent then redraws that one.
            if(position<searchVideoItems.size()){
                ((SearchResultViewHolder) holder).item=searchVideoItems.get(position);
            }
            ((SearchResultViewHolder) holder).bindContent();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout params are not taken from the
        // RecyclerView.
        View view=View.inflate(context,2131493186,null);
        return  new SearchResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return searchVideoItems.size();
    }

    public void setSearchEvent(ContributionSearchEvent event){
        event.getSearchWord();
        throw null;
    }

}
