/*
 * Checks two behaviours of the star search page. searchKeepsHistory clears the saved history under
 * search_history_key, then confirms that a search of only spaces leaves it empty and that a real
 * word is stored. joinOnAFoundStarShowsItJoined opens the page with a search word preset, taps the
 * join control on the found star and waits for its label to change from ＋加入 to 已加入. Both tests
 * pass the same from extra.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The star search keeps each searched word in its history; a blank word is not searched; 加入 on a found star joins it. */
@RunWith(RobolectricTestRunner.class)
public class SearchStarActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void searchKeepsHistory() {
        // Starting from an empty history means the contains check below sees only this test's
        // word.
        PrefsUtils.putString("search_history_key", "");
        Intent intent = new Intent().putExtra("from", "推荐明星");
        SearchStarActivity activity = Robolectric.buildActivity(SearchStarActivity.class, intent).setup().get();
        // Idling runs work posted during setup before any text is typed.
        ShadowLooper.idleMainLooper();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("   ");
        activity.findViewById(R.id.tv_search).performClick();
        // A search of only spaces must not run, so nothing is saved to the history.
        assertTrue(PrefsUtils.getString("search_history_key", "").isEmpty());
        input.setText("金");
        activity.findViewById(R.id.tv_search).performClick();
        // Idling lets the saved history be written before it is read back.
        ShadowLooper.idleMainLooper();
        assertTrue(PrefsUtils.getString("search_history_key", "").contains("金"));
    }

    @Test
    public void joinOnAFoundStarShowsItJoined() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        // user 502 follows no star (the app keeps follows of earlier tests)
        FollowStore.StarFollowState.setFollowed(1, false);
        Intent intent = new Intent().putExtra("searchWord", "金敏智").putExtra("from", "推荐明星");
        SearchStarActivity activity = Robolectric.buildActivity(SearchStarActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Here waitFor hands back the found TextView, so the join label can be clicked through it.
        TextView join = waitFor(() -> ShownText.findAny(root, "＋加入"));
        ((View) join.getParent()).performClick();
        assertTrue(waitFor(() -> ShownText.findAny(root, "已加入") != null));
        // Once joined, no ＋加入 label may still be shown on the page.
        assertEquals(null, ShownText.findAny(root, "＋加入"));
    }
}
