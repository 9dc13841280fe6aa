/*
 * Renders one message-kind row in a vlayout delegate list. The owner builds it with the kind and
 * that kind's style preference key, then pushes the unread count through setMessageCount. Each
 * bind reads both preferences afresh, so a changed setting shows on the next redraw without
 * another setter. The holder picks the icon by kind and the title from MessageTypeHelper, and
 * chooses between a number, a dot or nothing. It then sets a click that starts the list screen by
 * class name.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.brirenix.hanju.tools.MessageTypeHelper;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * One row of the message page for a kind of message that is listed on its own screen (comments,
 * likes, system notices): its icon and name and the unread count. The count shows as a number or
 * as a dot by the kind's style setting (its preference key, number style when unset); with the
 * message notice switch off ("message_notify_number_style") no count shows. A tap opens the kind's
 * message list (ChannelActivity with "message_type").
 */
public class NoPreviewMessageAdapter extends DelegateAdapter.Adapter<NoPreviewMessageAdapter.MessageViewHolder> {

    /**
     * The activity is named as a string and started with setClassName, so this adapter holds no
     * compile-time reference to the activity class.
     */
    private static final String CHANNEL_ACTIVITY = "com.brirenix.hanju.ui.activity.ChannelActivity";

    /**
     * The message kind picks the icon, the title and the "message_type" extra passed on click.
     */
    private final int mType;
    private final String mStyleKey;
    /**
     * The unread count; when it is zero or less, neither the number nor the dot shows.
     */
    private int mMessageCount;

    public NoPreviewMessageAdapter(int type, String styleKey) {
        mType = type;
        mStyleKey = styleKey;
    }

    /**
     * Redraws on every call, even when the count is unchanged.
     */
    public void setMessageCount(int count) {
        mMessageCount = count;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_no_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        holder.setView();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconIV;
        private final TextView mTitleTV;
        private final TextView mCountTV;
        private final View mDotView;

        MessageViewHolder(View itemView) {
            super(itemView);
            mIconIV = itemView.findViewById(R.id.message_type_icon_iv);
            mTitleTV = itemView.findViewById(R.id.message_type_title_tv);
            mCountTV = itemView.findViewById(R.id.message_type_count_tv);
            mDotView = itemView.findViewById(R.id.message_type_dot_v);
        }

        void setView() {
            // Comment and like have their own icons; any other kind, including unknown values,
            // gets the system icon.
            switch (mType) {
                case MessageTypeHelper.TYPE_COMMENT:
                    mIconIV.setImageResource(R.drawable.ic_message_comment);
                    break;
                case MessageTypeHelper.TYPE_LIKE:
                    mIconIV.setImageResource(R.drawable.ic_message_like);
                    break;
                default:
                    mIconIV.setImageResource(R.drawable.ic_message_system);
                    break;
            }
            mTitleTV.setText(MessageTypeHelper.INSTANCE.getTypeName(mType));

            // Both badges are hidden first because holders are reused; without this, a row could
            // keep a badge from an earlier bind.
            mCountTV.setVisibility(View.GONE);
            mDotView.setVisibility(View.GONE);
            boolean notify = PrefsUtils.getBoolean("message_notify_number_style", true);
            if (notify && mMessageCount > 0) {
                if (PrefsUtils.getBoolean(mStyleKey, true)) {
                    mCountTV.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped in the text: 7 shows "7", and 150 shows "99+".
                    mCountTV.setText(mMessageCount > 99 ? "99+" : String.valueOf(mMessageCount));
                } else {
                    mDotView.setVisibility(View.VISIBLE);
                }
            }

            // A new listener is set on each bind and captures mType; the analytics call runs after
            // the activity has been started.
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                Intent intent = new Intent().setClassName(context, CHANNEL_ACTIVITY);
                intent.putExtra("message_type", mType);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
