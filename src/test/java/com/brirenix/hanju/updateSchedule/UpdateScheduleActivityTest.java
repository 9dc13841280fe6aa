/*
 * Checks the update schedule screen against the shared StandInServer. Before the tests, series
 * 1002 in the server's store gets every weekday from 1 to 7 as its update days, so it updates on
 * whichever past day is shown. The test then waits for the expected label anywhere in the vp_time
 * view.
 */
package com.brirenix.hanju.updateSchedule;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertNotNull;

import com.brirenix.hanju.R;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update schedule: a running series on a day gone by reads the server's 已更新, not 已完结. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScheduleActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        JsonArray everyDay = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            everyDay.add(d);
        }
        // Edits the server's stored series in place, adding an updateWeekdays field.
        StandInServer.startShared().getStore().find("series", "sid", "1002").add("updateWeekdays", everyDay);
    }

    @Test
    public void aRunningSeriesOnAPastDayReadsUpdated() throws Exception {
        UpdateScheduleActivity activity = Robolectric.buildActivity(UpdateScheduleActivity.class).setup().get();
        assertNotNull(waitFor(() -> ShownText.findAny(activity.findViewById(R.id.vp_time), "已更新")));
    }
}
