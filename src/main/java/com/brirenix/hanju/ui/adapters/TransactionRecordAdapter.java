/*
 * Feeds a paged list of transaction records as an IPagePresenter: setPageItems replaces the rows
 * with the first page, and appendPageItems adds a later page to the end of mRecords. Each row
 * shows the title, the time when it is positive, and the amount with its sign through a string
 * resource.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's gold transactions: title, time and the gold added (+) or spent (-).
 */
public class TransactionRecordAdapter extends RecyclerView.Adapter<TransactionRecordAdapter.RecordViewHolder>
        implements IPagePresenter<SvrTransactionRecord> {

    private final List<SvrTransactionRecord> mRecords = new ArrayList<>();

    @Override
    public void setPageItems(List<SvrTransactionRecord> items) {
        // A null page leaves the list empty.
        mRecords.clear();
        if (items != null) {
            mRecords.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SvrTransactionRecord> items) {
        if (items != null) {
            mRecords.addAll(items);
        }
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        holder.bind(mRecords.get(position));
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final TextView mTimeTV;
        private final TextView mAmountTV;

        RecordViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.transaction_record_title_tv);
            mTimeTV = itemView.findViewById(R.id.transaction_record_time_tv);
            mAmountTV = itemView.findViewById(R.id.transaction_record_amount_tv);
        }

        void bind(SvrTransactionRecord record) {
            mTitleTV.setText(record.getTitle());
            // The time is read as milliseconds since the epoch, as Date(long) takes it; 0 or less
            // hides the field. Visibility is set in both branches because a recycled row keeps the
            // last one.
            if (record.getTime() > 0) {
                mTimeTV.setVisibility(View.VISIBLE);
                // Minute precision on a 24-hour clock, with a new formatter made on each bind.
                mTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(record.getTime())));
            } else {
                mTimeTV.setVisibility(View.GONE);
            }
            long amount = record.getAmount();
            // Only positive amounts get a "+": 50 shows "+50", -30 keeps its own minus as "-30",
            // and 0 shows "0".
            mAmountTV.setText(itemView.getContext().getString(R.string.transaction_record_amount,
                    (amount > 0 ? "+" : "") + amount));
        }
    }
}
