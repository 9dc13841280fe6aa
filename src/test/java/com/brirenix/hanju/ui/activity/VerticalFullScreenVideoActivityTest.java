package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Full-screen short videos one at a time: swiping up plays the next one of the flow. */
@RunWith(RobolectricTestRunner.class)
public class VerticalFullScreenVideoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void swipeUp(VerticalFullScreenVideoActivity activity) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 400, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void swipingUpPlaysTheNextVideo() throws Exception {
        HotVideoItem video = new HotVideoItem();
        video.setGvid("g1");
        video.setTitle("《春日来信》雨中读信名场面");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalFullScreenVideoActivity.class);
        intent.putExtra("shortVideo", video);
        intent.putExtra("from", 1);
        VerticalFullScreenVideoActivity activity = Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, intent).setup().get();
        TextView position = activity.findViewById(R.id.vertical_video_position);
        // the clicked video and the four others of the data set
        waitFor(() -> "1/5".contentEquals(position.getText()));
        assertEquals("1/5", position.getText().toString());
        assertEquals("g1", activity.getCurrentVideo().getGvid());
        // the clicked video has loaded and plays before the user swipes on
        ShortVideoPlayFragment player = (ShortVideoPlayFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.vertical_video_container);
        waitFor(() -> player.getPlayUrl() != null);

        swipeUp(activity);
        assertEquals("2/5", position.getText().toString());
        TextView title = activity.findViewById(R.id.tv_short_video_title);
        String next = activity.getCurrentVideo().getTitle();
        waitFor(() -> next.contentEquals(title.getText()));
        assertEquals(next, title.getText().toString());
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalFullScreenVideoActivity.class);
        VerticalFullScreenVideoActivity activity = Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
