package com.brirenix.hanju.host;

import com.brirenix.hanju.app.MyApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as each test starts it (robolectric.properties), on a new default EventBus. Screens of
 * earlier tests stay registered on the old bus and would still answer its posts (a gift sent once
 * went to the server from each of them); and a post from a background thread reaches main-thread
 * subscribers through a message on the main looper: if an earlier test ended with one queued, the
 * host dropped it with the looper and the old bus's poster waits for it forever.
 */
public class FreshBusApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
