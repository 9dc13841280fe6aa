/*
 * Covers the draft manager and the draft search for user 501 against the shared server, and the
 * resuming of a draft saved on the device. The manager's tab titles carry counts, its first
 * fragment lists the drafts, and deleting through the confirm dialog lowers both the first tab's
 * count and the list. The search runs on the editor's search action and shows either the matching
 * draft or the empty view. Two tests first save a local waiting draft and then check what opening
 * the manager starts. With mobile data allowed it starts the upload service. Otherwise nothing
 * starts until the upload button opens the network tip screen.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.contribute.model.VideoDraftService;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.ui.DraftNetConnectionTipActivity;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The draft manager (from the profile's contribution entry): tabs with counts, the list of the
 * user's drafts, deleting one; the draft search finds drafts by title; entering it resumes
 * uploading a draft waiting on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftManagerActivity2Test {

    /**
     * Runs once for the class, so every test uses the same server started by
     * StandInServer.startShared.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Measures and lays out the list at an exact 1080x1920 so its rows exist as child views, then
     * returns the same list so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void tabsCountTheDraftsAndOneIsDeleted() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoDraftManagerActivity2 activity = Robolectric.buildActivity(VideoDraftManagerActivity2.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_vp);
        // The page titles carry counts that arrive later, so the test waits until tab 0 reads
        // 全部(2) before checking the other tabs.
        waitFor(() -> "全部(2)".contentEquals(pager.getAdapter().getPageTitle(0)));
        assertEquals("全部(2)", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("审核中(1)", pager.getAdapter().getPageTitle(1).toString());
        // Index 3, not 2, holds the 未通过 count; tab 2 is not checked here.
        assertEquals("未通过(1)", pager.getAdapter().getPageTitle(3).toString());

        // Fragment 0 of the activity's fragment manager is taken as the 全部 page, whose recycler
        // lists both drafts.
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = all.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        laidOut(list);
        // Child 1 should be the older of the two drafts, since position 0 holds the newest.
        TextView title = list.getChildAt(1).findViewById(R.id.tv_video_name);
        assertEquals("春日来信 第1集开场", title.getText().toString());

        // delete the rejected draft (the newest, on top): the counts follow the server
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // The idle lets the confirm dialog show before getLatestDialog fetches it and its positive
        // button is pressed.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new count comes back from the server, so the test waits for 全部(1) and then checks
        // that the same list dropped to one row.
        waitFor(() -> "全部(1)".contentEquals(pager.getAdapter().getPageTitle(0)));
        assertEquals("全部(1)", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsDraftsByTitle() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        DraftSearchActivity activity = Robolectric.buildActivity(DraftSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.s_search_et);
        // onEditorAction(3) sends EditorInfo.IME_ACTION_SEARCH, the same action the keyboard's
        // search key sends.
        input.setText("春日");
        input.onEditorAction(3);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only one of the user's drafts has 春日 in its title, so the list settles at one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = laidOut(list).getChildAt(0).findViewById(R.id.tv_video_name);
        assertEquals("春日来信 第1集开场", title.getText().toString());

        // a title no draft has: the empty view shows
        input.setText("没有这个");
        input.onEditorAction(3);
        // Waits on ll_no_content becoming visible rather than on the adapter count.
        waitFor(() -> activity.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_content).getVisibility());
    }

    @Test
    public void enteringResumesAWaitingUpload() {
        UserSession.saveLogin("501", "token-501", true);
        // Mobile data is allowed before the draft is saved, so opening the manager is expected to
        // start VideoDraftService for the waiting draft.
        ContributeManager.getInstance().setAllowMobileNetwork(true);
        // The local draft is saved before the activity is built, so it already exists while the
        // activity is set up.
        VideoDraftEntity draft = saveWaitingDraft();
        VideoDraftManagerActivity2 activity = Robolectric.buildActivity(VideoDraftManagerActivity2.class).setup().get();
        // Reads the service the activity started during setup. If none was started this is null
        // and the next line fails.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(VideoDraftService.class.getName(), started.getComponent().getClassName());
        // Deletes the draft so later tests do not see it; this line is not reached if an assertion
        // fails first.
        draft.delete();
    }

    @Test
    public void onMobileDataOnlyATapAsksToUpload() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ContributeManager.getInstance().cancelAll(); // mobile data not allowed
        // onNetTipClosed is called right after cancelAll. The test then expects no tip screen on
        // entry, only after a tap.
        ContributeManager.getInstance().onNetTipClosed();
        VideoDraftEntity draft = saveWaitingDraft();
        VideoDraftManagerActivity2 activity = Robolectric.buildActivity(VideoDraftManagerActivity2.class).setup().get();
        // No activity is started on entry, so the network tip does not open by itself in this
        // state.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = laidOut(all.getView().findViewById(R.id.recycler_view));
        // Child 0 is expected to be the waiting local draft; tapping its upload button must open
        // DraftNetConnectionTipActivity.
        list.getChildAt(0).findViewById(R.id.btn_upload).performClick();
        assertEquals(DraftNetConnectionTipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        draft.delete();
    }

    /** A draft of 501 waiting on the device to be uploaded. */
    private static VideoDraftEntity saveWaitingDraft() {
        VideoDraftEntity draft = new VideoDraftEntity();
        // The current time in milliseconds becomes the draft id, so two calls get distinct ids
        // unless they run within the same millisecond.
        draft.setDraftId(System.currentTimeMillis());
        draft.setUid("501");
        draft.setVideoPath("/sdcard/DCIM/clip.mp4");
        draft.setTitle("等待上传");
        // save() stores the draft on the device; each caller deletes it when it is done.
        draft.save();
        return draft;
    }
}
