/*
 * Tests the vote setup page's submit rule and its round trip. The page is opened with no vote_info
 * extra for a new vote, or with a saved VoteCreateInfo to restore. Submit is enabled only while
 * the title and every option row are filled, and adding a row blocks it again until that row has
 * text. Submitting finishes the page with RESULT_OK and a VoteCreateInfo under the same vote_info
 * key.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.VoteCreateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Setting up a topic's vote: a title and non-empty options are needed before it can be added. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicVoteActivityTest {

    private static CreateTopicVoteActivity open(VoteCreateInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicVoteActivity.class);
        // A null info opens an empty new vote; otherwise the info is passed as a Serializable
        // under vote_info so the page restores it.
        if (info != null) {
            intent.putExtra("vote_info", info);
        }
        CreateTopicVoteActivity activity = Robolectric.buildActivity(CreateTopicVoteActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void setOption(LinearLayout options, int index, String text) {
        // The option field is looked up inside the row at the given index, because every row
        // reuses the same et_vote_option id.
        EditText et = options.getChildAt(index).findViewById(R.id.et_vote_option);
        et.setText(text);
    }

    @Test
    public void newVoteNeedsTitleAndEveryOption() {
        CreateTopicVoteActivity activity = open(null);
        LinearLayout options = activity.findViewById(R.id.vote_option_ll);
        TextView submit = activity.findViewById(R.id.submit_vote_tv);
        // A new vote starts with two empty option rows, so submit is disabled from the outset.
        assertEquals(2, options.getChildCount());
        assertFalse(submit.isEnabled());

        ((EditText) activity.findViewById(R.id.vote_title_et)).setText("最喜欢哪部剧");
        setOption(options, 0, "鬼怪");
        // One option still empty: refused.
        assertFalse(submit.isEnabled());
        setOption(options, 1, "请回答1988");
        assertTrue(submit.isEnabled());

        activity.findViewById(R.id.vote_add_option_tv).performClick();
        assertEquals(3, options.getChildCount());
        // The new empty option blocks the submit again.
        assertFalse(submit.isEnabled());
        setOption(options, 2, "信号");
        assertTrue(submit.isEnabled());

        submit.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The vote is read back from the same vote_info key that open uses to pass one in.
        VoteCreateInfo info = (VoteCreateInfo) shadow.getResultIntent().getSerializableExtra("vote_info");
        assertEquals("最喜欢哪部剧", info.getTitle());
        // The options come back in row order, with the added third row last.
        assertEquals(Arrays.asList("鬼怪", "请回答1988", "信号"), info.getOptions());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedVoteIsRestored() {
        VoteCreateInfo saved = new VoteCreateInfo();
        saved.setTitle("周末看什么");
        saved.setOptions(new ArrayList<>(Arrays.asList("综艺", "电影", "韩剧")));
        // maxVotes 2 is expected to read "最多2票", and a stored duration of 3 is expected to read
        // "7天", whereas a new vote's default reads 3天.
        saved.setMaxVotes(2);
        saved.setDuration(3);
        CreateTopicVoteActivity activity = open(saved);
        LinearLayout options = activity.findViewById(R.id.vote_option_ll);
        assertEquals(3, options.getChildCount());
        assertEquals("周末看什么", ((EditText) activity.findViewById(R.id.vote_title_et)).getText().toString());
        assertEquals("最多2票", ((TextView) activity.findViewById(R.id.vote_max_votes_tv)).getText().toString());
        assertEquals("7天", ((TextView) activity.findViewById(R.id.vote_duration_tv)).getText().toString());
        // A restored vote whose title and options are all filled can be submitted at once.
        assertTrue(activity.findViewById(R.id.submit_vote_tv).isEnabled());
    }
}
