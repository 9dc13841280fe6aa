/*
 * Tests MyDataActivity against the shared StandInServer, with each test first choosing the session
 * through UserSession. open() builds the screen and records its controller in mOpened, and
 * closeScreens() destroys every recorded screen after each test. Signed in as 501, the screen
 * shows the nick and balance from the server and hides the recharge row; signed in as 504, the row
 * is shown and opens RechargeRecordActivity. Logged out, a Replies subscriber on the default
 * EventBus counts the user-info answers, and one answer with nothing shown or saved is expected.
 * The last test reaches the screen from the head row of the mine tab.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.PersonCenterFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user's data screen: nick and gold from the server, the recharge record only for a
 * user who recharged, its rows open the profile editor and the records; logged out nothing is
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /** The screens a test opened: closed after it, so none stays registered for later answers. */
    private final java.util.List<ActivityController<?>> mOpened = new java.util.ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mOpened) {
            controller.pause().stop().destroy();
        }
        // Clearing the list keeps one test's screens from being destroyed a second time after the
        // next test.
        mOpened.clear();
    }

    /** Counts the user-info answers the screen gets. */
    public static class Replies {
        /**
         * EventBus delivers onEventMainThread methods on the main thread, so this count changes
         * only while the main looper runs.
         */
        int count;

        public void onEventMainThread(SvrUserInfoResult result) {
            count++;
        }
    }

    private MyDataActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class);
        ActivityController<MyDataActivity> controller = Robolectric.buildActivity(MyDataActivity.class, intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    @Test
    public void showsTheUsersDataAndOpensTheEditScreen() throws Exception {
        // Logging out before saving the login starts each test from a logged-out session, so the
        // screen reads only user 501's data.
        UserSession.logout();
        UserSession.saveLogin("501", "token-501", true);
        MyDataActivity activity = open();
        TextView balance = activity.findViewById(R.id.my_balance_tv);
        // The balance text is set once the server's answer arrives, so the test waits on it before
        // reading the other fields; the nick check on UserSession also shows that the answer was
        // saved.
        waitFor(() -> "金币：120".contentEquals(balance.getText()));
        assertEquals("金币：120", balance.getText().toString());
        assertEquals("追剧小能手", ((TextView) activity.findViewById(R.id.my_nick_name_tv)).getText().toString());
        assertEquals("追剧小能手", UserSession.getNick());
        // 501 never recharged
        assertEquals(View.GONE, activity.findViewById(R.id.my_recharge_record_rl).getVisibility());

        activity.findViewById(R.id.change_data_rl).performClick();
        // The Intent is read right after the click with no wait, so the click must start
        // EditMyDataActivity without posted work.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMyDataActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserWhoRechargedSeesTheRecord() throws Exception {
        UserSession.logout();
        UserSession.saveLogin("504", "token-504", true);
        MyDataActivity activity = open();
        View record = activity.findViewById(R.id.my_recharge_record_rl);
        // Waits until the recharge row becomes visible after 504's data arrives.
        waitFor(() -> record.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals("金币：30", ((TextView) activity.findViewById(R.id.my_balance_tv)).getText().toString());

        record.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeRecordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutLoginTheAnswerIsNotSaved() throws Exception {
        UserSession.logout();
        Replies replies = new Replies();
        // Registered before the screen opens so the answer to its request is counted; unregistered
        // in finally so it receives no answers in later tests.
        EventBus.getDefault().register(replies);
        try {
            MyDataActivity activity = open();
            waitFor(() -> replies.count > 0);
            // Exactly one answer arrives, yet the screen shows zero gold, an empty nick and no
            // recharge row, and UserSession keeps an empty nick.
            assertEquals(1, replies.count);
            assertEquals("金币：0", ((TextView) activity.findViewById(R.id.my_balance_tv)).getText().toString());
            assertEquals("", ((TextView) activity.findViewById(R.id.my_nick_name_tv)).getText().toString());
            assertEquals("", UserSession.getNick());
            assertEquals(View.GONE, activity.findViewById(R.id.my_recharge_record_rl).getVisibility());
        } finally {
            EventBus.getDefault().unregister(replies);
        }
    }

    @Test
    public void theMineTabsHeadOpensTheScreen() throws Exception {
        UserSession.logout();
        UserSession.saveLogin("501", "token-501", true);
        ActivityController<HanjuHomeActivity> controller = Robolectric.buildActivity(HanjuHomeActivity.class).setup();
        mOpened.add(controller);
        HanjuHomeActivity home = controller.get();
        home.findViewById(R.id.ll_mine).performClick();
        shadowOf(getMainLooper()).idle();
        // The loop keeps the last PersonCenterFragment among the home screen's fragments and
        // leaves person null if there is none.
        PersonCenterFragment person = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonCenterFragment) {
                person = (PersonCenterFragment) f;
            }
        }
        RecyclerView list = person.getView().findViewById(R.id.person_center_recycler_view);
        View[] head = new View[1];
        // Each poll measures and lays out the list again, then takes the last child that holds an
        // iv_person_avatar view as the head row; polling ends once a head row is found.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.iv_person_avatar) != null) {
                    head[0] = list.getChildAt(i);
                }
            }
            return head[0] != null;
        });
        // Each call takes one queued Intent, so looping until null empties the queue, and the
        // Intent read after the click is the head row's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        head[0].performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyDataActivity.class.getName(), next.getComponent().getClassName());
    }
}
