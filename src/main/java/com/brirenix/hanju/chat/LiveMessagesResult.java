package com.brirenix.hanju.chat;

import com.brirenix.hanju.chat.bean.SvrLiveMessage;

import java.util.List;

/** One read of a room's chat: the messages after the asked id, the newest id and the online count. */
public class LiveMessagesResult {
    private int rescode;
    private int online;
    private long last;
    private List<Item> messages;

    public int getRescode() {
        return rescode;
    }

    public int getOnline() {
        return online;
    }

    public long getLast() {
        return last;
    }

    public List<Item> getMessages() {
        return messages;
    }

    /** A message with the id the server gave it. */
    public static class Item extends SvrLiveMessage {
        private long id;

        public long getId() {
            return id;
        }
    }
}
