package com.brirenix.hanju.model2.data.parse;

/**
 * The answer to a like: the result code and, when the like completed a task, the task's result
 * (stres).
 */
public class SvrTopicLikeResult extends SvrBaseBean {
    private SvrStarTaskResult stres;

    public SvrStarTaskResult getStres() {
        return stres;
    }
}
