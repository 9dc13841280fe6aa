package com.brirenix.hanju.gift.sender;

import com.brirenix.hanju.gift.bean.SvrGift;

import java.util.List;

/** The gifts sent along a stretch of a video, as the server sends them. */
public class SvrGiftSends {

    private int rescode;
    private List<SvrGift> gifts;

    public int getRescode() {
        return rescode;
    }

    public List<SvrGift> getGifts() {
        return gifts;
    }
}
