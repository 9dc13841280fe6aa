/*
 * Tests BaseLoadMoreDelegateAdapter, a DelegateAdapter that adds one footer row after the rows of
 * its sub-adapters. With a three-row sub-adapter the count is 4, and only position 3 has the
 * ITEM_LOAD_MORE type. The footer's box and hint follow setLoadMoeState. The box is hidden before
 * any state is set and at state 2. It is visible with the loading text at 0, and visible with a
 * different string at 1. The footer holder is created and bound directly, without a RecyclerView.
 */
package com.brirenix.hanju.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The load-more footer: always the last row, shown or hidden by the load state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLoadMoreDelegateAdapterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The test config uses a plain Application, so the app's own startup does not run;
        // AppConfig is initialised here before any adapter is built.
        AppConfig.getInstance().init(app);
    }

    /**
     * The smallest sub-adapter that works: three empty rows with a linear layout helper, enough to
     * push the footer to position 3.
     */
    private static class ThreeRows extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void footerIsLastRowAndFollowsTheLoadState() {
        BaseLoadMoreDelegateAdapter adapter = new BaseLoadMoreDelegateAdapter(new VirtualLayoutManager(app));
        adapter.addAdapter(new ThreeRows());

        // Three sub-adapter rows plus the one footer row.
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseLoadMoreDelegateAdapter.ITEM_LOAD_MORE, adapter.getItemViewType(3));
        assertNotEquals(BaseLoadMoreDelegateAdapter.ITEM_LOAD_MORE, adapter.getItemViewType(0));

        FrameLayout parent = new FrameLayout(app);
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, BaseLoadMoreDelegateAdapter.ITEM_LOAD_MORE);
        View box = footer.itemView.findViewById(R.id.load_more_ll);
        TextView hint = footer.itemView.findViewById(R.id.loading_hint_tv);

        // Bound before any load state is set, the footer box must be hidden; binding uses the
        // overload that takes an empty payload list.
        adapter.onBindViewHolder(footer, 3, java.util.Collections.emptyList());
        assertEquals(View.GONE, box.getVisibility());

        adapter.setLoadMoeState(0);
        adapter.onBindViewHolder(footer, 3, java.util.Collections.emptyList());
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(app.getString(R.string.load_more_loading), hint.getText().toString());

        // State 1 keeps the box visible, but with a hint other than the loading text.
        adapter.setLoadMoeState(1);
        adapter.onBindViewHolder(footer, 3, java.util.Collections.emptyList());
        assertEquals(View.VISIBLE, box.getVisibility());
        // state 1 shows the string the footer names by its fixed id 2131690048
        assertEquals(app.getString(2131690048), hint.getText().toString());

        // State 2 hides the box again, the same as before any state was set.
        adapter.setLoadMoeState(2);
        adapter.onBindViewHolder(footer, 3, java.util.Collections.emptyList());
        assertEquals(View.GONE, box.getVisibility());
    }
}
