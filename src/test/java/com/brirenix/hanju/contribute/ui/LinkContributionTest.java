package com.brirenix.hanju.contribute.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.view.FlowLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Contributing a video by its link: the link is resolved, then the form is filled and sent. */
@RunWith(RobolectricTestRunner.class)
public class LinkContributionTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Runs before every test, because both screens need a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
    }

    /**
     * Polls for up to 8 s, idling the looper and then sleeping 20 ms. It never fails on timeout: a
     * final idle runs any last posted work, and the caller's assertion catches a miss.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void linkOpensTheFilledForm() throws Exception {
        LinkContributionInputActivity activity = Robolectric.buildActivity(LinkContributionInputActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_input_link))
                .setText(AppConfig.getInstance().getApiHost() + "/media/v1.mp4");
        activity.findViewById(R.id.btn_next).performClick();

        // peek leaves the started intent in place; getNextStartedActivity then takes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContributionSubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("《春日来信》雨中读信名场面", next.getStringExtra("title"));
    }

    @Test
    public void emptyLinkIsRefused() {
        LinkContributionInputActivity activity = Robolectric.buildActivity(LinkContributionInputActivity.class).setup().get();
        // No link was entered, so the click is refused with a toast and nothing is requested.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.tip_please_input_video_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formNeedsACategoryThenIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributionSubmitActivity.class)
                .putExtra("title", "雨中读信")
                .putExtra("url", "/media/v1.mp4")
                .putExtra("cover", "/img/v1.png")
                .putExtra("length", 95);
        ContributionSubmitActivity activity = Robolectric.buildActivity(ContributionSubmitActivity.class, intent).setup().get();
        FlowLayout types = activity.findViewById(R.id.fl_draft_types);
        // The category chips come from the server, so the form is empty until they arrive.
        await(() -> types.getChildCount() > 0);
        assertTrue(types.getChildCount() > 1);
        assertEquals("雨中读信", ((TextView) activity.findViewById(R.id.et_video_title)).getText().toString());

        // The title and video are filled but no category is chosen, so submit is refused.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.choose_hot_series), ShadowToast.getTextOfLatestToast());

        // Picking the first chip satisfies the check, and the activity finishes once the send
        // succeeds.
        types.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
    }
}
