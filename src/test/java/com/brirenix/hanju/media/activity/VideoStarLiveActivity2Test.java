/*
 * Opens VideoStarLiveActivity2 under Robolectric with a room parsed from JSON and checks the title
 * and online-count text. It then polls the chat pager's message list while pumping the main looper
 * until the room's chat messages arrive from the shared server.
 */
package com.brirenix.hanju.media.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.chat.ChatHideViewPager2;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A landscape live room opens with its title, online count and the room's chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoStarLiveActivity2Test {

    /**
     * Runs once for the class, so every test here talks to the same server and the data it already
     * holds.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void roomOpensWithItsTitleAndChat() throws Exception {
        // Parsing a JSON record with Gson fills the bean's fields directly, the same way a server
        // reply would, so no setters are needed.
        LiveRoom room = new Gson().fromJson("{\"rid\":1,\"title\":\"片场探班\",\"online\":1800,\"screen\":1}", LiveRoom.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStarLiveActivity2.class);
        intent.putExtra("room", room);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        ActivityController<VideoStarLiveActivity2> controller = Robolectric.buildActivity(VideoStarLiveActivity2.class, intent).setup();
        VideoStarLiveActivity2 activity = controller.get();
        assertEquals("片场探班", ((TextView) activity.findViewById(R.id.star_live_title_tv)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.star_room_online_num_tv)).getText().toString().startsWith("在线人数"));

        ChatHideViewPager2 pager = activity.findViewById(R.id.star_live_chat_view_pager);
        // This is a bounded poll: at most 150 rounds of a 20 ms sleep, about 3 s of real time, and
        // it stops as soon as two items are shown. The sleep gives the background request time to
        // return, and idle() runs whatever it posted to the paused main looper.
        for (int i = 0; i < 150 && pager.getChatMessageView().getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // the room's messages in the data set (and any sent by an earlier run on the shared server)
        assertTrue(pager.getChatMessageView().getAdapter().getItemCount() >= 2);
        // Ends the activity's lifecycle so that it does not stay alive into the next test.
        controller.pause().stop().destroy();
    }
}
