package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;

/**
 * The server's answer to a new topic: the stored topic's id, or a captcha to answer first
 * (rescode 10009; 10010 when the answer was wrong), or why it was refused (message).
 */
public class CreateNewTopicResult extends SvrBaseBean {
    private int tid;
    private SvrCaptcha captcha;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    public void setCaptcha(SvrCaptcha captcha) {
        this.captcha = captcha;
    }
}
