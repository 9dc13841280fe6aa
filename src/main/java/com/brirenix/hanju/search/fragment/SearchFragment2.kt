/*
 * Runs the search entry screen: a text box with a search or cancel button, a saved search history,
 * a grid of hot search words and a banner list. Every way of picking a word (typing, history, hot
 * word) ends in search(), which opens the results activity with the word, a refer tag and the
 * source passed in as the "from" argument. Setup order matters: onCreate reads the source and
 * makes the coroutine scope, onCreateView binds views and the history operator, and
 * onActivityCreated builds the hot word adapter before getData fills it. Hot words first come from
 * the repository cache and are then replaced by a network fetch.
 */
package com.brirenix.hanju.search.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ReferralNavigator
import com.brirenix.hanju.model2.data.parse.HotSearchItem
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.api.HotSearchApi
import com.brirenix.hanju.search.adapter.HotSearchAdapter
import com.brirenix.hanju.search.adapter.SearchBannerAdapter
import com.brirenix.hanju.search.helper.FoldFlowOperator
import com.brirenix.hanju.search.helper.HotWordRepository
import com.brirenix.hanju.search.helper.SearchActivityLauncher
import com.brirenix.hanju.search.view.FoldFlowView
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.brirenix.hanju.common.util.ResUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SearchFragment2 : Fragment() {

    private lateinit var mSearchET: EditText
    private lateinit var mSearchTV: TextView
    private lateinit var mClearRL: RelativeLayout
    private lateinit var mClearHisBtn: ImageView
    private lateinit var mExpandRl: LinearLayout

    /**
     * Created in onCreate and cancelled in onDestroy, so a hot word fetch still running when the
     * fragment is destroyed is cancelled.
     */
    private lateinit var mMainScope: CoroutineScope

    private lateinit var mSearchAdapter: HotSearchAdapter
    private lateinit var mSearchHistoryFlowView: FoldFlowView
    private lateinit var mHistoryOperator: FoldFlowOperator
    private lateinit var mHotSearchTitleTV: TextView
    private lateinit var mHotSearchRecyclerView: RecyclerView

    private lateinit var mSearchBanner: RecyclerView
    private lateinit var mSearchBannerAdapter: SearchBannerAdapter

    private lateinit var mHistoryTitleRl: RelativeLayout
    private lateinit var mNestedScrollView: NestedScrollView

    /**
     * Looked up lazily by hideInput and kept; closeInputKeyboard looks the service up again on
     * every call instead.
     */
    private var mInputManager: InputMethodManager? = null

    private lateinit var mGridLayoutManager: GridLayoutManager

    /**
     * The "from" argument, or empty when it is absent; it is forwarded with every search and
     * logged as the event source.
     */
    private var mSource: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initRecycler must run before getData, because cached hot words are pushed into
        // mSearchAdapter at once.
        initRecycler()
        getData()
        initListener()
        // The banner adapter is set up after getData starts, but it is only read inside the
        // launched coroutine, which MainScope dispatches on the main thread after this method
        // returns.
        initBanner()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lays out the history flow again for the new screen width.
        mHistoryOperator.updateLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSource = arguments?.getString("from", "") ?: ""
        mMainScope = MainScope()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_search2, container, false)
        mSearchET = root.findViewById(R.id.search_et)
        mSearchTV = root.findViewById(R.id.search_tv)
        mClearRL = root.findViewById(R.id.clear_rl)
        mClearHisBtn = root.findViewById(R.id.clear_his_button)
        mExpandRl = root.findViewById(R.id.expand_button)
        mHotSearchTitleTV = root.findViewById(R.id.hot_search_title_tv)
        mHotSearchRecyclerView = root.findViewById(R.id.hot_search_rv)
        mSearchHistoryFlowView = root.findViewById(R.id.fold_flow)
        mSearchBanner = root.findViewById(R.id.search_banner)
        mHistoryTitleRl = root.findViewById(R.id.his_title_rl)
        mNestedScrollView = root.findViewById(R.id.nested_scroll_view)
        // History taps search with refer tag "search_history", and the history title row is hidden
        // whenever the operator reports no entries.
        mHistoryOperator = FoldFlowOperator(mSearchHistoryFlowView).apply {
            setHistoryListener(object : FoldFlowOperator.HistoryListener {
                override fun onHistoryClick(word: String) {
                    search(word, "search_history", mSource)
                }

                override fun onHistoryVisibilityChanged(empty: Boolean) {
                    val visibility = if (empty) View.GONE else View.VISIBLE
                    mHistoryTitleRl.visibility = visibility
                }

            })
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the history each time the screen comes back to the foreground.
        mHistoryOperator.refresh()
    }

    private fun closeInputKeyboard() {
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
    }

    private fun getData() {
        // Cached words show at once; on a successful fetch they are replaced below.
        HotWordRepository.cachedHotWords()?.let {
            setHotSearchData(it)
        }
        mMainScope.launch {
            val data = AppDispatchers.io {
                ServiceFactory.create(HotSearchApi::class.java).fetchHotSearch()
            }
            // Only a response with rescode 0 is applied; a null or failed response leaves the
            // cached words on screen.
            if (data != null && data.rescode == 0) {
                setHotSearchData(data.hotWords)
                // A null banner list leaves the banner adapter as it was.
                data.banners?.run {
                    mSearchBannerAdapter.setData(this)
                }
                // Hot and black words are stored so the next open can show them from the cache.
                HotWordRepository.saveWords(data.hotWords, data.blackWords)
            }
        }
    }

    private fun hideInput() {
        if (mInputManager == null) {
            mInputManager = context?.let { it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager }
        }
        mInputManager?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
    }

    private fun initBanner() {
        mSearchBannerAdapter = SearchBannerAdapter()
        mSearchBannerAdapter.setBannerClickListener(object: SearchBannerAdapter.BannerClickListener {
            override fun onBannerClick(channelType: Int, data: String) {
                ReferralNavigator.open(context, channelType, data, "搜索_banner", "search_banner")
            }
        })
        // Both scroll directions are switched off, so the banner list does not scroll by itself;
        // the outer NestedScrollView scrolls the page.
        mSearchBanner.layoutManager = object: LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mSearchBanner.adapter = mSearchBannerAdapter
    }

    private fun initListener() {
        // Expanding is one-way: the full hot word list is shown and the button is hidden until
        // setHotSearchData runs again.
        mExpandRl.setOnClickListener {
            closeInputKeyboard()
            mSearchAdapter.fullDisplay()
            mExpandRl.visibility = View.GONE
        }
        mClearHisBtn.setOnClickListener {
            val builder = ConfirmDialog.DialogBuilder(context)
            builder.run {
                setCancelText("取消")
                setConfirmText("确认")
                setIcon(ColorUtils.resolve(R.color.alarm_account_dialog_icon))
                // On confirm the history is cleared and its title hidden directly.
                setOnConfirm(Runnable {
                    mHistoryOperator.clearHistory()
                    mHistoryTitleRl.visibility = View.GONE
                })
                setTitle("清空")
                setMessage("确认清空搜索记录吗？")

                build().show()
            }
        }
        // The button also works as cancel: when the trimmed text is empty it closes the activity
        // instead of searching, which matches the label set in onTextChanged.
        mSearchTV.setOnClickListener {
            val word = mSearchET.text.toString().trim()
            if (TextUtils.isEmpty(word)) {
                activity?.finish()
                return@setOnClickListener
            }
            search(word, "search_input", mSource)
        }
        mClearRL.setOnClickListener { mSearchET.setText("") }
        mSearchET?.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Search on the IME search action, or once the Enter key is released
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a key-down and a key-up event; only the key-up searches, but
                    // both return true so the down is consumed and one press gives one search.
                    // Blank text is consumed without searching.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event!!.action == KeyEvent.ACTION_UP) {
                        val word = mSearchET.text.toString().trim()
                        if (!TextUtils.isEmpty(word)) {
                            search(word, "search_input", mSource)
                        }
                    }
                    return true
                }
                return false
            }
        })
        mSearchET?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val word = mSearchET.text.toString().trim()
                // Text made only of spaces trims to empty, so the clear button is hidden and the
                // button reads as cancel.
                if (StringUtils.isBlank(word)) {
                    mClearRL.visibility = View.INVISIBLE
                } else {
                    mClearRL.visibility = View.VISIBLE
                }
                mSearchTV.text = if (TextUtils.isEmpty(word)) ResUtil.getString(R.string.cancel)
                                        else ResUtil.getString(R.string.search_official)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun afterTextChanged(s: Editable?) { }

        })
        mNestedScrollView.setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Any scroll of the page hides the soft keyboard.
                hideInput()
            }

        })
    }

    private fun initRecycler() {
        mSearchAdapter = HotSearchAdapter()
        // Hot words are laid out in two columns.
        mGridLayoutManager = GridLayoutManager(context, 2)
        val layoutManager = mGridLayoutManager
        mHotSearchRecyclerView.layoutManager = layoutManager
        mHotSearchRecyclerView.adapter = mSearchAdapter

        mSearchAdapter.setListener(object : HotSearchAdapter.HotSearchListener {
            override fun onHotSearchClick(word: String) {
                search(word, "search_hot", mSource)
            }
        })
    }

    /**
     * Opens the results screen, clears the box and logs a "search_submit" event with the source
     * and keyword. When the fragment has no activity the intent is null and nothing is launched,
     * but the event is still tracked.
     */
    private fun search(word: String, from: String, source: String) {
        closeInputKeyboard()
        val intent = activity?.let { SearchActivityLauncher.createIntent(it) }
        intent?.putExtra("search_word", word)
        intent?.putExtra("search_refer", from)
        intent?.putExtra("from", source)
        activity?.startActivity(intent)
        // Clearing the box fires onTextChanged, which hides the clear button and turns the button
        // label back to cancel for when the user returns.
        mSearchET.setText("")
        val event = EventBuilder.create("search_submit")
        event.put("source", source)
        event.put("keyword", word)
        event.track()
    }

    private fun setHotSearchData(hotWords: List<HotSearchItem>?) {
        mSearchAdapter.setData(hotWords)
        // The expand button only appears when there are more than 10 words: 10 words hides it, 11
        // shows it, and a null list counts as 0.
        if ((hotWords?.size?:0) <= 10) {
            mExpandRl.visibility = View.GONE
        } else {
            mExpandRl.visibility = View.VISIBLE
        }
        mHotSearchTitleTV.visibility = if (hotWords.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The grid always takes the title's visibility, so both are hidden for a null or empty
        // list.
        mHotSearchRecyclerView.visibility = mHotSearchTitleTV.visibility
    }
}
