/*
 * RecyclerView adapter that lists danmaku as checkable rows, with at most 10 selected at once.
 * setSelectBeans fills it and preselects the row matching an id. Row clicks toggle selection,
 * refresh that row and report the new selected count to the item click listener; getSelectIdList
 * then reads out the ids of the selected rows. The selection state lives in the SelectBean
 * wrappers, which the view holders change directly.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.bytedance.applog.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

public class DanmakuDetailAdapter extends RecyclerView.Adapter<DanmakuDetailAdapter.SelectItemViewHolder> {

    private List<SelectBean> mSelectBeans = new ArrayList<>();
    private ItemClickListener<Integer> mItemClickListener;

    @Override
    public int getItemCount() {
        return mSelectBeans.size();
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SelectItemViewHolder viewHolder =
                new SelectItemViewHolder(inflater.inflate(R.layout.danmaku_report_select_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        holder.bindItem(mSelectBeans.get(position), position);
    }

    /**
     * A null or empty list leaves the previous rows in place but still notifies and returns 0.
     * Otherwise each danmaku's obj must be a non-null Long, since the cast unboxes it. Example:
     * obj values 5, 7 and 9 with id 7 preselect the second row and return 1. With several matches,
     * all are preselected and the last index is returned; with none, 0 is returned and nothing is
     * selected.
     */
    public int setSelectBeans(List<BaseDanmaku> danmakus, long id) {
        int selectPosition = 0;
        if (danmakus != null && !danmakus.isEmpty()) {
            mSelectBeans.clear();
            int index = 0;
            for (BaseDanmaku danmaku : danmakus) {
                if (id == (long) danmaku.obj) {
                    mSelectBeans.add(new SelectBean(danmaku, true));
                    selectPosition = index;
                } else {
                    mSelectBeans.add(new SelectBean(danmaku, false));
                }
                index++;
            }
        }
        notifyDataSetChanged();
        return selectPosition;
    }

    /**
     * Ids come in list order; a selected row whose obj is not a Long is skipped rather than
     * failing.
     */
    public List<Long> getSelectIdList() {
        List<Long> ids = new ArrayList<>();
        for (SelectBean bean : mSelectBeans) {
            if (bean.selected) {
                Object dataObj = bean.item.obj;
                if (dataObj instanceof Long) {
                    ids.add((long) dataObj);
                }
            }
        }
        return ids;
    }

    public void setItemClickListener(ItemClickListener<Integer> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Counted fresh on every call by scanning all rows.
     */
    private int getSelectCount() {
        int count = 0;
        for (SelectBean bean : mSelectBeans) {
            if (bean.selected) {
                count++;
            }
        }
        return count;
    }

    private class SelectBean {
        BaseDanmaku item;
        boolean selected;

        SelectBean(BaseDanmaku item, boolean selected) {
            this.item = item;
            this.selected = selected;
        }
    }

    /**
     * Declared as a non-static inner class so the click handler can reach the adapter's
     * getSelectCount, notifyItemChanged and listener.
     */
    class SelectItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private TextView labelView;

        SelectItemViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.danmaku_report_item_check);
            labelView = itemView.findViewById(R.id.danmaku_report_item_text);
        }

        void bindItem(final SelectBean bean, final int position) {
            checkIcon.setImageResource(bean.selected ? R.mipmap.danmaku_report_checked : R.mipmap.danmaku_report_unchecked);
            int textColorRes = bean.selected ? R.color.video_paragraph_title_selected : R.color.white;
            labelView.setTextColor(labelView.getResources().getColor(textColorRes));
            labelView.setText(bean.item.text.toString());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The limit only blocks adding. With 10 selected, tapping an unselected row
                    // shows a toast and changes nothing, while tapping a selected row drops the
                    // count to 9.
                    if (getSelectCount() >= 10 && !bean.selected) {
                        ToastUtils2.show(R.string.danmaku_report_select_max);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    bean.selected = !bean.selected;
                    // Uses the position captured at bind time to refresh only this row; the
                    // listener then gets the count after the toggle.
                    notifyItemChanged(position);

                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClicked(getSelectCount());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

}
