/*
 * Hosts the search screen: onCreate sets the layout, applies immersive styling to the top bar and
 * adds a SearchFragment2 carrying the launching intent's "from" extra. Screenshot data is tagged
 * "search" and includes the stored search history. Touches that reach the activity itself dismiss
 * the soft keyboard.
 */
package com.brirenix.hanju.search.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.module.screenshot.ScreenShotData
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder
import com.brirenix.hanju.module.screenshot.ScreenshotReportData
import com.brirenix.hanju.model.helper.SearchHistoryStore
import com.brirenix.hanju.search.fragment.SearchFragment2

class SearchActivity : BaseHJFragmentActivity() {

    override fun createScreenShotData(): ScreenShotData {
        return ScreenShotData("search").apply {
            addReportData(ScreenshotDataBuilder.build(ScreenshotReportData().apply {
                // History is read when the screenshot data is built, so it reflects searches made
                // up to that moment.
                history = SearchHistoryStore.history()
            }))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setImmerseLayout(findViewById(R.id.search_top_ll))
        // May be null when the caller sets no extra; the null is passed on to the fragment
        // unchanged.
        val from = intent.getStringExtra("from")
        val bundle = Bundle().apply {
            putString("from", from)
        }
        val fragment = SearchFragment2().also {
            it.arguments = bundle
        }

        supportFragmentManager.beginTransaction().apply {
            add(R.id.root_layout, fragment)
        }.commitAllowingStateLoss()
    }

    // Any touch outside an input hides the soft keyboard.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            // The call's own result is returned, so the touch counts as handled only when the
            // keyboard was actually hidden.
            return hideSoftInputFromWindow(
                currentFocus?.windowToken,
                InputMethodManager.RESULT_UNCHANGED_SHOWN
            )
        }
    }

}
