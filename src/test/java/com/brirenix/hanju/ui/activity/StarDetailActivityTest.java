/*
 * Exercises StarDetailActivity for signed-in, signed-out and non-member users against the shared
 * StandInServer. open starts the page for a star id and waits until the star's name is shown,
 * because the header fills in only after the detail has loaded. Task-button taps go through
 * tapTask, which first moves Robolectric's clock forward by a per-test number of seconds. The
 * tests then check the dialog fragment found by StarTaskDialogFragment's class name, the toasts,
 * the sign and task labels, and the intent started by a video row.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.dialog.style.StarTaskDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** A star's page shows the star; a fan-club member's task button opens the task list; a non-member joins. */
@RunWith(RobolectricTestRunner.class)
public class StarDetailActivityTest {

    /**
     * Sleeps 50 ms of real time so background requests can finish, then runs what they posted to
     * the main looper. An interrupt is restored on the thread rather than thrown.
     */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the task button seconds after the page opened. The button drops a tap that comes less
     * than 1 s after the last tap of any such button, and Robolectric starts each test's clock
     * from the same time: so each test taps at its own time, more than 1 s apart.
     */
    private static void tapTask(StarDetailActivity activity, int seconds) {
        // idleMainLooper with a duration advances the looper clock as well as running the tasks
        // due by then. This clock move is what carries the tap past the button's throttle.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        activity.findViewById(R.id.expanded_task_tv).performClick();
        // Idling after the click lets the dialog's fragment transaction commit, so a lookup by tag
        // that follows can find it.
        ShadowLooper.idleMainLooper();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static StarDetailActivity open(int starId) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("starId", starId);
        intent.putExtra("source", "明星首页");
        StarDetailActivity activity = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.expanded_star_name_tv);
        // Waits on the name label, which stays empty until the star detail has loaded. Callers
        // rely on this before reading other header views.
        waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void memberOpensTaskList() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        StarDetailActivity activity = open(1);
        assertEquals("金敏智", ((TextView) activity.findViewById(R.id.expanded_star_name_tv)).getText().toString());
        // user 501 is in star 1's fan club (the fan card loads after the detail)
        for (int i = 0; i < 20; i++) {
            // Twenty pauses of 50 ms, about 1 s of real time, give the fan-card request a chance
            // to return before the task button is tapped.
            pause();
        }
        tapTask(activity, 2);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(StarTaskDialogFragment.class.getName());
        assertNotNull(dialog);
        RecyclerView tasks = dialog.getView().findViewById(R.id.star_task_rv);
        waitFor(() -> tasks.getAdapter().getItemCount() > 0);
        // the daily comment task and one post task
        assertEquals(2, tasks.getAdapter().getItemCount());
        waitFor(() -> tasks.getChildCount() > 0);
        View row = tasks.getChildAt(0);
        assertEquals("评论帖子", ((TextView) row.findViewById(R.id.task_name_tv)).getText().toString());
        assertEquals("已完成 0/3", ((TextView) row.findViewById(R.id.task_complete_tv)).getText().toString());
        TextView button = row.findViewById(R.id.task_btn_tv);
        assertEquals("去评论", button.getText().toString());
        // For the comment task at 0 of 3, the button's tap shows a toast, and the latest toast
        // text is compared exactly.
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("去评论一条帖子吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonMemberJoinsTheFanClub() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        StarDetailActivity activity = open(2);
        // user 502 is not in star 2's fan club
        TextView sign = activity.findViewById(R.id.expanded_sign_tv);
        assertEquals("加入应援会", sign.getText().toString());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        sign.performClick();
        waitFor(() -> "加入应援会成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加入应援会成功", ShadowToast.getTextOfLatestToast());
        // After joining, the label must stop reading 加入应援会. For a member who has not checked in,
        // it then reads 签到.
        waitFor(() -> !"加入应援会".contentEquals(sign.getText()));
        assertEquals("签到", sign.getText().toString());
    }

    @Test
    public void aMemberOnANewDeviceCanTapItsTask() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        // the device knows no follows: 501's fan club membership of star 1 is the server's record
        FollowStore.StarFollowState.clearIdols(Collections.emptyList());
        StarDetailActivity activity = open(1);
        TextView task = activity.findViewById(R.id.expanded_task_tv);
        // 做任务(1) appears once membership is known, so waiting for it shows that the server's
        // membership answer arrived before the tap.
        waitFor(() -> "做任务(1)".contentEquals(task.getText()));
        tapTask(activity, 3);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(StarTaskDialogFragment.class.getName());
        RecyclerView tasks = dialog.getView().findViewById(R.id.star_task_rv);
        waitFor(() -> tasks.getChildCount() > 0);
        assertTrue(tasks.getChildAt(0).findViewById(R.id.task_btn_tv).isEnabled());
    }

    @Test
    public void signedOutTaskButtonOpensNoTaskList() throws Exception {
        // Signed out, so the tap must not open the dialog; the null lookup by tag below is the
        // check.
        UserSession.logout();
        StarDetailActivity activity = open(1);
        tapTask(activity, 5);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(StarTaskDialogFragment.class.getName()));
    }

    @Test
    public void signingInRefreshesTheHeader() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        StarDetailActivity activity = open(1);
        TextView sign = activity.findViewById(R.id.expanded_sign_tv);
        TextView task = activity.findViewById(R.id.expanded_task_tv);
        // user 501 is in star 1's fan club, not checked in today, has not commented today
        waitFor(() -> "做任务(1)".contentEquals(task.getText()));
        assertEquals("签到", sign.getText().toString());
        assertEquals("做任务(1)", task.getText().toString());
        sign.performClick();
        // After checking in, the sign label reads 已签到. The task label is then read again to show
        // it still reads 做任务(1).
        waitFor(() -> "已签到".contentEquals(sign.getText()));
        assertEquals("签到成功，经验+10", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", sign.getText().toString());
        assertEquals("做任务(1)", task.getText().toString());
    }

    @Test
    public void aVideoOfTheVideoTabPlays() throws Exception {
        UserSession.logout();
        StarDetailActivity activity = open(1);
        View root = activity.getWindow().getDecorView();
        // ShownText.findAny searches the decor view for a view showing this video title. The click
        // goes to the title's parent view.
        waitFor(() -> ShownText.findAny(root, "金敏智专访：主持综艺的日子") != null);
        ((View) ShownText.findAny(root, "金敏智专访：主持综艺的日子").getParent()).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerticalFullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        // The started intent carries the tapped video as a HotVideoItem under shortVideo, and g3
        // is that video's gvid on the server.
        assertEquals("g3", ((HotVideoItem) play.getSerializableExtra("shortVideo")).getGvid());
    }
}
