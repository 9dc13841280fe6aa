package com.brirenix.hanju.model2.data.bean.helper;

import java.io.Serializable;

/**
 * Request body of an account cancellation: the chosen reason (1 to 4, or 999 for "other") and the
 * text the user typed.
 */
public class CancelAccountRequestBody implements Serializable {
    private int type;
    private String reason;

    public CancelAccountRequestBody(int type, String reason) {
        this.type = type;
        this.reason = reason;
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }
}
