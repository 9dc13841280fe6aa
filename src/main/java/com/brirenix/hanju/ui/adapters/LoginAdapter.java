/*
 * Shows a fixed set of login methods as rows, each with an icon and a label, and reports which
 * method was tapped. The adapter keeps a list of method keys. Binding a row looks up its key and
 * picks the matching drawable and string. The row's click handler passes that key to the listener
 * set through setListener. removeLoginItem drops methods and redraws the whole list.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends RecyclerView.Adapter<LoginAdapter.LoginViewHolder> {

    /**
     * Method keys in display order; the constructor seeds four and only removeLoginItem changes
     * the list.
     */
    private List<String> mList;

    /**
     * Read when a click happens, not at bind time, so a listener set after rows are bound still
     * gets clicks; while it is null, clicks are only tracked.
     */
    private ItemClickListener<String> mListener;


    public LoginAdapter() {
        mList = new ArrayList<>();
        mList.add("phone");
        mList.add("weibo");
        mList.add("qq");
        mList.add("wechat");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LoginViewHolder holder, int position) {
        holder.setView(position);
    }

    @NonNull
    @Override
    public LoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoginViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_method_two, parent, false));
    }

    /**
     * Not static, so it can read the adapter's key list and listener directly.
     */
    public class LoginViewHolder extends RecyclerView.ViewHolder{
        LinearLayout mLoginLL;
        ImageView mLoginIV;
        TextView mLoginTV;

        public LoginViewHolder(View itemView) {
            super(itemView);
            mLoginLL = itemView.findViewById(R.id.ll_login_item);
            mLoginIV = itemView.findViewById(R.id.iv_login_icon);
            mLoginTV = itemView.findViewById(R.id.tv_login_intro);
        }

        public void setView(int index){
            String loginType = mList.get(index);
            // A key that matches no case leaves the icon and text untouched, which on a recycled
            // holder means the previous row's content.
            switch (loginType){
                case "phone":{
                    mLoginIV.setImageResource(R.drawable.login_ic_method_phone);
                    mLoginTV.setText(ResUtil.getString(R.string.login_choose_method_phone));
                    break;
                }
                case "weibo":{
                    mLoginIV.setImageResource(R.drawable.login_ic_method_weibo);
                    mLoginTV.setText(ResUtil.getString(R.string.login_choose_method_weibo));
                    break;
                }
                case "qq":{
                    mLoginIV.setImageResource(R.drawable.login_ic_method_qq);
                    mLoginTV.setText(ResUtil.getString(R.string.login_choose_method_qq));
                    break;
                }
                case "wechat":{
                    mLoginIV.setImageResource(R.drawable.login_ic_method_wechat);
                    mLoginTV.setText(ResUtil.getString(R.string.login_choose_method_wechat));
                    break;
                }
                default: break;
            }

            // Replaced on every bind so the handler carries the key of the row this holder now
            // shows.
            mLoginLL.setOnClickListener(v -> {
                if (mListener != null){
                    mListener.onItemClicked(loginType);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    /**
     * Removes the first entry equal to each given key and skips keys not present, since
     * List.remove just returns false; removing "qq" and "weibo" leaves phone then wechat.
     */
    public void removeLoginItem(String... loginType){
        for (String login : loginType){
            mList.remove(login);
        }
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<String> listener) {
        mListener = listener;
    }
}
