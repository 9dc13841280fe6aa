/*
 * Opens VideoLiveActivity for station 1 against the shared StandInServer and checks its player and
 * chat. findLiveView locates the LiveVideoView in the window's view tree. The player tests hand
 * that view a surface themselves and set Robolectric's ShadowMediaPlayer so streams have a length
 * and, in one test, an error. Chat rows are read back through text, which needs the list laid out
 * first, while waitFor and idleFor drive the main looper in between.
 */
package com.brirenix.hanju.media.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.chat.ChatHideViewPager2;
import com.brirenix.hanju.media.implement.live.LiveVideoView;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;


/**
 * A station's live screen plays through LiveVideoView; its chat shows each message under its
 * sender, the user's own message too (a session that kept no name loads the profile).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }


    @Test
    public void playsThroughLiveVideoViewAndChatShowsTheSender() throws Exception {
        UserSession.logout();
        // The user's own message is expected under 追剧小能手, the name shown for uid 501.
        UserSession.saveLogin("501", "token-501", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("stid", 1);
        ActivityController<VideoLiveActivity> controller = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup();
        VideoLiveActivity activity = controller.get();
        assertNotNull(findLiveView((ViewGroup) activity.getWindow().getDecorView()));

        RecyclerView list = ((ChatHideViewPager2) activity.findViewById(R.id.video_pager)).getChatMessageView();
        // Waits for the messages the server already holds and keeps their count as the sent
        // message's position: with one message listed, the new one is at position 1.
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        int shown = list.getAdapter().getItemCount();
        ((EditText) activity.findViewById(R.id.chat_input_box_edittext)).setText("信号不错");
        activity.findViewById(R.id.chat_input_box_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() > shown);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and the layout then gives the list a
        // 1080 by 1920 box so rows exist for findViewByPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Each row reads the sender's name, a full-width colon, then the message.
        assertEquals("韩剧迷：这台信号真好", text(list, 0));
        assertEquals("追剧小能手：信号不错", text(list, shown));
        // Tearing the activity down and logging out keeps this session and screen from reaching
        // later tests.
        controller.pause().stop().destroy();
        UserSession.logout();
    }

    /** The top bar's 发弹幕 opens the chat input with the keyboard and the stream plays on; its 设置 opens the volume panel. */
    @Test
    public void topBarSendOpensTheChatInputAndSettingOpensTheVolumePanel() throws Exception {
        // MediaInfo(600000, 0) gives every stream a 600 s duration and no preparation delay, so
        // playback can start as soon as a surface exists.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("stid", 1);
        VideoLiveActivity activity = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        LiveVideoView video = findLiveView((ViewGroup) activity.getWindow().getDecorView());
        // No real surface appears on this host, so the view is handed an 800 by 450 one; playback
        // waits for it.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        assertTrue(waitFor(() -> video.getVideoBridge().isPlaying()));
        // Advancing the clock 3 s moves the play position forward, and the value read next is the
        // floor that the stream must keep after the chat input opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        int played = video.getVideoBridge().getCurrentPosition();

        video.findViewById(R.id.simple_player_send).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_input_view).getVisibility());
        assertTrue(activity.findViewById(R.id.chat_input_box_edittext).isFocused());
        // A position not lower than before means opening the input did not reset or restart the
        // stream.
        assertTrue(video.getVideoBridge().getCurrentPosition() >= played);

        video.findViewById(R.id.simple_player_setting).performClick();
        assertTrue(video.findViewById(R.id.seek_volume).isShown());
    }

    /** A program on air whose stream fails offers 点击重试 with the play button; a tap asks for the stream again and it plays. */
    @Test
    public void failedStreamsPlayButtonPlaysItAgain() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            // The stream fails 500 ms into playback with error what 1 and extra 0.
            info.scheduleErrorAtOffset(500, 1, 0);
            return info;
        });
        Program program = new Program();
        program.setPid(1);
        program.setStid(1);
        // Starting a minute ago and ending in an hour makes the program on air when the screen
        // opens.
        program.setStartTime(System.currentTimeMillis() - 60000);
        program.setEndTime(System.currentTimeMillis() + 3600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class)
                .putExtra("stid", 1).putExtra("program", program);
        VideoLiveActivity activity = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        LiveVideoView video = findLiveView((ViewGroup) activity.getWindow().getDecorView());
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        View play = video.findViewById(R.id.player_s_center_play_btn);
        assertTrue(waitFor(() -> video.getVideoBridge().isPlaying()));
        // One second of clock passes the 500 ms error offset, so the retry button is showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(play.isShown());

        // The provider is swapped before the tap, so the stream asked for again has no scheduled
        // error.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        play.performClick();
        assertTrue(waitFor(() -> video.getVideoBridge().isPlaying()));
    }

    /**
     * findViewByPosition returns null for rows that are not laid out, which is why callers measure
     * and lay out the list first.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position)
                .findViewById(R.id.chat_message_text)).getText().toString();
    }

    /**
     * Searches depth first, checking each child before descending into it, and returns the first
     * LiveVideoView found or null.
     */
    private static LiveVideoView findLiveView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof LiveVideoView) {
                return (LiveVideoView) group.getChildAt(i);
            }
            LiveVideoView found = group.getChildAt(i) instanceof ViewGroup ? findLiveView((ViewGroup) group.getChildAt(i)) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
