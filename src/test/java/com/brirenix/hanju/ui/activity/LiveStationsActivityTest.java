/*
 * Drives LiveStationsActivity and VideoLiveActivity under Robolectric against the shared
 * StandInServer, which is started once before any test in the class runs. The first test waits for
 * the station list to fill and lays it out so its first row can be clicked. It then checks the
 * Intent that the click starts: its target class, the program extra and the stid extra. The second
 * test builds VideoLiveActivity directly from an Intent that has a stid and a title but no
 * program, then checks the title view and waits for the chat list to receive a message.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.activity.VideoLiveActivity;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The TV station list: stations come from the server; a station opens the live screen of its program. */
@RunWith(RobolectricTestRunner.class)
public class LiveStationsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void stationsLoadAndAStationOpensItsProgram() throws Exception {
        LiveStationsActivity activity = Robolectric.buildActivity(LiveStationsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.stations_rv);
        // Loading is asynchronous, so waitFor polls until at least four rows arrive; the assert
        // after it pins the count to exactly four, so an extra row also fails.
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals(4, list.getAdapter().getItemCount());

        // Exact 1080 by 1920 measure specs and a matching layout give the RecyclerView a frame, so
        // it creates child views and getChildAt(0) has a row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // The click may start the next screen from posted work, so this waits until a started
        // Intent is queued; peek leaves it in the queue for getNextStartedActivity to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VideoLiveActivity.class.getName(), next.getComponent().getClassName());
        // The program arrives as a Serializable extra; its pid and the stid extra must match the
        // first station's data from the server.
        Program program = (Program) next.getSerializableExtra("program");
        assertEquals(11, program.getPid());
        assertEquals(1, next.getIntExtra("stid", 0));
    }

    @Test
    public void aStationRoomShowsItsTitleAndChat() throws Exception {
        // a station opened without a program (off the program list): its chat is the station's
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class);
        intent.putExtra("stid", 1);
        intent.putExtra("title", "韩剧一台");
        ActivityController<VideoLiveActivity> controller = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup();
        VideoLiveActivity room = controller.get();
        assertEquals("韩剧一台", ((TextView) room.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView chat = ((com.brirenix.hanju.chat.ChatHideViewPager2) room.findViewById(R.id.video_pager)).getChatMessageView();
        waitFor(() -> chat.getAdapter().getItemCount() >= 1);
        assertTrue(chat.getAdapter().getItemCount() >= 1);
        // Moving the room through pause, stop and destroy ends its lifecycle before the test
        // returns.
        controller.pause().stop().destroy();
    }
}
