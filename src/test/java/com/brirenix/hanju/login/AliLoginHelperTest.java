/*
 * Drives the sign-in and phone-binding screens end to end against the shared StandInServer, typing
 * back the text code that the server stored. tapSignIn reaches the phone dialog from the mine tab,
 * askCode fills that dialog and waits for the code dialog, sentCode looks up what the server
 * stored for that number, and type enters it. Each test then polls with waitFor until the session,
 * the screens or the server's store show the outcome. UserSession is static and outlives a test,
 * so each test sets it first: tapSignIn logs out, and the binding test saves a login for uid 502.
 */
package com.brirenix.hanju.login;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.ui.FullScreenBindFragment;
import com.brirenix.hanju.login.ui.VerifyCodeDialogFragment;
import com.brirenix.hanju.point.TaskActivity;
import com.brirenix.hanju.point.model.bean.TaskItem;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.AccountSecurityCenterActivity;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Signing in and binding a phone the app's own way: the number, then the text code the stand-in
 * server sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AliLoginHelperTest {

    /**
     * Set once per class so the tests can read the smsCodes, users and pointBills records that the
     * app's requests produce.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test so the screens' requests have a server to reach.
        sServer = StandInServer.startShared();
    }


    /** The view showing the text under root, laid out as on a phone screen first; null if none. */
    private static View withText(View root, String text) {
        // findAny ignores whether views are shown, but a RecyclerView only creates its rows during
        // layout, so the root is measured at exactly 1080 by 1920 and laid out before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ShownText.findAny(root, text);
    }

    /**
     * Polls until the fragment tagged with the class's full name has a view and is not being
     * removed. It returns null if that never happens within waitFor's limit, which the callers
     * assert against.
     */
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) throws InterruptedException {
        return waitFor(() -> {
            Fragment f = fm.findFragmentByTag(type.getName());
            return f != null && f.getView() != null && !f.isRemoving() ? type.cast(f) : null;
        });
    }

    /** Gives the number to the phone dialog and waits for the code dialog; the code the server sent. */
    private static VerifyCodeDialogFragment askCode(FragmentManager fm, String phone) throws InterruptedException {
        FullScreenBindFragment phoneDialog = shown(fm, FullScreenBindFragment.class);
        assertNotNull(phoneDialog);
        View root = phoneDialog.getView();
        ((EditText) root.findViewById(R.id.edit_phone_number)).setText(phone);
        // The agreement tick is tapped before confirm, because a code is asked for only with it
        // ticked.
        root.findViewById(R.id.img_isgreed).performClick();
        root.findViewById(R.id.btn_confirm).performClick();
        VerifyCodeDialogFragment codeDialog = shown(fm, VerifyCodeDialogFragment.class);
        assertNotNull(codeDialog);
        return codeDialog;
    }

    private static String sentCode(String phone) {
        // Finds the smsCodes record whose mobile field equals the number and returns its code
        // field as a string.
        return sServer.getStore().find("smsCodes", "mobile", phone).get("code").getAsString();
    }

    private static void type(VerifyCodeDialogFragment codeDialog, String code) {
        ((EditText) codeDialog.getView().findViewById(R.id.et_code)).setText(code);
    }

    /** The mine tab of a signed-out home, its header tapped: the fragment whose dialogs sign in. */
    private static Fragment tapSignIn() throws InterruptedException {
        // Logging out first makes the mine header read 点击登录, which the wait below looks for.
        UserSession.logout();
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        home.findViewById(R.id.ll_mine).performClick();
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.fg_person_center);
        View header = waitFor(() -> withText(mine.getView(), "点击登录"));
        assertNotNull(header);
        // the header row (the list's child) takes the tap
        while (!(header.getParent() instanceof RecyclerView)) {
            header = (View) header.getParent();
        }
        header.performClick();
        return mine;
    }

    @Test
    public void signInFromMineWithTheSentCode() throws Exception {
        Fragment mine = tapSignIn();
        VerifyCodeDialogFragment codeDialog = askCode(mine.getChildFragmentManager(), "13800000009");
        // No button is tapped after typing, so the test relies on the code dialog acting on the
        // entered text alone.
        type(codeDialog, sentCode("13800000009"));

        assertTrue(waitFor(UserSession::isLoggedIn));
        // a new number is a new user; the header shows it once its info is loaded
        assertNotNull(waitFor(() -> withText(mine.getView(), "用户0009")));
        // Either state passes, because the dialog may still be mid-removal or already gone when
        // this runs.
        assertTrue(codeDialog.isRemoving() || !codeDialog.isAdded());

        AccountSecurityCenterActivity security = Robolectric.buildActivity(AccountSecurityCenterActivity.class).setup().get();
        // The security screen keeps the first three and last four digits and masks the middle
        // four: 13800000009 reads 138****0009.
        assertEquals("138****0009",
                ((TextView) security.findViewById(R.id.security_center_phone_tv)).getText().toString());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        Fragment mine = tapSignIn();
        VerifyCodeDialogFragment codeDialog = askCode(mine.getChildFragmentManager(), "13800000008");
        String sent = sentCode("13800000008");
        // Only the first digit changes, so the wrong code keeps the sent code's length. A first
        // '1' becomes '2' and any other first digit becomes '1', so "123456" is sent back as
        // "223456" and "654321" as "154321".
        type(codeDialog, (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));

        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSession.isLoggedIn());
        // After the failure the code dialog stays open for another try; its back button is then
        // used to close it.
        assertTrue(codeDialog.isAdded());
        codeDialog.getView().findViewById(R.id.back_im).performClick();
        // The result is not asserted here; instead, the next line checks that the header is back
        // to 点击登录.
        waitFor(() -> !codeDialog.isAdded());
        assertNotNull(withText(mine.getView(), "点击登录"));
    }

    @Test
    public void bindAPhoneFromTheTaskPage() throws Exception {
        // 502 has no phone yet
        UserSession.saveLogin("502", "token-502", false);
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        View root = tasks.getWindow().getDecorView();
        // The row is found by the action text of TaskItem.BINDMOBILE, so the search follows
        // whatever text that item carries.
        View bind = waitFor(() -> withText(root, TaskItem.BINDMOBILE.getAction()));
        assertNotNull(bind);
        bind.performClick();

        VerifyCodeDialogFragment codeDialog = askCode(tasks.getSupportFragmentManager(), "13800000007");
        type(codeDialog, sentCode("13800000007"));

        // the task list is loaded again: binding is done
        assertTrue(waitFor(TaskItem.BINDMOBILE::isCompleted));
        assertTrue(UserSession.isBound());
        assertEquals("138****0007", UserSession.getMaskedMobile());
        // Checks the server side too: the users record for uid 502 now holds the full, unmasked
        // number.
        assertEquals("13800000007", sServer.getStore().find("users", "uid", "502").get("mobile").getAsString());

        // its points wait: 领取 adds them once, then the task reads 已完成
        waitFor(() -> withText(root, "领取")).performClick();
        // Once the claim is handled, no 领取 text remains on the page, so a null search ends the
        // wait.
        assertTrue(waitFor(() -> withText(root, "领取") == null));
        // Exactly one point bill for uid 502 with this description shows that the claim added
        // points once.
        assertEquals(1, sServer.getStore().where("pointBills",
                b -> b.get("uid").getAsLong() == 502 && "绑定手机号".equals(b.get("desc").getAsString())).size());
    }
}
