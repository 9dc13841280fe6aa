/*
 * Covers PersonCenterFragment, the "mine" tab of HanjuHomeActivity, whose grid of entrances comes
 * from the server. openMineAndFind switches to the tab, then re-lays out and searches the list
 * until a row shows the given text. Signed-in tests call UserSession.saveLogin with user ids whose
 * server records decide the VIP state and the unread count. Each of those tests therefore expects
 * a different entry text and a different target screen. Intents started while the screen opens are
 * drained, so getNextStartedActivity after a click returns the click's own intent.
 */
package com.brirenix.hanju.ui.fragments;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.activity.VipPrivilegesDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "mine" tab lists the server's function entrances; an entrance opens its screen. Its VIP entry
 * follows the user's own VIP record: a member's opens the privileges page, a non-member's the pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class, so the entrances, profile and message counts load.
        StandInServer.startShared();
    }

    /** The list row (a direct child of the list: one entrance of the grid) that shows the text, or null. */
    private static View rowWithText(RecyclerView list, String text) {
        // Only direct children are searched, so a match returns the whole entrance view, ready for
        // performClick or findViewById.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ShownText.findAny(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void historyEntranceOpensPlayHistory() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        // Reaching this row requires the entrance list to have loaded from the server.
        View history = openMineAndFind(activity, "观看历史");
        history.performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlayHistoryActivity2.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the "mine" tab and waits for the row showing the text. */
    private static View openMineAndFind(HanjuHomeActivity activity, String text) throws Exception {
        // Clicked again on every call, so the method can run twice on the same activity, as the
        // non-member test does.
        activity.findViewById(R.id.ll_mine).performClick();
        shadowOf(getMainLooper()).idle();
        PersonCenterFragment person = RecommendIndexFragment2Test.find(activity, PersonCenterFragment.class);
        RecyclerView list = person.getView().findViewById(R.id.person_center_recycler_view);
        View row = null;
        // Up to 250 rounds of 20 ms, roughly five seconds. Each round idles the looper and lays
        // out again, so rows bound since the last round become children that can be searched.
        for (int i = 0; i < 250 && row == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            row = rowWithText(list, text);
        }
        assertNotNull(row);
        // Empties the queue of started intents, so the next getNextStartedActivity sees only what
        // a later click starts; without this, an intent started during launch would be read
        // instead.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the screen started while opening
        }
        return row;
    }

    private static String payPageState(Intent intent) {
        // Builds the pay screen from the given intent and reads its state label, so the state
        // depends on that intent and the signed-in user.
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, intent).setup().get();
        return ((TextView) pay.findViewById(R.id.vip_pay_state_tv)).getText().toString();
    }

    @Test
    public void membersEntryOpensPrivilegesAndThePayPageShowsAMember() throws Exception {
        // user 503's data says vip 1
        UserSession.saveLogin("503", "token-503", true);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        // The active-entry text appears only for a member, so finding it already proves that user
        // 503's VIP record was read.
        openMineAndFind(activity, activity.getString(R.string.person_vip_entry_active)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipPrivilegesDetailActivity.class.getName(), next.getComponent().getClassName());

        // Launched with the very intent the entry started, so any extras it carries reach the
        // privileges page.
        VipPrivilegesDetailActivity privileges = Robolectric.buildActivity(VipPrivilegesDetailActivity.class, next)
                .setup().get();
        TextView renew = privileges.findViewById(R.id.renew_button);
        assertEquals(activity.getString(R.string.vip_privileges_renew_now), renew.getText().toString());
        renew.performClick();
        // The renew button's intent is opened as a pay page, which must show the member state.
        Intent pay = shadowOf(privileges).getNextStartedActivity();
        assertEquals(activity.getString(R.string.vip_pay_state_vip), payPageState(pay));
    }

    @Test
    public void nonMembersEntryOpensThePayPageShowingNoMember() throws Exception {
        // user 501's data says vip 0 (though the user has sent danmaku)
        UserSession.saveLogin("501", "token-501", true);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        // the profile's answer has arrived once the nick shows
        openMineAndFind(activity, "追剧小能手");
        openMineAndFind(activity, activity.getString(R.string.person_vip_entry_open)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.vip_pay_state_not_vip), payPageState(next));
    }

    @Test
    public void messagesEntranceShowsTheUnreadCount() throws Exception {
        // user 501 has 2 comments, 1 like and 1 system notice unread
        UserSession.saveLogin("501", "token-501", true);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        // The found row is a direct child of the list, so its parent is the RecyclerView itself.
        RecyclerView list = (RecyclerView) openMineAndFind(activity, "我的消息").getParent();
        // This waitFor returns the first non-null value from its callback; each poll lays out
        // again and looks the row up anew, so a rebound view is read.
        TextView count = waitFor(() -> {
            list.layout(0, 0, 1080, 1920);
            TextView shown = rowWithText(list, "我的消息").findViewById(R.id.tv_personal_other_message_count);
            return shown.getVisibility() == View.VISIBLE ? shown : null;
        });
        assertNotNull(count);
        // 2 comments plus 1 like plus 1 system notice gives the single total of 4.
        assertEquals("4", count.getText().toString());
    }
}
