/*
 * A RecyclerView adapter that shows a list of OptionItem menu entries, each with an icon and text,
 * and reports taps to one registered callback. setData swaps in a new list and rebinds every row.
 * Each bind fills the row and installs a click listener on the row's select area. On a tap the
 * listener passes the item's getType() value to the callback, then records the click with the
 * Sensors analytics helper.
 */
package com.brirenix.hanju.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.contribute.model.bean.OptionItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PostMenuAdapter extends RecyclerView.Adapter<PostMenuAdapter.PostMenuViewHolder> {

    private List<OptionItem> mMenuList = new ArrayList<>();
    private PostMenuCallBack mMenuCallBack;

    public interface PostMenuCallBack {
        /**
         * The argument is the tapped item's getType() value, not its adapter position, despite the
         * parameter name.
         */
        void onMenuClick(int position);
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PostMenuViewHolder holder, int position) {
        holder.setView(mMenuList.get(position));
    }

    @NonNull
    @Override
    public PostMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        return new PostMenuViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_menu_item,
                        parent, false));
    }

    public void setData(List<OptionItem> list) {
        // Keeps the caller's list object itself; a null list would make getItemCount throw on the
        // next layout.
        mMenuList = list;
        notifyDataSetChanged();
    }

    public void setMenuCallBack(PostMenuCallBack callBack) {
        mMenuCallBack = callBack;
    }

    /**
     * Non-static inner class, so its click handler can read the adapter's current mMenuCallBack.
     */
    public class PostMenuViewHolder extends RecyclerView.ViewHolder {

        private ImageView mMenuIV;
        private TextView mMenuTV;
        private LinearLayout mMenuSelectLL;

        public PostMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            mMenuIV = itemView.findViewById(R.id.iv_post_menu);
            mMenuTV = itemView.findViewById(R.id.tv_post_menu);
            mMenuSelectLL = itemView.findViewById(R.id.ll_post_menu_select);
        }

        public void setView(OptionItem optionItem) {
            mMenuIV.setImageResource(optionItem.getIconRes());
            mMenuTV.setText(optionItem.getText());
            // The listener is replaced on every bind, so a recycled holder reports the item it
            // shows now. The callback is read at click time, so setMenuCallBack still takes effect
            // after rows are bound.
            mMenuSelectLL.setOnClickListener(v -> {
                if (mMenuCallBack != null) {
                    mMenuCallBack.onMenuClick(optionItem.getType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
