package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by a star's page and its task list: the task list posts the type of the task the user
 * chose, and the page does it or jumps to where it is done.
 */
public class StarTaskJumpViewModel extends ViewModel {

    private final MutableLiveData<Integer> mTaskJumpData = new MutableLiveData<>();

    public MutableLiveData<Integer> getTaskJumpData() {
        return mTaskJumpData;
    }

    public void jump(int taskType) {
        mTaskJumpData.setValue(taskType);
    }
}
