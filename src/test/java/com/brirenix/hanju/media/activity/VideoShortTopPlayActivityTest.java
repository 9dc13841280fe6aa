/*
 * Opens VideoShortTopPlayActivity for a video id, as from a push, and exercises its player, intro,
 * comments, replies, danmaku and menus against the shared StandInServer. open builds and settles
 * the activity, openComments taps the intro's comment count to show the comments list, and find
 * looks one level into each top-level fragment's children for the replies dialog. Most checks look
 * two ways: at what the screen shows, and at the server's store through sServer.getStore() with
 * find or where. Each test saves a login as uid 501 except the two danmaku ones, which open the
 * video without one.
 */
package com.brirenix.hanju.media.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.module.input.fragment.InputDanmakuFragment3;
import com.brirenix.hanju.module.input.view.PortraitDanmakuSendView;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.dialog.style.SecondaryVideoPostDialogFragment;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** A short video on top, its detail below: intro, like, comments and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class VideoShortTopPlayActivityTest {

    /**
     * Kept from startShared so the tests can read the records behind each screen and compare them
     * with what is shown.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /** The intro's comment count opens the video's comments. */
    private static RecyclerView openComments(VideoShortTopPlayActivity activity) {
        activity.findViewById(R.id.tv_short_video_intro_comment).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.rv_short_video_posts);
    }

    /**
     * gvid picks the video and from is set to push; the idle after setup lets posted start-up work
     * run before a test looks at the views.
     */
    private static VideoShortTopPlayActivity open(String gvid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShortTopPlayActivity.class);
        intent.putExtra("gvid", gvid);
        intent.putExtra("from", "push");
        VideoShortTopPlayActivity activity = Robolectric.buildActivity(VideoShortTopPlayActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheVideoAndLikesIt() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoShortTopPlayActivity activity = open("g1");
        TextView title = activity.findViewById(R.id.tv_short_video_intro_title);
        // The intro is filled only after the video's data arrives, so the title is polled before
        // being asserted.
        waitFor(() -> "《春日来信》雨中读信名场面".contentEquals(title.getText()));
        assertEquals("《春日来信》雨中读信名场面", title.getText().toString());
        // the player shows the same video
        TextView playerTitle = activity.findViewById(R.id.tv_short_video_title);
        assertEquals("《春日来信》雨中读信名场面", playerTitle.getText().toString());
        // related videos of the same category / author are listed
        RecyclerView related = activity.findViewById(R.id.rv_short_video_intro_related);
        assertTrue(related.getAdapter().getItemCount() > 1);

        // The like count is read from the stored video before the tap and from the same object
        // after it, so the server's update must land in that object: 12 likes before means 13
        // expected.
        JsonObject video = sServer.getStore().find("videos", "gvid", "g1");
        long likes = video.get("like").getAsLong();
        TextView like = activity.findViewById(R.id.tv_short_video_intro_like);
        like.performClick();
        // isSelected turning true marks the like as accepted, and only then is the stored count
        // checked.
        waitFor(like::isSelected);
        assertTrue(like.isSelected());
        assertEquals(likes + 1, video.get("like").getAsLong());
    }

    @Test
    public void aReplyToACommentReachesTheServer() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoShortTopPlayActivity activity = open("g1");
        RecyclerView posts = openComments(activity);
        // g1 has exactly two comments, so the wait stops at two and the equality below catches any
        // extra.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() >= 2);
        assertEquals(2, posts.getAdapter().getItemCount());
        // the rows as the screen lays them out: newest first, "雨声配乐太好了。" then
        // "读信那段看哭了。" (pid 101, three replies)
        waitFor(() -> posts.findViewHolderForAdapterPosition(1) != null);
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        // find is checked for a view as well, because the dialog can exist before its view does.
        waitFor(() -> find(activity) != null && find(activity).getView() != null);
        SecondaryVideoPostDialogFragment dialog = find(activity);
        assertNotNull(dialog);
        RecyclerView replies = dialog.getView().findViewById(R.id.secondary_post_rv);
        // the post on top and its replies below it
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() >= 2);
        assertTrue(replies.getAdapter().getItemCount() >= 2);

        dialog.getView().findViewById(R.id.secondary_post_write_rl).performClick();
        shadowOf(getMainLooper()).idle();
        // The reply input is a DialogFragment tagged by its class name in the activity's manager;
        // its fields are in the dialog's own window, not in the fragment's view.
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InputReplyCommentFragment.class.getName());
        assertNotNull(input);
        View box = input.getDialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.comment_begin_view_et)).setText("结尾那封信我也看哭了");
        box.findViewById(R.id.comment_begin_view_submit).performClick();
        // Polls the store until the reply lands, then requires exactly one copy under comment 101,
        // written by uid 501, the logged-in user.
        waitFor(() -> !replyTo(101, "结尾那封信我也看哭了").isEmpty());
        List<JsonObject> stored = replyTo(101, "结尾那封信我也看哭了");
        assertEquals(1, stored.size());
        assertEquals(501, stored.get(0).get("uid").getAsLong());
    }

    /**
     * Matches comments by parent post id and exact text across all of the store's comments.
     */
    private static List<JsonObject> replyTo(long pid, String content) {
        return sServer.getStore().where("comments", c -> c.get("pid").getAsLong() == pid
                && content.equals(c.get("content").getAsString()));
    }

    @Test
    public void theIntroCountsANewComment() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoShortTopPlayActivity activity = open("g2");
        TextView count = activity.findViewById(R.id.tv_short_video_intro_comment);
        // g2 starts with one comment; after sending, the count must become 2 without the screen
        // being reopened.
        waitFor(() -> "1".contentEquals(count.getText()));
        count.performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_short_video_post_input)).setText("海鲜汤那段也想学");
        activity.findViewById(R.id.tv_short_video_post_send).performClick();
        waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());
    }

    /** A danmaku sent on the video is saved on it (vid v1) and comes back over it when it is opened again. */
    @Test
    public void aSentDanmakuIsServedBackForTheVideo() throws Exception {
        VideoShortTopPlayActivity activity = open("g1");
        // The player fragment is added after setup, so the activity's fragments are polled until
        // one is a ShortVideoPlayFragment.
        ShortVideoPlayFragment player = waitFor(() -> (ShortVideoPlayFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ShortVideoPlayFragment).findFirst().orElse(null));
        TextView title = activity.findViewById(R.id.tv_short_video_title);
        // Waiting for the title makes sure the video is loaded before the danmaku button is
        // tapped.
        waitFor(() -> "《春日来信》雨中读信名场面".contentEquals(title.getText()));
        activity.findViewById(R.id.tv_short_video_detail_send_danmaku).performClick();
        // The danmaku input opens in the player's child fragment manager, tagged with
        // InputDanmakuFragment3's class name.
        androidx.fragment.app.Fragment input = waitFor(() -> player.getChildFragmentManager()
                .findFragmentByTag(InputDanmakuFragment3.class.getName()));
        // The input's first child view is the send box holding the edit field and the send button.
        PortraitDanmakuSendView box = (PortraitDanmakuSendView) ((ViewGroup) input.getView()).getChildAt(0);
        ((EditText) box.findViewById(R.id.danmaku_send_edit)).setText("又看哭了");
        box.findViewById(R.id.danmaku_send_tv).performClick();
        // Half a second of clock lets the send go out before the store is polled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        JsonObject sent = waitFor(() -> sServer.getStore().where("danmaku", d -> "又看哭了".equals(d.get("text").getAsString())
                && "v1".equals(d.get("pid").getAsString())).stream().findFirst().orElse(null));
        // If nothing was stored, the failure message shows the latest toast.
        assertNotNull("drawn: " + ShadowToast.getTextOfLatestToast(), sent);

        // Opening g1 again builds a new activity, which has to load the video's danmaku from the
        // server.
        VideoShortTopPlayActivity again = open("g1");
        HJDanmakuView danmaku = again.findViewById(R.id.danmaku_view);
        // A 320 by 180 bitmap gives the danmaku view a target to draw on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // The clock moves past the danmaku's stored time t plus 500 ms: with t of 3000, the looper
        // runs 3.5 s, so the danmaku is due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(sent.get("t").getAsLong() + 500));
        // Each poll draws once more before reading the visible danmaku.
        assertTrue(waitFor(() -> {
            danmaku.draw(canvas);
            return danmaku.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> "又看哭了".contentEquals(d.text));
        }));
    }

    /** A reply long-pressed in a comment's replies offers 复制, which copies the reply's text. */
    @Test
    public void aReplysMenuCopiesItsText() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoShortTopPlayActivity activity = open("g1");
        RecyclerView posts = openComments(activity);
        waitFor(() -> posts.findViewHolderForAdapterPosition(1) != null);
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Polls until the replies dialog and its view exist, returning the replies list.
        RecyclerView replies = waitFor(() -> find(activity) != null && find(activity).getView() != null
                ? (RecyclerView) find(activity).getView().findViewById(R.id.secondary_post_rv) : null);
        waitFor(() -> replies.getAdapter().getItemCount() >= 2);
        // A tall exact height lets the list create rows further down, so the reply's row exists
        // for findAny.
        replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 1080, 4000);
        View reply = ShownText.findAny(replies, "谢谢喜欢，后面还有剪辑。");
        // The match is a TextView inside a row; climbing until the parent is the list gives the
        // row itself, which takes the long press.
        while (reply.getParent() != replies) {
            reply = (View) reply.getParent();
        }
        reply.performLongClick();
        // The menu is a PopupWindow, read back as the latest one that Robolectric's shadow
        // application recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View menuView = menu.getContentView();
        // AT_MOST lets the menu size itself within 1080 by 400 before its items are searched.
        menuView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        menuView.layout(0, 0, 1080, 400);
        View copy = ShownText.findAny(menuView, "复制");
        ((View) copy.getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谢谢喜欢，后面还有剪辑。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The detail's danmaku switch turned off hides the danmaku over the video; on shows them again. */
    @Test
    public void theDanmakuSwitchHidesAndShowsTheDanmaku() {
        VideoShortTopPlayActivity activity = open("g1");
        HJDanmakuView danmaku = activity.findViewById(R.id.danmaku_view);
        assertTrue(danmaku.isShown());
        // Close and open are separate views, and each tap is followed by idle so the change
        // applies before isShown is read.
        activity.findViewById(R.id.fl_short_video_detail_danmaku_close).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(danmaku.isShown());
        activity.findViewById(R.id.fl_short_video_detail_danmaku_open).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(danmaku.isShown());
    }

    private static SecondaryVideoPostDialogFragment find(VideoShortTopPlayActivity activity) {
        // Only one level of children is searched: the replies dialog is found as a child of a
        // top-level fragment, not among the activity's own fragments.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SecondaryVideoPostDialogFragment) {
                    return (SecondaryVideoPostDialogFragment) child;
                }
            }
        }
        return null;
    }
}
