package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages of a kind: the comments on a topic fold into one row that opens its messages. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void commentsFoldByTopicAndOpen() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        intent.putExtra("message_type", 1);
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.channel_title_comment),
                ((TextView) activity.findViewById(R.id.custom_hint_title_tv)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.message_content_rv);
        waitForItems(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView nick = list.getChildAt(0).findViewById(R.id.message_package_nick_tv);
        assertEquals("厨房常客等2人", nick.getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageFoldDetailActivity.class.getName(), next.getComponent().getClassName());

        MessageFoldDetailActivity fold = Robolectric.buildActivity(MessageFoldDetailActivity.class, next).setup().get();
        assertEquals("2条评论", ((TextView) fold.findViewById(R.id.message_fold_title_tv)).getText().toString());
        RecyclerView foldList = fold.findViewById(R.id.message_content_rv);
        waitForItems(foldList, 2);
        assertEquals(2, foldList.getAdapter().getItemCount());
    }
}
