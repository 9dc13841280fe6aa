/*
 * Shows a paged list of point bill records followed by one footer row that either offers to load
 * more or says nothing more is left. A paging presenter feeds rows through setPageItems for the
 * first page and appendPageItems for later ones, and each call triggers a full rebind. The footer
 * reads mHasMore when it is bound and, when clicked while more exists, asks the LoadMoreCallback
 * for the next page. setHasMore does not notify, so callers set it before passing the page if the
 * footer is to show the new state.
 */
package com.brirenix.hanju.point.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.point.model.bean.SvrBill;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BillDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<SvrBill>{

    private static final int TYPE_BILL = 0;

    private static final int TYPE_GET_MORE = 1;

    /**
     * Holds the reference given to setPageItems, not a copy, so later appends add into that same
     * list.
     */
    private List<SvrBill> mBillList = new ArrayList<>();

    private boolean mHasMore = false;

    private LoadMoreCallback mLoadMoreCb;

    @Override
    public void appendPageItems(List<SvrBill> list) {
        // Adds the next page after the current rows and redraws everything, including the footer.
        mBillList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. With no bills there are no rows at all, not even a footer,
        // and 10 bills give a count of 11.
        return mBillList.isEmpty() ? 0 : mBillList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position size falls outside the bill range, so exactly one footer row exists.
        if (position < mBillList.size()) {
            return TYPE_BILL;
        } else {
            return TYPE_GET_MORE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on holder class rather than view type; the two agree because
        // onCreateViewHolder builds one holder kind per type.
        if (viewHolder instanceof BillViewHolder) {
            ((BillViewHolder) viewHolder).bind(mBillList.get(position));
        } else if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).setView();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        if (itemType == TYPE_BILL) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rc_bill_detail,
                    viewGroup, false);
            return new BillViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rc_footer,
                    viewGroup, false);
            return new FooterViewHolder(itemView);
        }
    }

    @Override
    public void setPageItems(List<SvrBill> list) {
        mBillList = list;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        this.mLoadMoreCb = callback;
    }

    class BillViewHolder extends RecyclerView.ViewHolder {

        private TextView descText;

        private TextView pointText;

        private TextView timeText;

        public BillViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_desc);
            timeText = itemView.findViewById(R.id.tv_time);
            pointText = itemView.findViewById(R.id.tv_point);
        }

        public void bind(SvrBill bill) {
            descText.setText(bill.getDesc());
            timeText.setText(NumberFormatter.formatTime(bill.getCreateTime()));
            // Zero and positive amounts get an explicit plus, while negatives already carry a
            // minus: 20 becomes "+20积分" and -5 becomes "-5积分".
            pointText.setText((bill.getPointCount() >= 0 ? "+" : "")
                    + bill.getPointCount() + "积分");
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public FooterViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_label);
        }

        public void setView() {
            if (mHasMore) {
                label.setText(R.string.comm_view_more);
            } else {
                label.setText(R.string.comm_loading_no_more);
            }
            // A new listener is set on every bind, and it reads mHasMore and mLoadMoreCb when
            // clicked, not when bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Repeat clicks that the throttle rejects for the 500 window are ignored, but
                    // the tracking call below runs either way.
                    if (ClickThrottle.getInstance().isClickAllowed(getClass().getSimpleName(), 500)) {
                        if (mHasMore && mLoadMoreCb != null) {
                            mLoadMoreCb.loadMore();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Implemented by the owner to fetch and append the next page of bills.
     */
    public interface LoadMoreCallback {

        void loadMore();

    }
}
