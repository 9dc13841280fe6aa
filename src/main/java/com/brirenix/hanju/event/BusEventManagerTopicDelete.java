package com.brirenix.hanju.event;

/**
 * A moderator deleted a topic; topic lists and the open topic react.
 */
public class BusEventManagerTopicDelete {
}
