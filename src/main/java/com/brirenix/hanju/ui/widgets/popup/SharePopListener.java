package com.brirenix.hanju.ui.widgets.popup;

/**
 * Hears the share popup: a channel picked (callers override onShare or onChannelSelected; the
 * popup calls both), and the popup closed.
 */
public interface SharePopListener {

    default void onShare(int channel) {
    }

    default void onChannelSelected(int channel) {
    }

    default void onClose() {
    }
}
