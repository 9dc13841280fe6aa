/*
 * Checks that paging a draft search keeps the keyword. As user 501, ten more drafts containing 春日
 * are submitted through DraftApi. Together with the user's existing 春日来信 draft, that makes eleven
 * matches. A search for 春日 must show a first page of ten, and scrolling to its end must load the
 * eleventh.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.contribute.model.DraftApi;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The draft search's next page holds the drafts with the keyword typed, as its first page does. */
@RunWith(RobolectricTestRunner.class)
public class DraftSearchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void theNextPageKeepsTheKeyword() throws Exception {
        // user 501 has 春日来信 第1集开场 and 海边的厨房 做饭片段; ten more 春日 drafts fill a page
        UserSession.saveLogin("501", "token-501", true);
        // blockingFirst waits for each submit, so all ten drafts are stored before the search
        // runs.
        for (int i = 0; i < 10; i++) {
            ServiceFactory.create(DraftApi.class)
                    .submitDraft("春日 片段" + i, "", "/media/v1.mp4", "1", "", 30).blockingFirst();
        }
        DraftSearchActivity activity = Robolectric.buildActivity(DraftSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.s_search_et);
        input.setText("春日");
        // Action code 3 is EditorInfo.IME_ACTION_SEARCH, which triggers the search as the
        // keyboard's search key would.
        input.onEditorAction(3);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        // Scrolling to row 9, the last of the first page, makes the list request the next page;
        // only one more match exists, so the count becomes exactly 11.
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
