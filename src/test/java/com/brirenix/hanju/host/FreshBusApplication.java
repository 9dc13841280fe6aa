package com.brirenix.hanju.host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.brirenix.hanju.app.MyApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app as each test starts it (robolectric.properties). The default EventBuses (the app uses
 * org.greenrobot's and the older de.greenrobot's) outlive a test: the screens of earlier tests
 * stay registered and would still answer posts (a gift sent once went to the server from each
 * leftover gift screen), so they are unregistered; the app's singletons stay, as in one process.
 * A post from a background thread reaches main-thread subscribers through a message on the main
 * looper: the host drops the message of a post queued at a test's end, and that bus's poster then
 * waits for it forever, so each bus gets a new main-thread poster.
 */
public class FreshBusApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            leaveEarlierScreens(EventBus.getDefault());
            leaveEarlierScreens(de.greenrobot.event.EventBus.getDefault());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void leaveEarlierScreens(Object bus) throws ReflectiveOperationException {
        Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof View || subscriber instanceof Dialog
                    || subscriber instanceof android.app.Fragment || subscriber instanceof androidx.fragment.app.Fragment
                    || subscriber instanceof androidx.lifecycle.ViewModel) {
                bus.getClass().getMethod("unregister", Object.class).invoke(bus, subscriber);
            }
        }
        Field poster = bus.getClass().getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Constructor<?> create = Class.forName(bus.getClass().getPackage().getName() + ".HandlerPoster")
                .getDeclaredConstructor(bus.getClass(), Looper.class, int.class);
        create.setAccessible(true);
        poster.set(bus, create.newInstance(bus, Looper.getMainLooper(), 10));
    }
}
