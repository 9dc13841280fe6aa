package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Referral part of the global configuration: the icon of the referral entry.
 */
@ServerData
public class SvrReferralGlobalConfig implements Serializable {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
