/*
 * Checks ShortVideoReportActivity end to end against the shared StandInServer. open builds the
 * screen for a given gvid with an author name, pickReason lays out the reason list and taps one
 * row, and reportsOf counts the reports the server's store holds for a gvid and reason type. A
 * valid report is counted before and after sending to show one new record. A report for a gvid the
 * server does not know must show the server-error toast and leave the page open. Counting before
 * and after, rather than from zero, keeps the first test correct even when the shared store
 * already holds reports.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a short video: pick a reason, write why, send; the server keeps the report. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoReportActivityTest {

    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /**
     * Idles once after setup so that work the activity posted to the main looper while starting
     * has run before callers read its views.
     */
    private static ShortVideoReportActivity open(String gvid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoReportActivity.class);
        intent.putExtra("gvid", gvid);
        intent.putExtra("authorName", "剪辑阿宇");
        ShortVideoReportActivity activity = Robolectric.buildActivity(ShortVideoReportActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void pickReason(ShortVideoReportActivity activity, int position) {
        RecyclerView reasons = activity.findViewById(R.id.videoReport_options);
        // Measured at 1080 px wide and up to 1920 px tall so the rows exist. For a row that was
        // never laid out, findViewHolderForAdapterPosition returns null and the click would throw.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Walks every report in the store and counts those whose gvid matches and whose type equals
     * the given one. Records without a gvid are skipped, and each record with a matching gvid must
     * carry a type field.
     */
    private static int reportsOf(String gvid, int type) {
        int n = 0;
        for (JsonElement e : sServer.getStore().all("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("gvid") && gvid.equals(r.get("gvid").getAsString()) && r.get("type").getAsInt() == type) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void pickedReasonIsSentAndThePageCloses() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ShortVideoReportActivity activity = open("g2");
        TextView author = activity.findViewById(R.id.tv_author);
        assertTrue(author.getText().toString().contains("剪辑阿宇"));
        RecyclerView reasons = activity.findViewById(R.id.videoReport_options);
        assertEquals(9, reasons.getAdapter().getItemCount());

        // the second reason is "boring" (type 5); its hint replaces the first one's
        pickReason(activity, 1);
        TextView hint = activity.findViewById(R.id.tv_selected);
        assertEquals(activity.getString(R.string.video_report_reason_tip_23567), hint.getText().toString());
        ((EditText) activity.findViewById(R.id.report_details)).setText("片段和标题不符");

        // Counted before sending, so with gvid g2 and type 5, a count of n before must become n +
        // 1 after.
        int before = reportsOf("g2", 5);
        activity.findViewById(R.id.video_report_btn).performClick();
        // The page finishing is the sign that the send succeeded, so the toast and the store are
        // checked only after it.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.video_report_suc)));
        assertEquals(before + 1, reportsOf("g2", 5));
    }

    @Test
    public void aVideoTheServerDoesNotKnowIsNotReported() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ShortVideoReportActivity activity = open("no-such-video");
        // Sends without picking a reason or writing details. The test waits for the server-error
        // toast that the unknown gvid produces.
        activity.findViewById(R.id.video_report_btn).performClick();
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.video_report_server_error)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.video_report_server_error)));
        // the user stays on the page and can try again
        assertFalse(activity.isFinishing());
    }
}
