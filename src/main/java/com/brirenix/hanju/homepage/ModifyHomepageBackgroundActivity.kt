/*
 * Lets the user pick the personal home page background from those the server offers, and saves the
 * choice. onCreate builds the list and wires the back and save buttons, then starts
 * loadBackgrounds. That fetches the list on the IO dispatcher and marks the entry whose url equals
 * the session's current background. saveBackground reads the adapter's selection and sends it. On
 * success it stores the url in UserSession, posts BusEventRefreshUserInfo on the EventBus and
 * closes the screen.
 */
package com.brirenix.hanju.homepage

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventRefreshUserInfo
import com.brirenix.hanju.homepage.bean.SvrBackgroundItem
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.HomepageBackgroundService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Lets the logged-in user pick the background of the personal home page from those the server
 * offers: the current one is marked, saving sends the chosen one and keeps it in the session.
 */
class ModifyHomepageBackgroundActivity : BaseHJFragmentActivity() {

    /**
     * Both are set in onCreate, before loadBackgrounds or a save tap can touch them.
     */
    private lateinit var mAdapter: BackgroundListAdapter
    private lateinit var mSaveTV: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_homepage_background)
        setImmerseLayout(findViewById(R.id.modify_bg_title_rl))

        val recyclerView = findViewById<RecyclerView>(R.id.modify_bg_recycler)
        val layoutManager = VirtualLayoutManager(this)
        // The DelegateAdapter is built with the same VirtualLayoutManager the RecyclerView uses,
        // and the list adapter is added to it.
        recyclerView.layoutManager = layoutManager
        val delegateAdapter = DelegateAdapter(layoutManager)
        mAdapter = BackgroundListAdapter()
        delegateAdapter.addAdapter(mAdapter)
        recyclerView.adapter = delegateAdapter

        findViewById<View>(R.id.modify_bg_back_rl).setOnClickListener { finish() }
        mSaveTV = findViewById(R.id.modify_bg_save_tv)
        mSaveTV.setOnClickListener { saveBackground() }

        loadBackgrounds()
    }

    private fun loadBackgrounds() {
        lifecycleScope.launch {
            val result = AppDispatchers.withIO {
                ServiceFactory.create(HomepageBackgroundService::class.java).getBackgrounds()
            }
            // On a failed answer a network toast is shown and the list stays empty; nothing is
            // retried.
            if (result == null || result.rescode != 0) {
                ToastUtils2.show(R.string.net_broken)
                return@launch
            }
            val list = result.backgrounds ?: emptyList()
            val current = UserSession.background()
            // indexOfFirst gives -1 when no offered url equals the session's background, for
            // example when none is set, and setData receives that -1.
            mAdapter.setData(list, list.indexOfFirst { it.url == current })
        }
    }

    /** Nothing chosen, or the current background chosen again, just closes the screen. */
    private fun saveBackground() {
        val item: SvrBackgroundItem? = mAdapter.selectedBid
        if (item == null || item.url == UserSession.background()) {
            finish()
            return
        }
        // The button is off while the request runs, so repeated taps do not send again.
        mSaveTV.isEnabled = false
        lifecycleScope.launch {
            val result = AppDispatchers.withIO {
                ServiceFactory.create(HomepageBackgroundService::class.java).setBackground(item)
            }
            // It is re-enabled before the answer is checked, so it is back on after success and
            // failure alike.
            mSaveTV.isEnabled = true
            if (result != null && result.rescode == 0) {
                UserSession.setBackground(item.url)
                ToastUtils2.show(R.string.modify_background_success)
                EventBus.getDefault().post(BusEventRefreshUserInfo())
                finish()
            } else if (result != null && result.rescode == UserSession.CODE_LOGIN_EXPIRED) {
                UserSession.handleError(result.rescode, this@ModifyHomepageBackgroundActivity)
            } else {
                ToastUtils2.show(R.string.change_failed)
            }
        }
    }
}
