/*
 * Checks that the danmaku input offers colours according to VIP state. offeredColours signs in the
 * given uid, refreshes user info and waits until VipUtils reports the expected state. It then
 * opens the input through InputDialogHelper in a fresh activity and returns the colour list's size
 * once it has items. The test expects 3 colours for uid 503, who is VIP, and 1 for uid 501, who is
 * not.
 */
package com.brirenix.hanju.module.input;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.module.input.fragment.InputDanmakuFragment3;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The danmaku input (type 4) as the players open it: its colours follow the user's VIP state. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /** The colours the portrait input offers the signed-in user (the server offers three). */
    private static int offeredColours(String uid, boolean vip) throws Exception {
        UserSession.saveLogin(uid, "token-" + uid, true);
        new UserInfoViewModel().getUserInfo();
        // The user info load is asynchronous; without this wait, VipUtils could still hold the
        // previous user's state, such as the VIP user of the first call.
        waitFor(() -> VipUtils.isVip() == vip);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The anonymous callback overrides nothing, since only the shown fragment is inspected.
        InputDialogHelper.showInputDialog(new DialogFragmentCenter(activity), new InputCallback() {
        }, InputDialogHelper.TYPE_DANMAKU);
        // The fragment is found by its class name used as the tag.
        Fragment input = waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(InputDanmakuFragment3.class.getName()));
        RecyclerView colours = input.getView().findViewById(R.id.danmaku_color_rv);
        // The supplier gives null while the adapter is empty and gives the count once items
        // arrive.
        return waitFor(() -> colours.getAdapter().getItemCount() > 0 ? colours.getAdapter().getItemCount() : null);
    }

    @Test
    public void memberIsOfferedTheMembersColoursAndANonMemberIsNot() throws Exception {
        // The VIP user comes first, so the second call must see VipUtils switch from true to
        // false.
        assertEquals(3, offeredColours("503", true));
        assertEquals(1, offeredColours("501", false));
    }
}
