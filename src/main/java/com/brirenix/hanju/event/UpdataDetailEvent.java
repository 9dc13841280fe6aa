package com.brirenix.hanju.event;

/**
 * Told on EventBus when stored series details changed, so lists that show them (the watch
 * history) draw them again.
 */
public class UpdataDetailEvent {
}
