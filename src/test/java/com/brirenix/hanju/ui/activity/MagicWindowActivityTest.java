/*
 * Checks MagicWindowActivity under Robolectric against the shared StandInServer. After setup and
 * one idle of the main looper, the magic_fragment container must hold a CategoryFragment. A call
 * to finish() must then leave the activity not finishing and raise a toast with the
 * msg_back_top_page text instead.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.CategoryFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The discovery page: shows the category fragment; back only warns, it never closes the page. */
@RunWith(RobolectricTestRunner.class)
public class MagicWindowActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsCategoriesAndBackWarnsInsteadOfClosing() {
        MagicWindowActivity activity = Robolectric.buildActivity(MagicWindowActivity.class).setup().get();
        // Runs the posted work so that the fragment transaction is committed before the container
        // is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.magic_fragment)
                instanceof CategoryFragment);

        activity.finish();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.msg_back_top_page), ShadowToast.getTextOfLatestToast());
    }
}
