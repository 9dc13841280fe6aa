/*
 * Supplies a fixed list of report reasons, each with a numeric code, for the controller's reason
 * grid. Selection is single and toggles: tapping a reason selects it and tapping it again clears
 * it. The listener receives the code, or null on clearing. After each change every row is rebound
 * so that only the focused reason shows the enabled background.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写举报原因适配器
 *
 */
public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonViewHolder> {

    private ItemClickListener<Integer> mItemClickListener;
    private List<ReasonBean> mReasonBeanList = new ArrayList<>();
    /**
     * Rows compare against this by reference in `bind`, so only this exact bean instance is
     * highlighted.
     */
    private ReasonBean mFocusBean; // 当前选中的原因

    /**
     * Nine entries in fixed display order. The listener reports the code, not the position.
     */
    public ReportReasonAdapter() {
        mReasonBeanList.add(new ReasonBean("", 5));
        mReasonBeanList.add(new ReasonBean("", 8));
        mReasonBeanList.add(new ReasonBean("", 2));
        mReasonBeanList.add(new ReasonBean("", 3));
        mReasonBeanList.add(new ReasonBean("", 9));
        mReasonBeanList.add(new ReasonBean("", 4));
        mReasonBeanList.add(new ReasonBean("", 1));
        mReasonBeanList.add(new ReasonBean("", 10));
        mReasonBeanList.add(new ReasonBean("", 999));

    }

    /**
     * Clears the highlight on every row without calling the listener. The controller resets its
     * own reason state separately.
     */
    public void clearSelect() {
        mFocusBean = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mReasonBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonViewHolder holder, int position) {
        holder.bind(mReasonBeanList.get(position));
    }

    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_reason_item, parent, false);
        return new ReasonViewHolder(view);
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        ReasonViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.danmaku_reason);
        }

        /**
         * A new click listener is set on every bind because holders are recycled and must act on
         * the bean bound now.
         */
        void bind(final ReasonBean bean){
            textView.setBackgroundResource(bean == mFocusBean?
                    R.drawable.base_ctrl_view_button_able :
                    R.drawable.base_ctrl_view_button_disabled);
            textView.setText(bean.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Toggle. For example, tapping the code-5 row sends 5, and tapping it again
                    // sends null and clears the focus.
                    if (mFocusBean == bean) {
                        mFocusBean = null;
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(null);
                        }
                    }else {
                        mFocusBean = bean;
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(mFocusBean.code);
                        }
                    }
                    // A full refresh is needed so that the previously highlighted row is redrawn
                    // too, not only the tapped one.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    class ReasonBean {
        String text;
        int code;

        ReasonBean(String text, int code) {
            this.text = text;
            this.code = code;
        }
    }

    /**
     * Replaces any earlier listener. With none set, taps only move the highlight.
     */
    public void setItemClickListener(ItemClickListener<Integer> itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
