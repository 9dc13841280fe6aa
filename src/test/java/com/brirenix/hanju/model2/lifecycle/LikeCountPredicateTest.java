/*
 * Exercises LikeCountPredicate.invoke, which adds a delta to a topic's like count only when the
 * tid matches and returns whether it changed the topic. Traced: 3 + 1 = 4, then 4 - 4 = 0 is
 * accepted, 1 - 2 = -1 is refused and the count stays 1, and tid 8 is left alone.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.model.net.bean.TopicInfo;

import org.junit.Test;

/** The like-count rule: only the matching topic changes, and never below zero. */
public class LikeCountPredicateTest {

    private static TopicInfo topic(int tid, int likes) {
        TopicInfo topic = new TopicInfo();
        topic.setTid(tid);
        topic.setLikeCount(likes);
        return topic;
    }

    @Test
    public void addsDeltaToMatchingTopicAndDropsNegativeResults() {
        TopicInfo liked = topic(7, 3);
        assertTrue(new LikeCountPredicate(7, 1).invoke(liked));
        assertEquals(4, liked.getLikeCount());

        // The result 4 + (-4) = 0 is accepted: zero itself is not below zero.
        assertTrue(new LikeCountPredicate(7, -4).invoke(liked));
        assertEquals(0, liked.getLikeCount());

        TopicInfo one = topic(7, 1);
        // The result 1 + (-2) would be -1, so invoke returns false and leaves the count unchanged.
        assertFalse(new LikeCountPredicate(7, -2).invoke(one));
        assertEquals(1, one.getLikeCount());

        TopicInfo other = topic(8, 5);
        assertFalse(new LikeCountPredicate(7, 1).invoke(other));
        assertEquals(5, other.getLikeCount());
    }
}
