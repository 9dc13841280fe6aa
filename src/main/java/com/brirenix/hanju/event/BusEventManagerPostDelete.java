package com.brirenix.hanju.event;

/**
 * A moderator deleted a post or comment; lists of posts reload.
 */
public class BusEventManagerPostDelete {
}
