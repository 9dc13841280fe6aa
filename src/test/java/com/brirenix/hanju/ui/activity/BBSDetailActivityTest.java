/*
 * Logs in as the moderator of board 1 and opens that board's page. It long-presses the second
 * topic row and taps refine in the `TopicMenuFragment` that appears. It then reads the server's
 * stored topic 5 until its `prime` field is 1. `sServer` keeps the shared server so the test can
 * read its store directly.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.TopicMenuFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A board's page: its moderator's long-press menu on a topic row. */
@RunWith(RobolectricTestRunner.class)
public class BBSDetailActivityTest {

    /**
     * Holds the shared server so the test can query its stored topics after the menu action.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before all tests in this class.
        sServer = StandInServer.startShared();
    }

    @Test
    public void theModeratorsMenuRefinesTheTopic() throws Exception {
        // 503 moderates board 1 (剧集讨论); its second topic (tid 5) is not refined
        UserSession.saveLogin("503", "token-503", true);
        // `bid` 1 selects the board that user 503 moderates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class);
        intent.putExtra("bid", 1);
        // The topic list loads asynchronously after `setup()`, which is why the row below is
        // awaited.
        BBSDetailActivity activity = Robolectric.buildActivity(BBSDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.srv_simple_rv);
        // Adapter position 1 is the second topic, tid 5. `waitFor` polls until its view holder
        // exists and returns that row's view.
        View row = waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                ? list.findViewHolderForAdapterPosition(1).itemView : null);
        row.performLongClick();
        // A `TopicMenuFragment` counts only once its view exists, since the refine button is
        // looked up in that view.
        Fragment menu = waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TopicMenuFragment && f.getView() != null).findFirst().orElse(null));
        menu.getView().findViewById(R.id.btn_refine).performClick();
        // Refining is confirmed asynchronously. `has("prime")` is checked first because the stored
        // topic may have no `prime` field before the change.
        waitFor(() -> sServer.getStore().find("topics", "tid", "5").has("prime")
                && sServer.getStore().find("topics", "tid", "5").get("prime").getAsInt() == 1);
        assertEquals(1, sServer.getStore().find("topics", "tid", "5").get("prime").getAsInt());
    }
}
