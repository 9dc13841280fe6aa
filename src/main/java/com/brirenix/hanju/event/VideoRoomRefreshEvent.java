package com.brirenix.hanju.event;

/**
 * Posted when the offline cache list changes and screens showing it should reload.
 */
public class VideoRoomRefreshEvent {
}
