/*
 * Tests VideoStarLiveActivity against the shared server. A signed-in user opens a room, waits
 * through MainLooper.waitFor for its chat, sends a message from the input box and sees it appear
 * exactly once, even after the room is read again. A second test checks that an empty send shows a
 * toast and adds nothing. Each test sets its login through UserSession before open(), and the
 * @After method clears it.
 */
package com.brirenix.hanju.media.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.chat.ChatHideViewPager;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A star's live room: the room opens with its chat from the server; a sent message comes back. */
@RunWith(RobolectricTestRunner.class)
public class VideoStarLiveActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Clears the saved login after each test so that a signed-in state cannot carry over to later
     * tests in the same process.
     */
    @After
    public void signOut() {
        UserSession.logout();
    }

    /**
     * Each call builds a new activity from an intent holding the room and a 320 by 180 view size,
     * and returns its controller after setup().
     */
    private static ActivityController<VideoStarLiveActivity> open() {
        // the room as the live list hands it over (a server record)
        LiveRoom room = new Gson().fromJson("{\"rid\":1,\"title\":\"金敏智的直播间\",\"online\":5230,\"screen\":2}", LiveRoom.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStarLiveActivity.class);
        intent.putExtra("room", room);
        intent.putExtra("view_width", 320);
        intent.putExtra("view_height", 180);
        return Robolectric.buildActivity(VideoStarLiveActivity.class, intent).setup();
    }

    @Test
    public void roomShowsItsChatAndASentMessageComesBack() throws Exception {
        // The login must be saved before open(), because the send path needs a signed-in user.
        UserSession.saveLogin("501", "token-501", true);
        UserSession.setNickName("追剧小能手");
        ActivityController<VideoStarLiveActivity> controller = open();
        VideoStarLiveActivity activity = controller.get();
        assertEquals("金敏智的直播间", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_count)).getText().toString().startsWith("在线人数"));

        RecyclerView list = ((ChatHideViewPager) activity.findViewById(R.id.view_pager)).getChatMessageView();
        // This waits for a minimum of two items rather than an exact count, because the shared
        // server may already hold messages sent by earlier runs.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // the room's messages in the data set (more when the shared server got some earlier)
        int shown = list.getAdapter().getItemCount();
        // The baseline is taken after loading, so the checks that follow compare against it rather
        // than against a fixed number.
        assertTrue(shown >= 2);

        ((EditText) activity.findViewById(R.id.chat_input_box_edittext)).setText("主播好");
        activity.findViewById(R.id.chat_input_box_send).performClick();
        // With shown = 2, one send must give exactly 3 items. The first line only waits for
        // growth, and the second line rejects an extra copy.
        waitFor(() -> list.getAdapter().getItemCount() > shown);
        assertEquals(shown + 1, list.getAdapter().getItemCount());

        // the next read of the room brings the message from the server, not shown twice
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // idleFor moves the looper clock forward 4 s, so timed work due in that window runs. The
        // sleep gives the resulting request real time, and idle() then delivers its reply. The
        // count must still be shown + 1.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(shown + 1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ActivityController<VideoStarLiveActivity> controller = open();
        VideoStarLiveActivity activity = controller.get();
        RecyclerView list = ((ChatHideViewPager) activity.findViewById(R.id.view_pager)).getChatMessageView();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        int before = list.getAdapter().getItemCount();

        // No text was entered, so the send goes out with an empty input box.
        activity.findViewById(R.id.chat_input_box_send).performClick();
        shadowOf(getMainLooper()).idle();
        // The toast is read after the looper has been idled, so a toast that was posted is already
        // recorded.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
