package com.brirenix.hanju.homepage;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.ui.activity.EditMyDataActivity;
import com.brirenix.hanju.ui.activity.EditMyDataActivityTest;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Another user's home page: the nick, counts and topics come from the server, and a signed-in follow adds a fan. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsTheUserAndFollowAddsAFan() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class);
        // Only the id 503 is known; the nick and counts are left empty for the server to fill.
        intent.putExtra("userInfo", new UserInfo(503, "", null, 0, 0, 0));
        intent.putExtra("from", "other");
        PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();

        TextView nick = activity.findViewById(R.id.author_name_tv);
        // The nick arrives from the server after setup.
        waitFor(() -> "剪辑阿宇".equals(nick.getText().toString()));
        assertEquals("剪辑阿宇", nick.getText().toString());
        // the 动态 list's topics name their author
        TextView topicNick = waitFor(() -> (TextView) activity.findViewById(R.id.tv_author_nick));
        assertEquals("剪辑阿宇", topicNick.getText().toString());
        TextView fans = activity.findViewById(R.id.fans_count_tv);
        // 503 starts with 2 fans, before the follow.
        assertEquals("2", fans.getText().toString());

        // Sleeps 1100 ms in real time to pass the throttle. The second test moves the looper clock
        // instead.
        Thread.sleep(1100); // the follow button's click throttle
        activity.findViewById(R.id.edit_data_or_follow_ll).performClick();
        // A successful follow raises the count from 2 to 3.
        waitFor(() -> "3".equals(fans.getText().toString()));
        assertEquals("3", fans.getText().toString());
    }

    /** Back from a follow elsewhere, the page's 关注 (the author unknown to the follow store) still follows. */
    @Test
    public void followAfterAFollowElsewhereAddsAFan() throws Exception {
        UserSession.saveLogin("504", "token-504", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class);
        intent.putExtra("userInfo", new UserInfo(505, "", null, 0, 0, 0));
        ActivityController<PersonalHomePageActivity> page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup();
        TextView fans = page.get().findViewById(R.id.fans_count_tv);
        // Waits for the server's count before following, so the later 3 comes from the click.
        waitFor(() -> "2".equals(fans.getText().toString()));

        // Moves the looper clock 2 s so the coming click is not throttled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the click throttle too
        // Changes the store for author 503 only, so 505 stays absent from it.
        VideoAuthorRepository.getInstance().updateRelation(503, 2);
        // Pause and resume make the page go through its resume handling after the store change, as
        // it would on coming back from another screen.
        page.pause().resume();
        page.get().findViewById(R.id.edit_data_or_follow_ll).performClick();
        waitFor(() -> "3".equals(fans.getText().toString()));
        assertEquals("3", fans.getText().toString());
    }

    /** 503's page, under its intro: the counts row and 关注 lie whole inside the header the page sizes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCountsRowAndTheButtonLieInTheHeaderUnderAnIntro() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class);
        intent.putExtra("userInfo", new UserInfo(503, "", null, 0, 0, 0));
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        TextView intro = page.findViewById(R.id.author_intro_tv);
        // The intro must be shown with a height, or the header size would not include it yet.
        waitFor(() -> intro.isShown() && intro.getHeight() > 0);
        shadowOf(getMainLooper()).idle();

        // Both bottoms must not pass the header's bottom, in the same window coordinates.
        int header = bottom(page.findViewById(R.id.home_page_collapsing_toolbar_layout));
        assertTrue(bottom(page.findViewById(R.id.fans_count_ll)) <= header);
        assertTrue(bottom(page.findViewById(R.id.edit_data_or_follow_ll)) <= header);
    }

    /**
     * Converts to window coordinates, so views under different parents can be compared. Example: y
     * 300 plus height 120 gives 420.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /** One's own page shows the nick saved in the profile dialog once the dialog closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPageShowsTheNickSavedInTheProfileDialog() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class);
        // Id 501 matches the signed-in user, so this is the user's own page.
        intent.putExtra("userInfo", new UserInfo(501, "", null, 0, 0, 0));
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        TextView nick = page.findViewById(R.id.author_name_tv);
        waitFor(() -> "追剧小能手".equals(nick.getText().toString()));

        // A separate edit screen is built; the helper opens its profile dialog with the nick
        // 周末追剧人, and complete_tv confirms it.
        EditMyDataActivity edit = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();
        EditMyDataActivityTest.openDialogWithNewAvatar(edit, R.id.edit_data_avatar_rl, "周末追剧人")
                .getView().findViewById(R.id.complete_tv).performClick();

        // The page still open from before picks up the saved nick without being rebuilt.
        waitFor(() -> "周末追剧人".equals(nick.getText().toString()));
        assertEquals("周末追剧人", nick.getText().toString());
    }
}
