/*
 * Launches TopicOperateActivity with a fixed topic, board and user in the Intent, where the
 * moderator extra chooses between the report layout (0) and the manage layout (1). pickReason()
 * measures and lays out the reason list by hand, then clicks one row. Each test checks that the
 * send buttons start disabled, become enabled once a reason is picked, and what a send click does
 * next.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The report / manage screen of a topic: a reason must be picked before anything can be sent. */
@RunWith(RobolectricTestRunner.class)
public class TopicOperateActivityTest {

    /**
     * Every extra except the moderator value is fixed; that value alone picks the layout the two
     * tests assert on.
     */
    private static TopicOperateActivity open(int moderator) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicOperateActivity.class);
        intent.putExtra("tid", 12);
        intent.putExtra("bid", 3);
        intent.putExtra("userName", "韩剧迷");
        intent.putExtra(TopicOperateActivity.KEY_UID, 77);
        intent.putExtra(TopicOperateActivity.KEY_MODERATOR, moderator);
        intent.putExtra(TopicOperateActivity.KEY_TARGET_TYPE, 1);
        intent.putExtra(TopicOperateActivity.KEY_TARGET_ID, 12L);
        TopicOperateActivity activity = Robolectric.buildActivity(TopicOperateActivity.class, intent).setup().get();
        // Idling after setup lets the screen's posted work finish before its views are checked.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void pickReason(TopicOperateActivity activity, int position) {
        RecyclerView reasons = activity.findViewById(R.id.topic_operate_type_rv);
        // Without measure and layout the list has no row views and
        // findViewHolderForAdapterPosition gives null; a width of exactly 1080 and a height of up
        // to 1920 make the rows exist.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void reportNeedsAReasonAndIsSentOnce() {
        TopicOperateActivity activity = open(0);
        TextView title = activity.findViewById(R.id.topic_operate_title_tv);
        assertEquals("举报", title.getText().toString());
        TextView object = activity.findViewById(R.id.topic_operate_object_tv);
        assertTrue(object.getText().toString().contains("@韩剧迷"));
        RecyclerView reasons = activity.findViewById(R.id.topic_operate_type_rv);
        // The report layout lists nine reasons.
        assertEquals(9, reasons.getAdapter().getItemCount());

        TextView inform = activity.findViewById(R.id.inform_tv);
        assertEquals(View.VISIBLE, inform.getVisibility());
        // No reason picked yet: the report can't be sent.
        assertFalse(inform.isEnabled());
        // The moderator-only delete button is hidden in the report layout.
        assertEquals(View.GONE, activity.findViewById(R.id.delete_spam_tv).getVisibility());

        // Any reason enables sending: this test picks position 1, the moderator test position 0.
        pickReason(activity, 1);
        assertTrue(inform.isEnabled());

        inform.performClick();
        // Sent: the button is off so a second tap can't send it again.
        assertFalse(inform.isEnabled());
    }

    @Test
    public void moderatorDeleteAsksForConfirmation() {
        TopicOperateActivity activity = open(1);
        TextView title = activity.findViewById(R.id.topic_operate_title_tv);
        assertEquals("管理帖子", title.getText().toString());
        TextView delete = activity.findViewById(R.id.delete_spam_tv);
        TextView deleteAndBan = activity.findViewById(R.id.delete_and_ban_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_reason_et).getVisibility());
        // Both delete actions start disabled until a reason is picked, like the report button.
        assertFalse(delete.isEnabled());
        assertFalse(deleteAndBan.isEnabled());

        pickReason(activity, 0);
        assertTrue(delete.isEnabled());
        assertTrue(deleteAndBan.isEnabled());

        // The delete does not run straight away. The click shows a dialog, which is read back
        // through ShadowDialog after the looper is idled.
        delete.performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
