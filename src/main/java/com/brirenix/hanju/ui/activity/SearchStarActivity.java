/*
 * Search screen that hosts a history fragment and a result fragment in one container and toggles
 * which one is visible. A query can come from the keyboard search action, the search button, a
 * history item callback or a "searchWord" intent extra. Each of these paths ends in search(),
 * which shows the results, throttles repeat submissions and hands the trimmed word to the result
 * fragment. It then logs analytics events, appends the word to the stored history and hides the
 * keyboard. initFragment must run before initView, because initView's switchFragment call needs
 * both fragment references.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.search.factory.SearchFragmentFactory;
import com.brirenix.hanju.search.fragment.SearchResultFragment;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.fragments.SearchHistoryFragment;
import com.brirenix.hanju.util.StringListParser;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 搜索主页面(包含：搜索内容 搜索历史记录)
 */
public class SearchStarActivity extends BaseHJFragmentActivity implements SearchHistoryFragment.HistoryClickListener {
    private static final String SEARCH_HISTORY_TAG = "search_history_fragment";
    private static final String SEARCH_RESULT_TAG = "search_result_fragment";

    private RelativeLayout mBackRL;
    private TextView mSearchTV;
    private EditText mSearchET;
    private RelativeLayout mClearRL;

    /**
     * Last accepted trimmed query; it is set only after the blank and throttle checks pass.
     */
    private String mSearchWord = "";
    /**
     * Time in milliseconds of the last accepted search; it stays null until the first one, so the
     * first search is never throttled.
     */
    private Long mLastSearchTime;
    /**
     * Minimum gap between accepted searches, compared against differences of
     * System.currentTimeMillis, so 2000 means two seconds.
     */
    private final long SEARCH_INTERVAL_DURATION_SECOND = 2000;

    private SearchHistoryFragment mSearchHistoryFm;
    private Fragment mSearchResultFm;
    /**
     * Value of the "from" extra, forwarded as the source of every search; it is null when the
     * extra is absent.
     */
    private String mSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSource = getIntent().getStringExtra("from");
        // Order matters: initFragment sets both fragment fields, initView then calls
        // switchFragment on them, and initListener needs the views found in initView.
        initFragment();
        initView();
        initListener();

        String searchWord = getIntent().getStringExtra("searchWord");
        if (!TextUtils.isEmpty(searchWord) && mSearchResultFm != null) {
            mSearchET.setText(searchWord);
            mSearchET.setSelection(searchWord.length());
            // The text is set first so the box matches the query, and the search is posted rather
            // than called directly so it runs after onCreate returns.
            mSearchET.post(() -> search(searchWord, "search_input", mSource));
        }
    }

    private void initFragment() {
        // Fragments are looked up by tag first, so after the activity is recreated the ones the
        // fragment manager restored are reused instead of duplicates being added to fl_container.
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        //历史搜索
        mSearchHistoryFm = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_HISTORY_TAG);
        if (mSearchHistoryFm == null) {
            mSearchHistoryFm = new SearchHistoryFragment();
            transation.add(R.id.fl_container, mSearchHistoryFm, SEARCH_HISTORY_TAG);
        }
        // The callback is set on both new and restored history fragments, so a restored fragment
        // also reports clicks to this activity.
        mSearchHistoryFm.setHistoryCallback(this);

        //搜索结果
        mSearchResultFm = getSupportFragmentManager().findFragmentByTag(SEARCH_RESULT_TAG);
        if (mSearchResultFm == null) {
            mSearchResultFm = SearchFragmentFactory.INSTANCE.createResultFragment();
            transation.add(R.id.fl_container, mSearchResultFm, SEARCH_RESULT_TAG);
        }
        // One transaction adds whichever fragments are new; commitAllowingStateLoss avoids an
        // exception if state has already been saved.
        transation.commitAllowingStateLoss();
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.tv_header_mid), R.color.mainColorWhite);
        switchFragment(SEARCH_HISTORY_TAG);
        mSearchTV = findViewById(R.id.tv_search);
        mSearchET = findViewById(R.id.et_search);
        mBackRL = findViewById(R.id.rl_back);
        mClearRL = findViewById(R.id.rl_clear);
    }

    private void initListener() {
        // 搜索
        mSearchET.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Accepts the IME search action or a hardware Enter key; keyEvent is null for IME
            // actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // For Enter, only the key-up triggers a search, so one press does not search
                // twice, yet both down and up are consumed by returning true. Clicking the button
                // reuses its empty check and click tracking.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    mSearchTV.performClick();
                }
                return true;
            }
            return false;
        });
        mSearchTV.setOnClickListener(v -> {
            String searchWord = mSearchET.getText().toString();
            // Empty text does nothing; whitespace-only text still reaches search(), which rejects
            // it after trimming.
            if (!TextUtils.isEmpty(searchWord)) {
                search(searchWord, "search_input", mSource);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //清除关键字
        mClearRL.setOnClickListener(v -> {
            mSearchET.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //返回按钮
        mBackRL.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(String tag) {
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        if (TextUtils.equals(tag, SEARCH_HISTORY_TAG)) {
            transation.show(mSearchHistoryFm).hide(mSearchResultFm).commitAllowingStateLoss();
        } else {
            transation.show(mSearchResultFm).hide(mSearchHistoryFm).commitAllowingStateLoss();
        }
    }

    /**
     * 执行搜索
     *
     * @param word 搜索关键字
     */
    private void search(String word, String type, String source) {
        // The switch happens before validation, so even a blank or throttled query leaves the
        // result fragment visible.
        switchFragment(SEARCH_RESULT_TAG);

        Long currentTime = System.currentTimeMillis();
        // Rejects blank words, a missing type, a missing result fragment, and submissions less
        // than 2000 ms after the last accepted one. With the last at 10000 ms, a call at 11500 ms
        // is dropped (gap 1500), while one at 12000 ms proceeds.
        if (TextUtils.isEmpty(word.trim()) || TextUtils.isEmpty(type) || mSearchResultFm == null
                || (mLastSearchTime != null && (currentTime - mLastSearchTime) < SEARCH_INTERVAL_DURATION_SECOND)) {
            return;
        }
        mSearchWord = word.trim();
        mLastSearchTime = currentTime;

        // The factory makes the star result fragment, which searches and counts the star event.
        if (mSearchResultFm instanceof SearchResultFragment) {
            ((SearchResultFragment) mSearchResultFm).search(mSearchWord, source);
            EventTracker.onEvent(this, "search_star_count");
        }
        // The search_submit event is sent for every accepted query, whatever fragment type the
        // factory produced.
        EventBuilder event = EventBuilder.create("search_submit");
        event.put("source", source);
        event.put("keyword", mSearchWord);
        event.submit();

        // Stored history is read, combined with the new word through StringListParser.addKeyword,
        // and written back under the same key.
        saveHistory(mSearchWord);
        hideSoftInput();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
    }

    /**
     * 保存历史搜索关键字
     */
    private void saveHistory(String word) {
        String searchHistory = PrefsUtils.getString(
                "search_history_key", "");
        PrefsUtils.putString("search_history_key",
                StringListParser.addKeyword(searchHistory, word));
    }


    //////////////////////////////////////////////////////////////////////////////
    // Search Search History Callback
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void historyClick(String keyword) {
        // Searches before filling the box; setSelection then puts the cursor after the keyword.
        search(keyword, "search_history", mSource);
        mSearchET.setText(keyword);
        mSearchET.setSelection(keyword.length());
    }
}
