package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;

/**
 * The answer to a reply written under a post: the stored reply (comment), or a captcha to answer
 * first (rescode 10009, 10010 when the answer was wrong).
 */
public class SvrReplyCommentsResult extends SvrBaseBean {
    private SvrSecondaryCommentBrief comment;
    private SvrCaptcha captcha;

    public SvrSecondaryCommentBrief getComment() {
        return comment;
    }

    public void setComment(SvrSecondaryCommentBrief comment) {
        this.comment = comment;
    }

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    public void setCaptcha(SvrCaptcha captcha) {
        this.captcha = captcha;
    }
}
