package com.brirenix.hanju.chat.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a live room's chat area offers its screen: the list that shows the messages and the view
 * that opens the input bar when tapped.
 */
public interface ChatPresenter {

    RecyclerView getChatMessageView();

    View getChatSendView();
}
