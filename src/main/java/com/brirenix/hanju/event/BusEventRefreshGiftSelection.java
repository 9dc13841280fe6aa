package com.brirenix.hanju.event;

/**
 * refresh gift selection
 */
public class BusEventRefreshGiftSelection {
}
