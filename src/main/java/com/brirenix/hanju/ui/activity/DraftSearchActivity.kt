/*
 * Searches the user's drafts by keyword and lists the results, with paging. Text typed in the
 * search field only toggles the clear button. Pressing Enter or sending editor action 3 stores the
 * trimmed keywords and asks DraftViewModel to search. The view model's draftList results are
 * observed to switch between the list and the empty view. Each result is also handed to a
 * PageRequestAgent, which requests later pages with the stored keywords. Deletes chosen in the
 * adapter are sent back to the view model by draft id.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtil
import com.brirenix.hanju.contribute.model.DraftViewModel
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft
import com.brirenix.hanju.contribute.model.bean.DraftListBean
import com.brirenix.hanju.model.bean.DraftItem
import com.brirenix.hanju.model2.tools.data.UIResourceObserver
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.ui.adapters.DraftManageAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView

/**
 * 搜索草稿
 *
 */
class DraftSearchActivity : BaseHJFragmentActivity(), DraftManageAdapter.AdapterCallback {

    private var mSearchET: EditText? = null
    private var mSearchTV: TextView? = null
    private var mClearRL: RelativeLayout? = null
    private var mRecyclerView: PosWatcherRecyclerView? = null
    private var mAdapter: DraftManageAdapter? = null
    private var mEmptyLL: LinearLayout? = null
    private var mDraftViewModel: DraftViewModel? = null
    /**
     * Drives paging for the list and receives every loaded result from onLoaded.
     */
    private var mPageRequestAgent: PageRequestAgent<SvrVideoDraft>? = null
    /**
     * Last submitted search, not the current field text. Later pages reuse it, so editing the
     * field without submitting does not change what paging fetches.
     */
    private var mKeywords = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_draft_search)
        setImmerseLayout(findViewById(R.id.root_view))
        // initViews must run before initViewModel, because the page agent attaches to the recycler
        // view and adapter created there. The editor listener reads mDraftViewModel only when it
        // fires, after both have run.
        initViews()
        initViewModel()
    }

    private fun initViews() {
        mSearchET = findViewById(R.id.s_search_et)
        mSearchTV = findViewById(R.id.tv_cancel)
        mClearRL = findViewById(R.id.rl_clear_edt_container)
        mRecyclerView = findViewById(R.id.recycler_view)
        mEmptyLL = findViewById(R.id.ll_no_content)
        mAdapter = DraftManageAdapter()
        mAdapter?.setAdapterCallback(this)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.itemAnimator = null
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mSearchET?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Whitespace-only text counts as empty, so the clear button stays hidden for input
            // like "  ".
            override fun afterTextChanged(s: Editable?) {
                var keywords = mSearchET?.text.toString()
                keywords = keywords.trim()
                mClearRL?.visibility = if (TextUtils.isEmpty(keywords)) View.GONE else View.VISIBLE
            }
        })
        mSearchET?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == 3 || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // For Enter, only the key-up event searches, so one press searches once. Both down
                // and up are still consumed by returning true.
                if (actionId == 3 || event!!.action == KeyEvent.ACTION_UP) {
                    var keywords = mSearchET?.text.toString()
                    keywords = keywords.trim()
                    // Blank input is consumed but starts no search and leaves mKeywords unchanged.
                    if (!TextUtils.isEmpty(keywords)) {
                        mKeywords = keywords
                        mDraftViewModel?.searchDrafts(keywords, null)
                        closeInputKeyboard()
                    }
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // Setting empty text fires afterTextChanged, which hides this clear button again.
        mClearRL?.setOnClickListener { mSearchET?.setText("") }
        mSearchTV?.setOnClickListener { finish() }
        mSearchET?.requestFocus()
    }

    private fun initViewModel() {
        mDraftViewModel = ViewModelProvider(this).get(DraftViewModel::class.java)
        mDraftViewModel?.draftList?.observe(this, object : UIResourceObserver<DraftListBean>() {
            override fun onFailed(data: DraftListBean?) {
                ToastUtil.show(R.string.common_request_failed)
            }

            override fun onLoaded(data: DraftListBean) {
                // The list or empty view is toggled only when the result reports success. The
                // agent below is given the result either way.
                if (data.isSuccess) {
                    val datas = data.pageItems
                    val hasVideo = !datas.isEmpty()
                    mRecyclerView?.visibility = if (hasVideo) View.VISIBLE else View.GONE
                    mEmptyLL?.visibility = if (hasVideo) View.GONE else View.VISIBLE
                }
                // Failures reach only onFailed's toast, so the agent is not told about failed
                // loads.
                mPageRequestAgent?.onPageLoaded(data)
            }
        })

        mPageRequestAgent = object : PageRequestAgent<SvrVideoDraft>() {
            // Ignores pn and fromUser. It repeats the stored keywords and passes ps, whereas the
            // first search from the editor passes null.
            override fun requestPage(pn: Int, ps: Int, fromUser: Boolean) {
                mDraftViewModel?.searchDrafts(mKeywords, ps)
            }
        }
        mPageRequestAgent?.attachRecyclerView(mRecyclerView)
        mPageRequestAgent?.attachAdapter(mAdapter)
    }

    /**
     * Collects the dvid of each item's svrDraft and deletes them all in one view model call. The
     * list is assumed non-null.
     */
    override fun onSvrDelete(list: MutableList<DraftItem>?) {
        val ids = ArrayList<Int>()
        for (item in list!!) {
            val draft = item.svrDraft
            ids.add(draft.dvid)
        }
        mDraftViewModel?.deleteDraft(ids)
    }

    override fun onShowEmptyView(isShow: Boolean) {}

    /**
     * Runs for touches that no child view handled, and hides the keyboard of whichever view has
     * focus. It returns true only if the keyboard was actually hidden, and false when nothing is
     * focused.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    private fun closeInputKeyboard() {
        val systemService = getSystemService(INPUT_METHOD_SERVICE)
        // If the service is not an InputMethodManager, nothing is hidden.
        val inputMethodManager = if (systemService is InputMethodManager) systemService else null
        inputMethodManager?.hideSoftInputFromWindow(mSearchET?.windowToken, 0)

    }
}
