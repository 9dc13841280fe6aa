/*
 * Checks StarLiveListActivity against the shared StandInServer. The list must hold two rooms, the
 * first titled 金敏智的直播间, and tapping that room must start VideoStarLiveActivity with room id 1. The
 * second test empties the liveRooms table in the store and triggers a refresh by calling the
 * pull-to-refresh handler directly. It then expects an empty list with the hint shown. It calls
 * startShared again in a finally block so the rooms are back for the first test whatever order the
 * runner picks.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.standin.StandInServer;

import java.lang.reflect.Field;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The star live list: rooms come from the server, most watched first; a room opens its live screen;
 * a refresh that finds no room leaves only the hint.
 */
@RunWith(RobolectricTestRunner.class)
public class StarLiveListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void roomsLoadAndARoomOpens() throws Exception {
        StarLiveListActivity activity = Robolectric.buildActivity(StarLiveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_srv);
        // Polls up to 150 times, 20 ms apart (about 3 s), idling the main looper so the loaded
        // rooms reach the adapter. The assertion that follows fails if the two rooms never arrive.
        for (int i = 0; i < 150 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // Both dimensions are exact, so the list takes 1080 by 1920 px and its top rows become
        // children. getChildAt(0) is then the row at position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("金敏智的直播间", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // screen 2 rooms open the vertical live screen
        assertEquals(VideoStarLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((LiveRoom) next.getSerializableExtra("room")).getRid());
    }

    @Test
    public void aRefreshWithNoRoomsLeavesOnlyTheHint() throws Exception {
        StandInServer server = StandInServer.startShared();
        StarLiveListActivity activity = Robolectric.buildActivity(StarLiveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_srv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        try {
            // A predicate that always returns true removes every room, so the next load gets an
            // empty list from the server.
            server.getStore().removeWhere("liveRooms", room -> true);
            // a pull on the list (its handler, as the layout calls it when the pull is let go)
            PtrFrameLayout refresh = activity.findViewById(R.id.refresh_rl);
            // PtrFrameLayout keeps its handler in the private field mPtrHandler. Reading it by
            // reflection and calling onRefreshBegin runs the same refresh as a released pull,
            // without simulating touches. If the library renames that field, getDeclaredField
            // throws NoSuchFieldException.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            ((PtrHandler) handler.get(refresh)).onRefreshBegin(refresh);
            View hint = activity.findViewById(R.id.tv_hint);
            waitFor(() -> hint.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, hint.getVisibility());
            // Zero rows together with a visible hint show that a refresh with no data clears the
            // two rooms loaded earlier.
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // the shipped rooms back for the other test
            StandInServer.startShared();
        }
    }
}
