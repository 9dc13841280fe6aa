/*
 * Hosts the search screen, whose content comes from the SearchVideoFragment declared in the
 * layout. The activity itself adds only the immersive top bar, a stats event for received text and
 * keyboard dismissal on touch.
 */
package com.brirenix.hanju.ui.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.HjRxAppCompactActivity;
import com.brirenix.hanju.model.net.StatApi;
import com.brirenix.hanju.ui.fragments.SearchVideoFragment;

public class SearchActivity extends HjRxAppCompactActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);

        initViews();
    }
    
    @Override
    protected void onTextReceived(String test) {
        // Any received text is logged as a plain search event; the text itself is not passed on.
        StatApi.logEvent("search", null, null, null);
    }
    
    private void initViews() {
        setImmerseLayout(findViewById(R.id.search_detail_top_rl));
        FragmentManager fm = getFragmentManager();
        SearchVideoFragment fragment = (SearchVideoFragment) fm.findFragmentById(R.id.search_fragment);
        fm.beginTransaction().commit();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View focus = getCurrentFocus();
        if (focus == null) {
            // no focused view, so no soft keyboard to hide
            return false;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch that reaches the activity hides the focused view's soft keyboard; the result is
        // true only if the keyboard was actually hidden, otherwise the event is left unconsumed.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
