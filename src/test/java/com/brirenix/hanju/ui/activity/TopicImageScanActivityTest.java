/*
 * Builds a nine-grid of topic photos inside a throwaway host activity, taps one cell and captures
 * the Intent the tap starts, then launches TopicImageScanActivity from that Intent to check its
 * pager. photos() makes the data and tapGridCell() drives the adapter by hand: it creates one
 * holder, binds it and clicks it. Each test idles the main looper after setup, so the pager's
 * adapter and current item are settled before they are read.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.ui.adapters.NineGridPhotoAdapter;
import com.brirenix.hanju.ui.view.TopicImageScanView;
import com.ralmeza.common.base.ui.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A topic's photo grid opens the picture viewer at the tapped photo; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class TopicImageScanActivityTest {

    /**
     * Builds count PictureSource entries on the configured API host whose image and thumb URLs
     * differ only by index i; a count of 0 gives an empty list.
     */
    private static List<PictureSource> photos(int count) {
        List<PictureSource> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PictureSource source = new PictureSource();
            source.setImage(AppConfig.getInstance().getApiHost() + "/img/topic_" + i + ".jpg");
            source.setThumb(AppConfig.getInstance().getApiHost() + "/img/topic_" + i + "_s.jpg");
            list.add(source);
        }
        return list;
    }

    /** Taps the cell at adapterPosition of a nine-grid holding the photos; returns the Intent it starts. */
    private static Intent tapGridCell(List<PictureSource> photos, int adapterPosition) {
        // The bare Activity serves as the Context of the cell, so the Intent started by the click
        // is recorded on its shadow and read back at the end.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        NineGridPhotoAdapter adapter = new NineGridPhotoAdapter();
        // The width and the photo list are set before onCreateViewHolder, because the holder is
        // built and bound from this adapter state.
        adapter.setParentWidth(900);
        adapter.setPhotoList(photos);
        // The holder is made for the view type of that same position and bound to it without any
        // RecyclerView, so the click runs the listener bound for that cell.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(adapterPosition));
        adapter.onBindViewHolder(holder, adapterPosition);
        holder.itemView.findViewById(R.id.photo_iv).performClick();
        // Gives null when the click started nothing, which the first test guards with
        // assertNotNull.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void gridTapOpensViewerAtThatPhoto() {
        Intent intent = tapGridCell(photos(3), 2);
        assertNotNull(intent);
        assertEquals(TopicImageScanActivity.class.getName(), intent.getComponent().getClassName());

        TopicImageScanActivity viewer = Robolectric.buildActivity(TopicImageScanActivity.class, intent).setup().get();
        // Idling runs the viewer's posted work, so the pager's adapter and current item are in
        // place before they are read.
        shadowOf(getMainLooper()).idle();
        HackyViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // With three photos there is no blank cell, so cell 2 maps to photo index 2 and the viewer
        // opens on the third of three pages.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void fourPhotosSkipTheBlankCellAndTapCloses() {
        // Four photos lay out as 2 + blank + 2: cell 3 shows photo index 2.
        Intent intent = tapGridCell(photos(4), 3);
        TopicImageScanActivity viewer = Robolectric.buildActivity(TopicImageScanActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        HackyViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // The pager holds several pages as children; the page for item 2 is found by its one-based
        // label 3/4 rather than by child position.
        TopicImageScanView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TopicImageScanView child = (TopicImageScanView) pager.getChildAt(i);
            if ("3/4".equals(child.getIndexText())) {
                page = child;
            }
        }
        assertNotNull(page);
        page.performClick();
        // A click on the page finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
