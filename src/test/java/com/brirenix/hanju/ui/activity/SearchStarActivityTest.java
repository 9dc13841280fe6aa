package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The star search keeps each searched word in its history; a blank word is not searched. */
@RunWith(RobolectricTestRunner.class)
public class SearchStarActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void searchKeepsHistory() {
        PrefsUtils.putString("search_history_key", "");
        Intent intent = new Intent().putExtra("from", "推荐明星");
        SearchStarActivity activity = Robolectric.buildActivity(SearchStarActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("   ");
        activity.findViewById(R.id.tv_search).performClick();
        assertTrue(PrefsUtils.getString("search_history_key", "").isEmpty());
        input.setText("金");
        activity.findViewById(R.id.tv_search).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefsUtils.getString("search_history_key", "").contains("金"));
    }
}
