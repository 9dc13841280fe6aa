package com.brirenix.hanju.ui.callback;

import androidx.core.util.Consumer;
import androidx.window.DeviceState;

/** Hears the device's fold posture and tells whether it is half open (a laptop-like fold). */
public class DeviceStateChangeCallback implements Consumer<DeviceState> {

    public interface StateChangeListener {
        void onStateChange(boolean isHalfOpen);
    }

    private StateChangeListener listener;

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(DeviceState state) {
        if (listener != null && state != null) {
            listener.onStateChange(state.getPosture() == DeviceState.POSTURE_HALF_OPENED);
        }
    }
}
