package com.brirenix.hanju.event;

/**
 * Posted when cached videos are deleted from the offline cache.
 */
public class VideoCacheItemDeleteEvent {
}
