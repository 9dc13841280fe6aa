/*
 * Checks the share picture built for a topic. CommonHelper holds the topic statically, and the
 * activity reads it from there together with the share_url extra. Once the main looper has run,
 * the filled page shows the nick, title and view count, and the QR image holds a bitmap. With no
 * topic set, no picture is produced, and saving it shows a refusal toast.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.CommonHelper;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.parse.SvrTopicVote;
import com.brirenix.hanju.model2.data.parse.SvrTopicVoteOption;
import com.brirenix.hanju.model2.data.parse.SvrUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The share picture of a topic: the topic is filled in, a QR code of the link is drawn. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicShareImageActivityTest {

    @After
    public void tearDown() {
        // The topic is static state in CommonHelper, so it is cleared after each test to keep one
        // test's topic out of the next.
        CommonHelper.setTopicInfo(null);
    }

    private static TopicInfo topic() {
        // The topic has tid 31, a title, content with HTML bold markup, a nick, 2345 views, a
        // non-null empty SvrUser, and a vote with two options.
        TopicInfo info = new TopicInfo();
        info.setTid(31);
        info.setTitle("周末一起看剧");
        info.setContent("推荐两部<b>好剧</b>");
        info.setUserNick("追剧少女");
        info.setViewCount(2345);
        info.setUser(new SvrUser());
        SvrTopicVote vote = new SvrTopicVote();
        vote.setTitle("先看哪部");
        ArrayList<SvrTopicVoteOption> options = new ArrayList<>();
        for (String text : new String[]{"鬼怪", "信号"}) {
            SvrTopicVoteOption option = new SvrTopicVoteOption();
            option.setContent(text);
            options.add(option);
        }
        vote.setOptions(options);
        info.setVote(vote);
        return info;
    }

    @Test
    public void topicAndQrCodeAreDrawn() {
        CommonHelper.setTopicInfo(topic());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicShareImageActivity.class);
        // This is the link the QR code is drawn from.
        intent.putExtra("share_url", "http://share.example/topic/31");
        CreateTopicShareImageActivity activity = Robolectric.buildActivity(CreateTopicShareImageActivity.class, intent).setup().get();
        // Running queued main-looper work lets the page finish filling in and drawing before the
        // views are read.
        shadowOf(getMainLooper()).idle();

        assertEquals("追剧少女", ((TextView) activity.findViewById(R.id.nick_name_tv)).getText().toString());
        assertEquals("周末一起看剧", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // The count is shown as the number followed by 浏览, so 2345 reads "2345浏览".
        assertEquals("2345浏览", ((TextView) activity.findViewById(R.id.topic_view_count_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topic_view_count_tv).getVisibility());
        ImageView qr = activity.findViewById(R.id.qr_code_image);
        // An image that is not a BitmapDrawable, or one with no bitmap behind it, would mean no QR
        // code was drawn.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void savingBeforeThePictureIsReadyIsRefused() {
        // With no topic set, the picture is never produced, so the save click can only refuse.
        CommonHelper.setTopicInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicShareImageActivity.class);
        intent.putExtra("share_url", "http://share.example/topic/31");
        CreateTopicShareImageActivity activity = Robolectric.buildActivity(CreateTopicShareImageActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.save_local_iv).performClick();
        assertEquals("图片还没生成好", ShadowToast.getTextOfLatestToast());
    }
}
