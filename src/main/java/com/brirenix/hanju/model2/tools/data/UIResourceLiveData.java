package com.brirenix.hanju.model2.tools.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

/**
 * A resource a screen shows: the LiveData holds the latest ApiResponse (LOADING, SUCCESS with
 * data, or ERROR with a message). Observe it with a DataObserver for every state, or with a
 * ValueObserver for the loaded values alone.
 */
public class UIResourceLiveData<T> extends MutableLiveData<ApiResponse<T>> {

    public UIResourceLiveData() {
        super();
    }

    /** Hands the observer the data of each SUCCESS response that has data. */
    public void observe(@NonNull LifecycleOwner owner, @NonNull final ValueObserver<T> observer) {
        super.observe(owner, new Observer<ApiResponse<T>>() {
            @Override
            public void onChanged(ApiResponse<T> response) {
                if (response != null && response.status == LoadStatus.SUCCESS && response.data != null) {
                    observer.onChanged(response.data);
                }
            }
        });
    }
}
