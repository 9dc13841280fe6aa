/*
 * Builds a TopController on its own in an activity, records every onActionEvent it raises, and
 * walks one cast session. The first click on the cast area searches for devices, and after the
 * looper is advanced one second a device sheet is shown. Clicking the device named
 * DlnaManager.SIMULATED_DEVICE_NAME raises ACTION_DLNA_CONNECT with that name under "device". A
 * second click shows a SweetAlertDialog, and its confirm button raises ACTION_DLNA_DISCONNECT.
 * actions and data are parallel lists: entry i of each belongs to the same event.
 */
package com.brirenix.hanju.media2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.tv.controller.ControllerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Casting from the player's top bar: the cast button searches for devices, the device sheet
 * lists the one found, picking it tells the player, and a second click offers to disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopControllerCastTest {

    private final List<Integer> actions = new ArrayList<>();
    private final List<Bundle> data = new ArrayList<>();

    @Test
    public void castButtonFindsDeviceConnectsAndDisconnects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before ensureViews, so the controller's views and dialogs inflate with
        // AppTheme_NoActionBar.
        activity.setTheme(R.style.AppTheme_NoActionBar);
        TopController top = new TopController(activity);
        top.ensureViews();
        activity.setContentView(top);
        top.setCallback(new ControllerListener() {
            @Override
            public void onActionEvent(int action, Bundle bundle) {
                actions.add(action);
                data.add(bundle);
            }
        });

        // no device known yet: the click searches, and the search's answer opens the sheet
        top.findViewById(R.id.small_video_layout_dlna_rl).performClick();
        // idleFor advances the main looper's clock by one second and runs the tasks due in that
        // span, including the search's delayed answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getLatestDialog returns the most recently shown dialog, here the device sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        // The device row is searched for in the sheet's decor view, since the sheet has its own
        // window.
        TextView device = ShownText.findAny(sheet.getWindow().getDecorView(), DlnaManager.SIMULATED_DEVICE_NAME);
        assertNotNull(device);

        device.performClick();
        // The click is handled synchronously: one action is recorded with no idling.
        assertEquals(1, actions.size());
        // The action constants come from the library's com.brirenix.tv.controller.TopController,
        // named in full because the tested TopController in this package has the same simple name.
        assertEquals(com.brirenix.tv.controller.TopController.ACTION_DLNA_CONNECT, (int) actions.get(0));
        assertEquals(DlnaManager.SIMULATED_DEVICE_NAME, data.get(0).getString("device"));

        // connected: the click asks whether to disconnect; yes lets the device go
        top.findViewById(R.id.small_video_layout_dlna_rl).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Runs the work posted by the confirm click before the second action is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, actions.size());
        assertEquals(com.brirenix.tv.controller.TopController.ACTION_DLNA_DISCONNECT, (int) actions.get(1));
    }

}
