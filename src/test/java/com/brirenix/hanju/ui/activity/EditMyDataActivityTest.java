package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.ui.fragments.dialog.style.ModifyInformationDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screen opens each field's editor: the nickname screen, and the dialog for avatar and gender. */
@RunWith(RobolectricTestRunner.class)
public class EditMyDataActivityTest {

    @Test
    public void rowsOpenTheirEditors() {
        UserSession.saveLogin("501", "token-501", true);
        EditMyDataActivity activity = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();

        activity.findViewById(R.id.edit_data_nick_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditNickNameActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.edit_data_avatar_rl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(ModifyInformationDialogFragment.class.getName()));
    }
}
