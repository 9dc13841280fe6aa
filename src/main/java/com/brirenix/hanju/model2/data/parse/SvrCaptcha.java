package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A captcha the server asks for before it accepts a write: the picture to show and the id (capId) the
 * answer is sent back with.
 */
public class SvrCaptcha implements Serializable {
    private String capId;
    private String image;

    public String getCapId() {
        return capId;
    }

    public void setCapId(String capId) {
        this.capId = capId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
