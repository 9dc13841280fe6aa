/*
 * Shows one reminder row in a vlayout list with the count of new messages. setReminderEvent
 * filters out updates that change nothing and rebinds. At bind the holder reads the stored event
 * to size the row, set its text and set a click that opens ChannelActivity and marks messages
 * read.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventReminder;
import com.brirenix.hanju.message.reminder.MessageReadHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.ChannelActivity;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RecommendReminderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until an event with a non-zero count arrives; the holder reads it again at every
     * bind.
     */
    private BusEventReminder mReminderEvent;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_reminder, parent, false);
        return new ReminderViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return 10;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderViewHolder reminderViewHolder = (ReminderViewHolder) holder;
        reminderViewHolder.setViews();
    }

    @Override
    public int getItemCount() {
        // One row always exists; with nothing to show it is resized in setViews rather than
        // removed.
        return 1;
    }

    public void setReminderEvent(BusEventReminder event) {
        // A zero count is dropped while nothing is stored, so there is no rebind before the first
        // real count.
        if (this.mReminderEvent == null && event != null && event.getMc() == 0) {
            return;
        }

        // An event with the stored count is dropped, e.g. 3 then 3 rebinds once; 3 then 0 is
        // stored and rebinds so the row shrinks. A null event passes both checks and clears the
        // field.
        if (this.mReminderEvent != null && event != null && this.mReminderEvent.getMc() == event.getMc()) {
            return;
        }

        this.mReminderEvent = event;

        notifyDataSetChanged();
    }

    private boolean isDisplayReminder() {
        return mReminderEvent != null && mReminderEvent.getMc() > 0;
    }

    class ReminderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView messageText;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.root_rl);
            messageText = itemView.findViewById(R.id.message_text);
        }

        public void setViews() {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Full height only for a positive count; otherwise the row takes the height of another
            // dimension resource instead of being hidden.
            if (isDisplayReminder()) {
                layoutParams.height = (int) ResUtil.getDimension(R.dimen.recommend_reminder_height);
            } else {
                layoutParams.height = (int) ResUtil.getDimension(R.dimen.star_rank_head_border_width);
            }

            // With no event, the text and click listener are left as they were.
            if (mReminderEvent == null) {
                return;
            }
            // Counts up to 98 show as they are; 99 and above show "99+", e.g. 120 gives "99+条新消息".
            String msgCountText =(mReminderEvent.getMc() < 99) ? String.valueOf(mReminderEvent.getMc()) : "99+";
            messageText.setText(msgCountText + "条新消息");
            Context context = itemView.getContext();
            // A new listener is set on every bind. A click opens the channel screen, marks
            // messages read, then logs the click to both analytics trackers.
            itemView.setOnClickListener(view -> {
                context.startActivity(new Intent(context, ChannelActivity.class));
                MessageReadHelper.markRead();
                EventTracker.onEvent(context, "message_banner_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
