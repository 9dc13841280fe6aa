package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The replies of a post under a topic: the post on top, its replies below. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryTopicPostActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsThePostAndItsReplies() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryTopicPostActivity.class);
        intent.putExtra("tid", 1);
        intent.putExtra("pid", 1L);
        intent.putExtra("from", "bbs");
        SecondaryTopicPostActivity activity = Robolectric.buildActivity(SecondaryTopicPostActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // post 1 on top, its reply (cid 1) below
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}
