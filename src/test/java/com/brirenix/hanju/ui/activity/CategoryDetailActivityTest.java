/*
 * Opens `CategoryDetailActivity` with `title`, `cate` and `type` extras, as a discovery entry
 * does, and checks the title bar shows the title. It waits for the empty text because this
 * category has nothing stored or served. It then taps the search bar and checks the started intent
 * carries the title as its `from` extra.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category page opened with its title and code (as a discovery entry opens it). */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsTheTitleAndSearchesFromTheCategory() throws Exception {
        Intent intent = new Intent().putExtra("title", "电影").putExtra("cate", 3).putExtra("type", "film");
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // The title bar shows the `title` extra as given.
        assertEquals("电影", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        // nothing stored and nothing served for this category: the empty text shows
        View empty = activity.findViewById(R.id.category_detail_empty_tv);
        // Waits at most 150 rounds of a 20 ms sleep and a main-looper idle, about 3 s, and stops
        // as soon as the empty text is visible.
        for (int i = 0; i < 150 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The search bar passes the category title on as `from`, so the started search knows where
        // it came from.
        activity.findViewById(R.id.search_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("电影", next.getStringExtra("from"));
    }
}
