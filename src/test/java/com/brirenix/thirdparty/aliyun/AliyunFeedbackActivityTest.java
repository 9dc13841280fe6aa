/*
 * Checks that AliyunHelper.openFeedback, called from a plain Activity, starts
 * AliyunFeedbackActivity. The activity built from that intent must host a fragment with a view in
 * its content container once the main looper is idled.
 */
package com.brirenix.thirdparty.aliyun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback: the settings' entry opens the host screen, which shows the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class AliyunFeedbackActivityTest {

    @Test
    public void openFeedbackShowsTheFeedbackPage() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AliyunHelper.openFeedback(settings);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AliyunFeedbackActivity.class.getName(), started.getComponent().getClassName());

        AliyunFeedbackActivity feedback = Robolectric.buildActivity(AliyunFeedbackActivity.class, started).setup().get();
        // Fragment transactions are posted to the main looper, so it is idled before the lookup.
        shadowOf(getMainLooper()).idle();
        Fragment page = feedback.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(page);
        assertNotNull(page.getView());
    }
}
