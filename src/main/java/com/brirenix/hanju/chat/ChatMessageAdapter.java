/*
 * Shows live chat messages as one line each: the sender's name, a full-width colon, then the
 * message text, coloured with spans. Messages are only appended or cleared, and each change sends
 * the matching RecyclerView notification. One of two styles is applied to every item:
 * COLOR_MESSAGE tints the text with the message's own colour, BLACK_MESSAGE uses fixed colours and
 * a smaller size, and setStyle rebinds everything when the style changes.
 */
package com.brirenix.hanju.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.chat.bean.SvrLiveMessage;
import com.brirenix.hanju.common.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

    public static final int COLOR_MESSAGE = 1;
    public static final int BLACK_MESSAGE = 2;

    /**
     * Package-private and changed only through addMessage and clearAllMessage, which keep the
     * RecyclerView notifications in step with the list.
     */
    List<SvrLiveMessage> mMessages = new ArrayList<>();
    private int mStyle = COLOR_MESSAGE;

    public ChatMessageAdapter() {

    }

    public void addMessage(SvrLiveMessage msg) {
        mMessages.add(msg);
        // The new message is always last, so only that one position is reported as inserted.
        notifyItemInserted(mMessages.size() - 1);
    }

    public void clearAllMessage() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        SvrLiveMessage msg = mMessages.get(position);
        // The name span covers the name plus the colon, and the text span covers the rest. For un
        // "Ann" and val "hi" the text is "Ann：hi", so the name span is [0,4) and the text span is
        // [4,6). Both getUn and getVal must be non-null, because their lengths are read.
        SpannableString spannable = new SpannableString(msg.getUn() + "：" + msg.getVal());
        int nicknameLength = msg.getUn().length();
        int valueLength = msg.getVal().length();

        if (mStyle == COLOR_MESSAGE) {

            ForegroundColorSpan nNameSpan = new ForegroundColorSpan(0xFFF39800);
            spannable.setSpan(nNameSpan, 0, nicknameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The message colour is treated as RGB, and OR-ing in 0xFF000000 sets the alpha byte
            // to fully opaque.
            ForegroundColorSpan nCommentSpan = new ForegroundColorSpan(0xFF000000 | msg.getC());
            spannable.setSpan(nCommentSpan, nicknameLength + 1, nicknameLength + valueLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.mMessageText.setTextAppearance(holder.itemView.getContext(), R.style.ChatMessageColorText);

        } else if (mStyle == BLACK_MESSAGE) {
            ForegroundColorSpan bNameSpan = new ForegroundColorSpan(0xFFFF87B4);
            spannable.setSpan(bNameSpan, 0, nicknameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan bCommentSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.pon_text_black));
            spannable.setSpan(bCommentSpan, nicknameLength + 1, nicknameLength + valueLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // A shadow radius of 0 removes the shadow, so a recycled view keeps none from an
            // earlier style. A style value other than the two constants adds no spans and leaves
            // the view's appearance as it was.
            holder.mMessageText.setShadowLayer(0, 0, 0, 0);
        }

        holder.mMessageText.setText(spannable);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied.
        // RecyclerView supplies default layout params instead.
        View baby = View.inflate(parent.getContext(), R.layout.item_chat_message, null);
        return new MessageViewHolder(baby);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView mMessageText;

        MessageViewHolder(View itemView) {
            super(itemView);
            mMessageText = itemView.findViewById(R.id.chat_message_text);
        }
    }

    public void setStyle(int style) {
        // A style change affects every visible row, so the whole list is rebound.
        mStyle = style;
        notifyDataSetChanged();
    }
}
