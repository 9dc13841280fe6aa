/*
 * Feeds a RecyclerView with text messages pushed by MessageHub, newest at the top. The constructor
 * registers the adapter as a listener. Each message is posted through the adapter's Handler,
 * prepended to the list and announced with notifyItemInserted(0). Rows are built in code as a
 * RelativeLayout holding one white TextView, which the holder finds again through the shared
 * MESSAGE_VIEW_ID.
 */
package com.brirenix.hanju.media.view;

import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.IdGenerator;
import com.brirenix.hanju.common.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频消息列表适配器。
 *
 */
public class VideoMessageAdapter extends RecyclerView.Adapter<VideoMessageAdapter.MessageViewHolder>
        implements MessageHub.MessageListener {

    /**
     * Generated once per process and shared by every row; it only has to be unique inside one row
     * for the holder lookup to work.
     */
    private static final int MESSAGE_VIEW_ID = IdGenerator.generateId();

    /**
     * Bound to the Looper of the thread that constructs the adapter, so list changes run on that
     * thread.
     */
    private Handler mHandler;
    private List<String> mMessageList;

    public VideoMessageAdapter() {
        mHandler = new Handler();
        mMessageList = new ArrayList<>();

        MessageHub.getInstance().addListener(this);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        String message = mMessageList.get(position);
        holder.messageText.setText(message);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout itemLayout = new RelativeLayout(parent.getContext());
        TextView messageText = new TextView(parent.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The cast drops any fractional pixels of the dimension value.
        params.topMargin = (int) ResUtil.getDimension(R.dimen.dimen_3);
        params.leftMargin = (int) ResUtil.getDimension(R.dimen.dimen_12);

        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageText.setId(MESSAGE_VIEW_ID);

        itemLayout.addView(messageText, params);

        return new MessageViewHolder(itemLayout);
    }

    @Override
    public void onMessageReceived(final String message) {
        // The add and its notify run together in one posted task, so the list and the RecyclerView
        // change in the same step.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Index 0 keeps the newest first: receiving "a" and then "b" gives ["b", "a"].
                mMessageList.add(0, message);
                notifyItemInserted(0);
            }
        });
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText;

        MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(MESSAGE_VIEW_ID);
        }
    }
}
