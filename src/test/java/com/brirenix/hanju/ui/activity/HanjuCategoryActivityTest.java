package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.HanjuCategoryAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The series library opened on a type: its filter header starts on that type; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class HanjuCategoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void startsOnTheGivenTypeAndBackCloses() {
        Intent intent = new Intent().putExtra("video_type", 1);
        HanjuCategoryActivity activity = Robolectric.buildActivity(HanjuCategoryActivity.class, intent).setup().get();
        HanjuCategoryAdapter adapter = (HanjuCategoryAdapter)
                ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter();
        assertEquals(Integer.valueOf(1), adapter.getStype());
        assertEquals(null, adapter.getCid());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
