package com.brirenix.hanju.contribute.event;

/**
 * A link contribution was submitted; the screens of that flow close.
 */
public class EventSubmitSuccess {
}
