package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;

/**
 * The answer to a new post (floor) under a topic: the stored post, or a captcha to answer first.
 */
public class SvrSubmitPostResult extends SvrBaseBean {
    private SvrPost post;
    private SvrCaptcha captcha;

    public SvrPost getPost() {
        return post;
    }

    public void setPost(SvrPost post) {
        this.post = post;
    }

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    public void setCaptcha(SvrCaptcha captcha) {
        this.captcha = captcha;
    }
}
