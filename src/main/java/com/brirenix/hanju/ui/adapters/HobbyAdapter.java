/*
 * Shows a list of hobby labels that the user can toggle, with at most three selected at once.
 * Selected entries live in mSelectHobbyList and are matched to options by getValue. Each bind
 * colors a label by whether a matching entry is selected, and each tap updates the list and
 * redraws every row. Callers supply options with setData and earlier choices with
 * setSelectHobbyList, and read the result with getSelectHobbyList.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtil;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HobbyAdapter extends RecyclerView.Adapter<HobbyAdapter.HobbyViewHolder> {
    private List<SvrJobAndHobby> mList = new ArrayList<>();

    class HobbyViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public HobbyViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_hobby_name);
        }

        public void setView(int pos) {
            final SvrJobAndHobby svrJob = mList.get(pos);
            label.setText(svrJob.getName());

            // Computed at bind time and captured by the click lambda. A tap therefore adds or
            // removes based on the state as last drawn, and the notifyDataSetChanged after every
            // tap keeps that state current.
            boolean isSelect = isSelect(svrJob);
            label.setBackgroundResource(isSelect ? R.drawable.shape_hobby_orange_selected : R.drawable.shape_hobby_gray_selected);
            label.setTextColor(isSelect ? label.getContext().getResources().getColor(R.color.hj_pink_color) :
                    label.getResources().getColor(R.color.hj_color_4A4A4A));

            label.setOnClickListener(v -> {
                if (isSelect) {
                    mSelectHobbyList.remove(svrJob);
                } else {
                    // Limit of three. With three already selected, tapping a fourth shows a toast
                    // and leaves the list unchanged.
                    if (mSelectHobbyList.size() < 3){
                        mSelectHobbyList.add(svrJob);
                    }else {
                        ToastUtil.showToast(label.getContext().getString(R.string.hob_select_fail));
                    }

                }
                // Redraws every row, because each row's colors and the isSelect value captured by
                // its listener depend on the shared selection.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private boolean isSelect(SvrJobAndHobby svrJobAndHobby) {
        for (SvrJobAndHobby hobby : mSelectHobbyList) {
            // Matching is by value, so a selected entry that is a different object, such as one
            // passed to setSelectHobbyList, still highlights the option with the same value.
            if (svrJobAndHobby.getValue() == hobby.getValue()) {
                return true;
            }
        }
        return false;
    }

    private List<SvrJobAndHobby> mSelectHobbyList = new ArrayList<>();

    public List<SvrJobAndHobby> getSelectHobbyList() {
        // Returns the field itself, so callers see the selection change as later taps happen.
        return mSelectHobbyList;
    }

    @NonNull
    @Override
    public HobbyAdapter.HobbyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby, parent, false);
        HobbyAdapter.HobbyViewHolder holder = new HobbyAdapter.HobbyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HobbyAdapter.HobbyViewHolder holder, int position) {
        holder.setView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<SvrJobAndHobby> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public void setSelectHobbyList(List<SvrJobAndHobby> data) {
        // Refills the existing list instead of replacing it, so a reference already taken from
        // getSelectHobbyList stays valid. The three-item limit is not applied here.
        mSelectHobbyList.clear();
        mSelectHobbyList.addAll(data);
        notifyDataSetChanged();
    }

}
