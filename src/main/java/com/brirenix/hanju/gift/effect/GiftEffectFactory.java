/*
 * Both builders look up the gift in GiftDataManager for its name and icon, then fill a
 * GiftEffectMessage with the sender, count and combo.
 */
package com.brirenix.hanju.gift.effect;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventSendGift;
import com.brirenix.hanju.gift.bean.GiftItemView;
import com.brirenix.hanju.gift.bean.SvrGift;
import com.brirenix.hanju.model.provider.GiftDataManager;

/**
 * Builds gift banners: from a gift on the video's gift timeline (sent by another viewer) or from
 * the user's own send. Gifts missing from the gift list give no banner (null).
 */
public class GiftEffectFactory {

    public static GiftEffectMessage create(SvrGift gift) {
        if (gift == null) {
            return null;
        }
        // An id missing from the local gift list gives no banner.
        GiftItemView item = GiftDataManager.getInstance().getGift(gift.getGid());
        if (item == null) {
            return null;
        }
        GiftEffectMessage message = new GiftEffectMessage();
        message.giftId = gift.getGid();
        message.count = gift.getN();
        message.name = gift.getUn();
        message.avatarUrl = gift.getUa();
        // The banner text is "送出 " followed by the gift's name from the list.
        message.content = "送出 " + item.getName();
        message.thumbUrl = item.getIcon();
        // Timeline gifts never join a combo, so they never reuse a banner.
        message.comboId = 0;
        return message;
    }

    public static GiftEffectMessage create(BusEventSendGift event) {
        if (event == null) {
            return null;
        }
        GiftItemView item = GiftDataManager.getInstance().getGift(event.giftId);
        if (item == null) {
            return null;
        }
        GiftEffectMessage message = new GiftEffectMessage();
        message.giftId = event.giftId;
        message.count = event.count;
        message.comboId = event.comboId;
        // The user's own send shows the current session's nickname and avatar rather than fields
        // from the event.
        message.name = UserSession.getNickName();
        message.avatarUrl = UserSession.getAvatarUrl();
        message.content = "送出 " + item.getName();
        message.thumbUrl = item.getIcon();
        return message;
    }
}
