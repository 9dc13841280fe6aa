package com.brirenix.hanju.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "mine" tab lists the server's function entrances; an entrance opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /** The list row (a direct child of the list: one entrance of the grid) that shows the text, or null. */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void historyEntranceOpensPlayHistory() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        activity.findViewById(R.id.ll_mine).performClick();
        shadowOf(getMainLooper()).idle();
        PersonCenterFragment person = RecommendIndexFragment2Test.find(activity, PersonCenterFragment.class);
        RecyclerView list = person.getView().findViewById(R.id.person_center_recycler_view);
        View history = null;
        for (int i = 0; i < 250 && history == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            history = rowWithText(list, "观看历史");
        }
        assertNotNull(history);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the screen started while opening
        }
        history.performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlayHistoryActivity2.class.getName(), next.getComponent().getClassName());
    }
}
