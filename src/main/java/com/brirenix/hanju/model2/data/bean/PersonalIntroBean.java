package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * Request body of an intro change: the new personal intro text.
 */
public class PersonalIntroBean implements Serializable {
    private String intro;

    public PersonalIntroBean(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
