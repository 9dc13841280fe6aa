/*
 * Feeds PtrIndicator positions to CustomPtrUiHandler.onUIPositionChange with a refresh offset of
 * 120, then reads the state text. Each setCurrentPos moves the previous current position into the
 * indicator's last position. A pair such as 118 then 122 is therefore a move across the offset.
 * The text switches only while the touch is down and the move crosses 120 strictly.
 */
package com.brirenix.hanju.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull header's text switches only when the finger crosses the refresh offset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomPtrUiHandlerTest {

    @Test
    public void textFollowsCrossingOfRefreshOffset() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        CustomPtrUiHandler handler = new CustomPtrUiHandler(app);
        TextView state = handler.findViewById(R.id.text_state);
        // The frame serves only to supply the refresh offset.
        PtrFrameLayout frame = new PtrFrameLayout(app);
        frame.setOffsetToRefresh(120);
        PtrIndicator indicator = new PtrIndicator();

        indicator.setCurrentPos(118);
        // The last position is 118 and the current one 122: an upward crossing while touched gives
        // let-go-to-refresh.
        indicator.setCurrentPos(122);
        handler.onUIPositionChange(frame, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        assertEquals(app.getString(R.string.let_go_to_refresh), state.getText().toString());

        // released: no change even when crossing back
        indicator.setCurrentPos(118);
        // Now 122 to 118, a downward crossing, but with the touch released the text stays.
        handler.onUIPositionChange(frame, false, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        assertEquals(app.getString(R.string.let_go_to_refresh), state.getText().toString());

        indicator.setCurrentPos(122);
        // 122 to 118 while touched is a downward crossing, so the text goes back to
        // pull-to-refresh.
        indicator.setCurrentPos(118);
        handler.onUIPositionChange(frame, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        assertEquals(app.getString(R.string.pull_to_refresh), state.getText().toString());

        // exactly at the offset changes nothing
        indicator.setCurrentPos(122);
        // 118 to 122 while touched sets let-go again; the next step, 122 to 120, lands on the
        // offset without going below it.
        handler.onUIPositionChange(frame, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        indicator.setCurrentPos(120);
        handler.onUIPositionChange(frame, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        assertEquals(app.getString(R.string.let_go_to_refresh), state.getText().toString());
    }
}
