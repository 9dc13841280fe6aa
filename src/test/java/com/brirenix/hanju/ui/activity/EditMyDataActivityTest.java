/*
 * Tests the profile screen as user 501. Tapping the nickname row starts the nickname screen.
 * Tapping the avatar row shows the profile dialog, which is found by its class name as the
 * fragment tag. The shared helper opens that dialog from a row, writes a 64x64 JPEG as the newly
 * picked avatar and types a nick, because the dialog saves only with a new avatar. After the boy
 * choice is saved, the gender row that read 女 must read 男.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.provider.AvatarPicker;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.dialog.style.ModifyInformationDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The profile screen opens each field's editor: the nickname screen, and the dialog for avatar and gender. */
@RunWith(RobolectricTestRunner.class)
public class EditMyDataActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void rowsOpenTheirEditors() {
        UserSession.saveLogin("501", "token-501", true);
        EditMyDataActivity activity = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();

        activity.findViewById(R.id.edit_data_nick_rl).performClick();
        // The nickname row starts an activity rather than a dialog, so the started intent is
        // checked for its target class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditNickNameActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.edit_data_avatar_rl).performClick();
        // The dialog is shown through a fragment transaction, so the main looper is idled before
        // the dialog is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(ModifyInformationDialogFragment.class.getName()));
    }

    /** The dialog saves over the open profile screen, whose gender row then shows the new gender. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialogSavedGenderShowsOnTheRow() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        // Gender 1 is expected to show as 女 before the dialog changes it.
        UserSession.setGender(1);
        EditMyDataActivity activity = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();
        TextView gender = activity.findViewById(R.id.edit_data_gender_tv);
        assertEquals("女", gender.getText().toString());

        ModifyInformationDialogFragment dialog = openDialogWithNewAvatar(activity, R.id.edit_data_gender_rl, "追剧小能手");
        dialog.getView().findViewById(R.id.boy_ll).performClick();
        dialog.getView().findViewById(R.id.complete_tv).performClick();

        // The save completes asynchronously, so waitFor polls until the row text equals 男,
        // returning null until then.
        assertEquals("男", waitFor(() -> "男".contentEquals(gender.getText()) ? "男" : null));
    }

    /**
     * Opens the profile dialog from the row, with a new avatar picked (the dialog saves only with
     * one) and the nick typed.
     */
    public static ModifyInformationDialogFragment openDialogWithNewAvatar(EditMyDataActivity activity, int row, String nick) throws Exception {
        activity.findViewById(row).performClick();
        // Idling commits the dialog's fragment transaction, so the tag lookup below finds the
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ModifyInformationDialogFragment dialog = (ModifyInformationDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ModifyInformationDialogFragment.class.getName());
        File avatar = new File(AvatarPicker.avatarFilePath);
        // The parent directories are created first, so opening the output stream at
        // AvatarPicker.avatarFilePath does not fail for a missing folder.
        avatar.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // A blank 64x64 bitmap is saved as JPEG at quality 90 and serves as the newly picked
            // avatar that the dialog needs before it will save.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((TextView) dialog.getView().findViewById(R.id.nickname_et)).setText(nick);
        return dialog;
    }
}
