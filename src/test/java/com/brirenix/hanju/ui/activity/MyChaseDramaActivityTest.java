package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My chase": the series being watched, and back closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class MyChaseDramaActivityTest {

    @Test
    public void listsTheWatchedSeries() throws Exception {
        VideoPlayHistoryDao dao = MyApplication.getRoomDatabase().getVideoPlayHistoryDao();
        dao.deleteAll();
        for (int i = 1; i <= 3; i++) {
            VideoPlayHistoryView view = new VideoPlayHistoryView();
            view.setSid("s" + i);
            view.setName("Series " + i);
            view.setType(VideoPlayHistoryView.TYPE_SERIES);
            view.setUpdateTime(i);
            dao.insert(view);
        }

        MyChaseDramaActivity activity = Robolectric.buildActivity(MyChaseDramaActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_pw_recycler);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_tv).getVisibility());

        activity.findViewById(R.id.back_rl).performClick();
        assertTrue(activity.isFinishing());
    }
}
