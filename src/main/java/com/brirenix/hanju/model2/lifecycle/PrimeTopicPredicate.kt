/*
 * Sets the prime field on the topic with the matching tid and returns true only for that topic;
 * any other topic is left untouched.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model.net.bean.TopicInfo

/**
 * Predicate for update topic prime field
 */
private class PrimeTopicPredicate(private val tid: Int, private val prime: Int) : (TopicInfo) -> Boolean {
    override fun invoke(topic: TopicInfo): Boolean {
        return if (topic.tid == tid) {
            topic.prime = prime
            true
        } else {
            false
        }
    }
}
