/*
 * Supplies one static row to a vlayout DelegateAdapter: a single item placed by a
 * SingleLayoutHelper, inflated from the layout resource given at construction and never filled
 * with data. Subclasses such as BlankAdapter reuse this one-item inflation and add their own
 * binding.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class BlandAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private int mLayoutRes;

    class BlandViewHolder extends RecyclerView.ViewHolder {
        BlandViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BlandAdapter(@LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
    }

    @Override
    @NonNull
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports the same constant view type, whatever the position.
        return 12;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching turns the root's layout attributes into
        // layout params, which subclasses can then read and change at bind time.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.mLayoutRes, parent, false);
        return new BlandViewHolder(view);
    }

    /**
     * Binding does nothing, so the inflated layout is shown exactly as it is.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
