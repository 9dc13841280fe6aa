/*
 * Shows one footer row in a vlayout DelegateAdapter with a spinner and a loading, no-more or
 * failure message. The text is chosen from two flags read only when the row is bound. The setters
 * do not refresh the row, so the caller must notify the adapter after changing a flag.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.util.ResUtil;

public class LoadMoreAdapter extends DelegateAdapter.Adapter<LoadMoreAdapter.LoadMoreViewHolder>{

    /**
     * Starts true, so the first bind shows the spinner and the has-more text.
     */
    private boolean mHasMore = true;
    /**
     * When true, the failure text replaces the others whatever mHasMore says.
     */
    private boolean mSuccessOrError = false;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public LoadMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.id_list_foot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LoadMoreViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so the footer shows even with no list data.
        return 1;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setSuccessOrError(boolean successOrError) {
        mSuccessOrError = successOrError;
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLoadMoreLL;
        private ProgressBar mLoadMorePgb;
        private TextView mLoadMoreTV;

        public LoadMoreViewHolder(View view) {
            super(view);
            mLoadMoreLL = view.findViewById(R.id.id_load_more_ll);
            mLoadMorePgb = view.findViewById(R.id.id_load_more_pgb);
            mLoadMoreTV = view.findViewById(R.id.id_load_more_tv);
        }

        public void setView() {
            // The footer is resized through ImageSizer on every bind, before the texts are set.
            ImageSizer.applyAspectRatio(3.409091f, 0, 1, mLoadMoreLL, mLoadMoreLL.getContext());
            if(mHasMore){
                mLoadMorePgb.setVisibility(View.VISIBLE);
                mLoadMoreTV.setText(ResUtil.getString(R.string.hasmore));
            }else{
                mLoadMorePgb.setVisibility(View.GONE);
                mLoadMoreTV.setText(ResUtil.getString(R.string.nomore));
            }

            // Checked last so it overrides the mHasMore branch and hides the spinner.
            if(mSuccessOrError){
                mLoadMorePgb.setVisibility(View.GONE);
                mLoadMoreTV.setText(ResUtil.getString(R.string.failanderrormsg));
            }
        }
    }

}
