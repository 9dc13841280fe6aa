/*
 * Keeps its own copy of the history rows: setData replaces them all, while addData appends a page
 * and tells the list only about the new rows.
 */
package com.brirenix.hanju.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.RechargeHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the recharge history: gold bought, time, price paid (fen shown as yuan).
 */
public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.HistoryViewHolder> {

    private final Context context;
    /**
     * Lists passed in are copied into this one, never kept themselves.
     */
    private final List<RechargeHistory> data = new ArrayList<>();

    public RechargeHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RechargeHistory> list) {
        data.clear();
        // A null list just empties the rows.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RechargeHistory> list) {
        // An empty or null page changes nothing and sends no insert notice.
        if (list == null || list.isEmpty()) {
            return;
        }
        // New rows go after the old ones: with 20 rows and a page of 10, rows 20 to 29 are
        // reported inserted.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        RechargeHistory item = data.get(position);
        holder.gold.setText(item.getGoldCount() + "金币");
        // The time is read as milliseconds since the epoch; a new formatter is made for each row,
        // as SimpleDateFormat holds state while it formats.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.getTime())));
        // The price is in fen: 1250 / 100f gives 12.5, shown as ¥12.50.
        holder.price.setText(String.format(Locale.CHINA, "¥%.2f", item.getPrice() / 100f));
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView gold;
        final TextView time;
        final TextView price;

        HistoryViewHolder(View itemView) {
            super(itemView);
            gold = itemView.findViewById(R.id.recharge_gold_tv);
            time = itemView.findViewById(R.id.recharge_time_tv);
            price = itemView.findViewById(R.id.recharge_price_tv);
        }
    }
}
