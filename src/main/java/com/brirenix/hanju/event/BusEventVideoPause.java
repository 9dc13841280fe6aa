/*
 * Video pause event carrying a single keepPause flag for its handlers.
 */
package com.brirenix.hanju.event;

public class BusEventVideoPause {
    public boolean keepPause;

    public BusEventVideoPause(boolean keepPause) {
        this.keepPause = keepPause;
    }
}
