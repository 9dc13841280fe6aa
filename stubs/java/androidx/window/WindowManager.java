// Stand-in for androidx.window's WindowManager (window 1.0.0-alpha, not served by Maven Central).
package androidx.window;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The fold state of the device the app runs on. The host here has no folding screen: the posture
 * is unknown and the window has no display features. A registered callback is told the current
 * value once, on its executor, as the library does on registration.
 */
public final class WindowManager {

    private final Context context;
    private final Map<Consumer<DeviceState>, Executor> deviceCallbacks = new HashMap<>();
    private final Map<Consumer<WindowLayoutInfo>, Executor> layoutCallbacks = new HashMap<>();

    /** @param windowBackend the backend to ask (null: the device's own) */
    public WindowManager(Context context, Object windowBackend) {
        this.context = context;
    }

    public DeviceState getDeviceState() {
        return new DeviceState(DeviceState.POSTURE_UNKNOWN);
    }

    public WindowLayoutInfo getWindowLayoutInfo() {
        return new WindowLayoutInfo(new ArrayList<DisplayFeature>());
    }

    public void registerDeviceStateChangeCallback(Executor executor, final Consumer<DeviceState> callback) {
        deviceCallbacks.put(callback, executor);
        final DeviceState state = getDeviceState();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (deviceCallbacks.containsKey(callback)) {
                    callback.accept(state);
                }
            }
        });
    }

    public void unregisterDeviceStateChangeCallback(Consumer<DeviceState> callback) {
        deviceCallbacks.remove(callback);
    }

    public void registerLayoutChangeCallback(Executor executor, final Consumer<WindowLayoutInfo> callback) {
        layoutCallbacks.put(callback, executor);
        final WindowLayoutInfo info = getWindowLayoutInfo();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (layoutCallbacks.containsKey(callback)) {
                    callback.accept(info);
                }
            }
        });
    }

    public void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback) {
        layoutCallbacks.remove(callback);
    }
}
