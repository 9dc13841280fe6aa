package com.brirenix.hanju.chat;

/**
 * Makes the chat engine of a live room. msgType tells the kind of room: 0 a star's live room,
 * 1 a TV station, 2 a station's program.
 */
public class MessageEngineFactory {

    public static MessageEngine create(int msgType, int roomId, MessageEngine.MessageListener listener) {
        return new MessageEngine(msgType, roomId, listener);
    }
}
