/*
 * Applies a like-count delta to the topic with the matching tid and returns whether the count
 * changed.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model.net.bean.TopicInfo

/**
 * Predicate for add like counts
 */
private class LikeCountPredicate(private val tid: Int, private val delta: Int) : (TopicInfo) -> Boolean {

    override fun invoke(topic: TopicInfo): Boolean {
        return addLikesIfMatch(topic)
    }

    private fun addLikesIfMatch(topic: TopicInfo): Boolean {
        if (topic.tid == tid) {
            val latest = topic.likeCount + delta
            // A negative total is rejected: a count of 0 with delta -1 gives -1, so the count
            // stays unchanged and the method returns false.
            if (latest >= 0) {
                topic.likeCount = latest
                return true
            }
        }
        return false
    }

}
