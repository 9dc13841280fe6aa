/*
 * Keeps its own copy of the conversation previews given to setData and lays them out one per row
 * in a vlayout delegate list. Binding passes each preview to its holder. The holder loads the
 * avatar cropped to a circle, fills in the nick, the last message and the formatted time, and
 * shows the unread badge only when the count is above zero. This adapter sets no click handling on
 * the rows.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.MsgDialoguePreview;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the message page: for each, the other side's avatar and nick, the newest
 * message, its time and the unread count.
 */
public class PreviewMessageAdapter extends DelegateAdapter.Adapter<PreviewMessageAdapter.PreviewViewHolder> {

    /**
     * setData copies into this list, so later changes to the caller's list do not affect the rows.
     */
    private final List<MsgDialoguePreview> mData = new ArrayList<>();

    /**
     * Null clears the rows, and every call redraws the whole list rather than diffing.
     */
    public void setData(List<MsgDialoguePreview> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        holder.setView(mData.get(position));
    }

    /**
     * The holder is static and so reaches no adapter state; everything it shows comes from the
     * preview passed to setView.
     */
    static class PreviewViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mAvatarIV;
        private final TextView mNickTV;
        private final TextView mContentTV;
        private final TextView mTimeTV;
        private final TextView mUnreadTV;

        PreviewViewHolder(View itemView) {
            super(itemView);
            mAvatarIV = itemView.findViewById(R.id.message_preview_avatar_iv);
            mNickTV = itemView.findViewById(R.id.message_preview_nick_tv);
            mContentTV = itemView.findViewById(R.id.message_preview_content_tv);
            mTimeTV = itemView.findViewById(R.id.message_preview_time_tv);
            mUnreadTV = itemView.findViewById(R.id.message_preview_unread_tv);
        }

        void setView(MsgDialoguePreview preview) {
            // circleCropTransform crops the avatar to a circle in code, whatever the shape of the
            // source image.
            Glide.with(mAvatarIV.getContext())
                    .load(preview.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);
            mNickTV.setText(preview.getNick());
            mContentTV.setText(preview.getLastContent());
            // The raw time value is formatted by NumberFormatter, so its unit and text format are
            // decided by that helper.
            mTimeTV.setText(NumberFormatter.formatTime(preview.getTime()));
            // Zero or negative counts hide the badge, 5 shows "5" and 120 shows "99+"; visibility
            // is set in both branches because holders are reused.
            if (preview.getUnread() > 0) {
                mUnreadTV.setVisibility(View.VISIBLE);
                mUnreadTV.setText(preview.getUnread() > 99 ? "99+" : String.valueOf(preview.getUnread()));
            } else {
                mUnreadTV.setVisibility(View.GONE);
            }
        }
    }
}
