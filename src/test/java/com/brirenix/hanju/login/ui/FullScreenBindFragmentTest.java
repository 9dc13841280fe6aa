/*
 * Shows FullScreenBindFragment over a ClassicStyleSettingActivity host and checks whether
 * confirming led to a code request. getResultFromFrag stays null while the number is refused and
 * reads 2 once it is accepted, and the params then carry area code 86 and the typed number.
 */
package com.brirenix.hanju.login.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.ClassicStyleSettingActivity;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Binding a phone: a code is asked for only with a right number and the agreement ticked. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenBindFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void asksForACodeWithARightNumber() throws Exception {
        ClassicStyleSettingActivity host = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();
        FullScreenBindFragment fragment = new FullScreenBindFragment();
        fragment.show(host.getSupportFragmentManager(), "bind");
        shadowOf(getMainLooper()).idle();
        View root = fragment.getView();
        EditText phone = root.findViewById(R.id.edit_phone_number);

        // a number that is none: no request, the dialog stays
        phone.setText("12345");
        // The agreement is ticked once here and stays ticked for the second confirm, so only the
        // number differs between the two attempts.
        root.findViewById(R.id.img_isgreed).performClick();
        root.findViewById(R.id.btn_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        // A null result means the refused number sent no request.
        assertNull(fragment.getResultFromFrag());

        phone.setText("13800000009");
        root.findViewById(R.id.btn_confirm).performClick();
        // The valid number needs a round trip to the server, so the looper runs for up to 250 × 20
        // ms, 5 s, until a result appears.
        for (int i = 0; i < 250 && fragment.getResultFromFrag() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(2, fragment.getResultFromFrag());
        BaseDialogFragment.LoginParams params = (BaseDialogFragment.LoginParams) fragment.getParams();
        // "86" was never typed; it is the area code the dialog supplies when none is chosen.
        assertEquals("86", params.getAreaCode());
        assertEquals("13800000009", params.getPhoneNumber());
    }
}
