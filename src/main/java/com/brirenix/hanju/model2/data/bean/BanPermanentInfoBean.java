package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * A super manager's permanent ban: the user, the topic/post/comment that caused it (targetType 1
 * topic, 2 post, 3 comment, with its id), the two switches of the settings dialog (delete all of
 * the user's content, ban the user's device), the reason code and the reason text.
 */
public class BanPermanentInfoBean implements Serializable {
    private int uid;
    private int targetType;
    private long targetId;
    private Boolean deleteAll;
    private Boolean banDevice;
    private int type;
    private String reason;

    public BanPermanentInfoBean(int uid, int targetType, long targetId, Boolean deleteAll, Boolean banDevice,
                                int type, String reason) {
        this.uid = uid;
        this.targetType = targetType;
        this.targetId = targetId;
        this.deleteAll = deleteAll;
        this.banDevice = banDevice;
        this.type = type;
        this.reason = reason;
    }

    public int getUid() {
        return uid;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getTargetId() {
        return targetId;
    }

    public Boolean getDeleteAll() {
        return deleteAll;
    }

    public Boolean getBanDevice() {
        return banDevice;
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }
}
