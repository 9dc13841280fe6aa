package com.brirenix.hanju.gift.sender;

import com.brirenix.hanju.gift.send.GiftSendCallbacks;

/** Makes the gift sender of a player for a source key ("hanju": series episodes). */
public final class GiftSenderFactory {

    private GiftSenderFactory() {
    }

    /**
     * @param callback hears the answers to sends; when it is also a {@link ServerGiftSender.LoadListener}
     *                 it gets the gifts loaded along the video
     */
    public static GiftSendCallbacks create(String sourceKey, GiftSendCallbacks.Callback callback) {
        ServerGiftSender sender = new ServerGiftSender(sourceKey);
        sender.setCallback(callback);
        if (callback instanceof ServerGiftSender.LoadListener) {
            sender.setLoadListener((ServerGiftSender.LoadListener) callback);
        }
        return sender;
    }
}
