/*
 * Hosts the Alibaba Cloud feedback fragment. onCreate opens a fragment transaction and hands
 * FeedbackAPI a Callable that places the SDK's fragment in the content area and commits it, and
 * onDestroy asks the SDK to clean that fragment up. The transaction is committed only when the SDK
 * runs that Callable.
 */
package com.brirenix.thirdparty.aliyun;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.util.concurrent.Callable;

/**
 * 阿里云反馈页面的宿主 Activity
 */
public class AliyunFeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transaction is captured for the Callable to commit later; nothing is committed in
        // onCreate itself.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment feedbackFragment = FeedbackAPI.getFeedbackFragment();
        FeedbackAPI.setFeedbackFragment(new Callable() {
            @Override
            public Object call() throws Exception {
                transaction.replace(android.R.id.content, feedbackFragment);
                transaction.commit();
                return null;
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the setFeedbackFragment call in onCreate.
        FeedbackAPI.cleanFeedbackFragment();
    }
}
