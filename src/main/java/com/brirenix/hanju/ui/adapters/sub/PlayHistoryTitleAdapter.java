/*
 * Provides a single tappable title row for the play history section in a vlayout page. Each bind
 * sets a click listener that opens PlayHistoryActivity2 and records the tap with two analytics
 * calls. The row holds no data and is always present.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PlayHistoryTitleAdapter extends DelegateAdapter.Adapter<PlayHistoryTitleAdapter.PlayHistoryViewHolder> {

    public class PlayHistoryViewHolder extends RecyclerView.ViewHolder {
        public PlayHistoryViewHolder(View itemView) {
            super(itemView);
        }

        public void updateLoginStatus() {
            // The listener is replaced on every bind, so repeated binds leave exactly one listener
            // on the row.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The context comes from the clicked view, so the activity starts from
                    // whichever screen hosts the row.
                    Context context = view.getContext();
                    context.startActivity(new Intent(context, PlayHistoryActivity2.class));
                    // Logs the myinfo_item_click event with a fixed label for this entry,
                    // separately from the automatic click tracking on the next line.
                    EventTracker.onEvent(context, "myinfo_item_click", "观看历史");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    @NonNull
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    @NonNull
    public PlayHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_history_title_item, parent, false);
        return new PlayHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayHistoryViewHolder holder, int position) {
        holder.updateLoginStatus();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
