package com.brirenix.hanju.contribute.ui;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.VideoDraftManagerActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 重新投稿 on a rejected draft opens the form filled with it, its own category kept; back leaves the
 * form as it is. Without a star the form has no default category; a sub-category picked in the
 * picker fills it, and the picker closed by back keeps it. A star's default tags take the place of
 * a saved draft's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftSubmitActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void resubmitFormIsFilledAndBackLeavesIt() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoDraftManagerActivity2 manager = Robolectric.buildActivity(VideoDraftManagerActivity2.class).setup().get();
        Fragment all = manager.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = all.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the rejected draft, on top
        list.getChildAt(0).findViewById(R.id.btn_operation).performClick();
        Intent form = shadowOf(manager).getNextStartedActivity();

        VideoDraftSubmitActivity submit = Robolectric.buildActivity(VideoDraftSubmitActivity.class, form).setup().get();
        TextView category = submit.findViewById(R.id.vd_video_category_tv);
        assertEquals("海边的厨房 做饭片段", ((TextView) submit.findViewById(R.id.vd_title_et)).getText().toString());
        // the picker's categories have come: the draft keeps its own category, not the default
        waitFor(() -> ((RecyclerView) submit.findViewById(R.id.rv_category_son)).getAdapter().getItemCount() == 2);
        assertEquals("名场面", category.getText().toString());

        // the category picker is not open: back leaves the form and keeps its category
        submit.onBackPressed();
        assertTrue(submit.isFinishing());
        assertEquals("名场面", category.getText().toString());
    }

    @Test
    public void categoryPickerKeepsTheCategoryUntilAPick() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        Intent form = new Intent(RuntimeEnvironment.getApplication(), VideoDraftSubmitActivity.class)
                .putExtra("videoInfo", new PhotoInfo());
        VideoDraftSubmitActivity submit = Robolectric.buildActivity(VideoDraftSubmitActivity.class, form).setup().get();
        TextView category = submit.findViewById(R.id.vd_video_category_tv);
        submit.findViewById(R.id.vd_video_category_rl).performClick();
        RecyclerView subs = waitFor(() -> {
            RecyclerView list = submit.findViewById(R.id.rv_category_son);
            return list != null && list.getChildCount() == 2 ? list : null;
        });
        // no star (sid -1): the picker lists the categories, the form gets no default
        assertEquals("", category.getText().toString());
        subs.getChildAt(1).performClick();
        assertEquals("剧集片段一花絮", category.getText().toString());

        submit.findViewById(R.id.vd_video_category_rl).performClick();
        submit.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(submit.isFinishing());
        assertEquals("剧集片段一花絮", category.getText().toString());
    }

    /** A draft saved on the device, opened again to edit it, shows the category it was saved with. */
    @Test
    public void aSavedDraftKeepsItsCategory() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoDraftEntity draft = new VideoDraftEntity();
        draft.setDraftId(System.currentTimeMillis());
        draft.setUid("501");
        draft.setTitle("片场花絮");
        draft.setType(12);
        draft.save();
        Intent form = new Intent(RuntimeEnvironment.getApplication(), VideoDraftSubmitActivity.class)
                .putExtra("draftId", draft.getDraftId());
        VideoDraftSubmitActivity submit = Robolectric.buildActivity(VideoDraftSubmitActivity.class, form).setup().get();
        TextView category = submit.findViewById(R.id.vd_video_category_tv);
        waitFor(() -> category.getText().length() > 0);
        assertEquals("剧集片段一花絮", category.getText().toString());
        draft.delete();
    }

    /** A draft saved on the device with two tags, opened for star 1: the star's one tag replaces both. */
    @Test
    public void aStarsDefaultTagReplacesTheDraftsTags() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoDraftEntity draft = new VideoDraftEntity();
        draft.setDraftId(System.currentTimeMillis());
        draft.setUid("501");
        draft.setTitle("片场花絮");
        draft.setLabelList(java.util.Arrays.asList("海边", "花絮"));
        draft.save();
        ActionRouter.instance.get().setSid(1);
        try {
            Intent form = new Intent(RuntimeEnvironment.getApplication(), VideoDraftSubmitActivity.class)
                    .putExtra("draftId", draft.getDraftId());
            ActivityController<VideoDraftSubmitActivity> page = Robolectric.buildActivity(VideoDraftSubmitActivity.class, form).create();
            RecyclerView tags = page.get().findViewById(R.id.vd_recycler_view);
            // the rows show the draft's tags before the star's tag comes
            tags.measure(0, 0);
            tags.layout(0, 0, 1080, 1920);
            page.start().resume().visible();
            TextView first = waitFor(() -> {
                tags.measure(0, 0);
                tags.layout(0, 0, 1080, 1920);
                TextView row = tags.getChildCount() > 1 ? tags.getChildAt(0).findViewById(R.id.label_content) : null;
                return row != null && "金敏智".contentEquals(row.getText()) ? row : null;
            });
            assertEquals("金敏智", first.getText().toString());
            TextView second = tags.getChildAt(1).findViewById(R.id.label_content);
            assertEquals("", second.getText().toString());
            assertTrue(second.isFocusable());
        } finally {
            ActionRouter.instance.get().setSid(-1);
            draft.delete();
        }
    }
}
