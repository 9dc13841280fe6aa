/*
 * Shows a single-choice list of report reasons with a selected or unselected image per row. The
 * list is either nine built-in reasons, whose fourth text depends on the type argument, or a list
 * the caller supplies. Tapping a row clears every selection, selects that row, tells the
 * SelectListener and redraws all rows.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.InformContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class InformContentAdapter extends RecyclerView.Adapter<InformContentAdapter.InformViewHolder> {

    /**
     * The type-based constructor appends to this initial list. The other constructor replaces it
     * with the caller's list, without copying.
     */
    private List<InformContent> list = new ArrayList<>();
    private Context context;

    public InformContentAdapter(Context context, int type) {
        this.context = context;
        getData(type);
    }

    public InformContentAdapter(Context context, List<InformContent> resultBeans) {
        this.context = context;
        this.list = resultBeans;
    }

    private void getData(int type) {
        // Reason ids run from 1001 to 1009 in display order, and each starts unselected, so no row
        // is selected until one is tapped.
        list.add(new InformContent(1001, "垃圾广告", false));
        list.add(new InformContent(1002, "引战", false));
        list.add(new InformContent(1003, "人身攻击", false));
        // Type 1 picks the first text for reason 1004, and any other type picks the second.
        list.add(new InformContent(1004, type == 1 ? "内容与本视频无关" : "言论与内容无关", false));
        list.add(new InformContent(1005, "恶意刷屏", false));
        list.add(new InformContent(1006, "色情暴力", false));
        list.add(new InformContent(1007, "侵权", false));
        list.add(new InformContent(1008, "违法", false));
        list.add(new InformContent(1009, "其他", false));
    }

    @NonNull
    @Override
    public InformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InformViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_inform_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(InformViewHolder holder, final int position) {
        InformContent resultBean = list.get(position);
        int resource;
        if (resultBean.isSelected()) {
            resource = R.drawable.select;
        } else {
            resource = R.drawable.not_select;
        }
        // Loads a local drawable resource through Glide to show whether this row is selected.
        Glide.with(context)
                .load(resource)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.selectImg);
        holder.itemTitle.setText(resultBean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Uses the position captured when the row was bound. resetData redraws every row
                // afterwards, so the captured positions are refreshed.
                resetData(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Keeps exactly one row selected. For example, tapping row 2 after row 5 clears both and sets
     * row 2. Tapping the already-selected row selects it again and notifies the listener again.
     * The listener runs before the redraw.
     */
    private void resetData(int position){
        for (InformContent informContent : list) {
            informContent.setSelected(false);
        }
        list.get(position).setSelected(true);
        if (listener != null) {
            listener.select(list.get(position));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class InformViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectImg;
        private TextView itemTitle;

        public InformViewHolder(View itemView) {
            super(itemView);
            selectImg = itemView.findViewById(R.id.select_img);
            itemTitle = itemView.findViewById(R.id.item_title);

        }
    }


    public interface SelectListener{
        void select(InformContent content);
    }

    private SelectListener listener;
    public void setListener(SelectListener listener){
        this.listener=listener;
    }
}
