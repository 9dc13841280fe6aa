package com.brirenix.hanju.homepage;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.ui.activity.EditMyDataActivity;
import com.brirenix.hanju.ui.activity.EditMyDataActivityTest;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        intent.putExtra("userInfo", new UserInfo(503, "", null, 0, 0, 0));
        intent.putExtra("from", "other");
        PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();

        TextView nick = activity.findViewById(R.id.author_name_tv);
        waitFor(() -> "剪辑阿宇".equals(nick.getText().toString()));
        assertEquals("剪辑阿宇", nick.getText().toString());
        // the 动态 list's topics name their author
        TextView topicNick = waitFor(() -> (TextView) activity.findViewById(R.id.tv_author_nick));
        assertEquals("剪辑阿宇", topicNick.getText().toString());
        TextView fans = activity.findViewById(R.id.fans_count_tv);
        assertEquals("2", fans.getText().toString());

        Thread.sleep(1100); // the follow button's click throttle
        activity.findViewById(R.id.edit_data_or_follow_ll).performClick();
        waitFor(() -> "3".equals(fans.getText().toString()));
        assertEquals("3", fans.getText().toString());
    }

    /** One's own page shows the nick saved in the profile dialog once the dialog closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPageShowsTheNickSavedInTheProfileDialog() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class);
        intent.putExtra("userInfo", new UserInfo(501, "", null, 0, 0, 0));
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        TextView nick = page.findViewById(R.id.author_name_tv);
        waitFor(() -> "追剧小能手".equals(nick.getText().toString()));

        EditMyDataActivity edit = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();
        EditMyDataActivityTest.openDialogWithNewAvatar(edit, R.id.edit_data_avatar_rl, "周末追剧人")
                .getView().findViewById(R.id.complete_tv).performClick();

        waitFor(() -> "周末追剧人".equals(nick.getText().toString()));
        assertEquals("周末追剧人", nick.getText().toString());
    }
}
