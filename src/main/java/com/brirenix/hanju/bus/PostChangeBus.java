package com.brirenix.hanju.bus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brirenix.hanju.post.action.result.bean.PostChangeEvent;

/**
 * Carries the changes made on a post's reply page back to the post lists that are open (topic
 * detail, video comments).
 */
public final class PostChangeBus {
    private static final MutableLiveData<PostChangeEvent> sLiveData = new MutableLiveData<>();

    private PostChangeBus() {
    }

    public static MutableLiveData<PostChangeEvent> getInstance() {
        return sLiveData;
    }

    public static LiveData<PostChangeEvent> getLiveData() {
        return sLiveData;
    }
}
