package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What the user chose in the bind-phone guide dialog (1 close, 2 change the phone, 3 go on with
 * it) with the phone information the dialog was shown for.
 */
public class PhoneChangeResult implements Serializable {
    private final int action;
    private final SvrChangePhoneInfo info;

    public PhoneChangeResult(int action, SvrChangePhoneInfo info) {
        this.action = action;
        this.info = info;
    }

    public int getAction() {
        return action;
    }

    public SvrChangePhoneInfo getInfo() {
        return info;
    }
}
