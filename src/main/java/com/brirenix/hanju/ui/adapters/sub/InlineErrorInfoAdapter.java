/*
 * Shows an inline error message and description as a single row in a vlayout page. The row is
 * inflated from a layout chosen by the caller, which must contain both error text views. The row
 * exists only while at least one of the two strings is non-empty, and setErrorInfo refreshes the
 * adapter only when a value actually changed.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;

public class InlineErrorInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private String mErrDescription;
    private String mErrMsg;
    private int mLayoutRes;

    class InlineErrorViewHolder extends RecyclerView.ViewHolder {
        TextView descTV;
        TextView msgTV;

        InlineErrorViewHolder(View itemView) {
            super(itemView);
            this.msgTV = itemView.findViewById(R.id.inline_error_msg_tv);
            this.descTV = itemView.findViewById(R.id.inline_error_desc_tv);
        }

        void bindInfo(String errMsg, String desc) {
            this.msgTV.setText(errMsg);
            this.descTV.setText(desc);
        }
    }

    public InlineErrorInfoAdapter(@LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
    }

    @Override
    @NonNull
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        return 12;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout params come from the parent, because the view is inflated against it without
        // being attached.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.mLayoutRes, parent, false);
        return new InlineErrorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((InlineErrorViewHolder) holder).bindInfo(this.mErrMsg, this.mErrDescription);
    }

    @Override
    public int getItemCount() {
        // Null and empty strings count alike: setErrorInfo(null, "") removes the row, while a
        // message on its own keeps it.
        return (TextUtils.isEmpty(this.mErrMsg) && TextUtils.isEmpty(this.mErrDescription)) ? 0 : 1;
    }

    public void setErrorInfo(String errMsg, String errDesc) {
        String oldErrMsg = this.mErrMsg;
        String oldErrDesc = this.mErrDescription;
        this.mErrMsg = errMsg;
        this.mErrDescription = errDesc;
        // TextUtils.equals treats two nulls as equal, so repeating the same pair, null or not,
        // triggers no redraw. Changing either string redraws.
        if (!TextUtils.equals(oldErrMsg, this.mErrMsg) || !TextUtils.equals(oldErrDesc, this.mErrDescription)) {
            notifyDataSetChanged();
        }
    }
}
