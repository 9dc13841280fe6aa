package com.brirenix.hanju.model2.tools.data;

import androidx.lifecycle.Observer;

/**
 * Observes loaded values alone: a LiveData of plain values, or a UIResourceLiveData (which hands
 * it only the data of its SUCCESS responses). Null values are skipped.
 *
 * Screens override the hook under several names; each is the same hook:
 * onSuccess = onValueChanged = onValue = onValueReceived (or onChanged itself, nulls included).
 */
public abstract class ValueObserver<T> implements Observer<T> {

    @Override
    public void onChanged(T value) {
        if (value != null) {
            onSuccess(value);
        }
    }

    public void onSuccess(T value) {
        onValueChanged(value);
        onValue(value);
        onValueReceived(value);
    }

    public void onValueChanged(T value) {
    }

    public void onValue(T value) {
    }

    public void onValueReceived(T value) {
    }
}
