/*
 * Runs the search screen, made of an input box, a hot-word flow layout, a search-history list and
 * a suggestion-tip list. onActivityCreated binds the input listeners, builds both adapters, draws
 * hot words through SearchHotWordHelper and requests fresh hot searches, which return as a
 * HotSearchResult event. Suggestion results arrive as BaiduTipResult events and are shown only if
 * they are newer than the last shown tips and the input is not empty. performSearch hides the
 * keyboard and opens SearchResultActivity with the trimmed word. A SearchWordEvent clears the
 * input, hides the tips and adds the word to the stored history.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.SearchWordEvent;
import com.brirenix.hanju.model.helper.SearchHistoryStore;
import com.brirenix.hanju.model.helper.SearchHotWordHelper;
import com.brirenix.hanju.model.net.SearchRepository;
import com.brirenix.hanju.model.net.bean.BaiduTipResult;
import com.brirenix.hanju.model.net.bean.HotSearchResult;
import com.brirenix.hanju.tv_library.util.StringUtils;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.brirenix.hanju.ui.adapter.SearchHistoryAdapter;
import com.brirenix.hanju.ui.adapter.SearchTipAdapter;
import com.brirenix.hanju.ui.activity.SearchResultActivity;

import de.greenrobot.event.EventBus;

public class SearchVideoFragment extends Fragment implements
        View.OnClickListener,
        SearchHotWordHelper.HotWordListener,
        SearchHistoryAdapter.HistoryItemListener,
        SearchTipAdapter.TipItemListener {

    /**
     * Host activity from onAttach; it supplies the context for the adapters, the layout managers,
     * the keyboard service and the result activity.
     */
    private Activity activity;

    /**
     * 搜索输入框
     */
    EditText searchEdit;

    /**
     * 搜索点击
     */
    TextView searchButton;

    /**
     * 热门搜索查询列表
     */
    private FlowLayout flowLayout;

    /**
     * 搜索结果布局
     */
    private RelativeLayout searchResultLayout;

    /**
     * 清除输入内容
     */
    private RelativeLayout clearLayout;

    /**
     * 历史搜索列表
     */
    private RecyclerView historyRecycler;

    /**
     * 搜索提示列表
     */
    RecyclerView tipRecycler;

    /**
     * 清除输入图标
     */
    private ImageView clearIcon;

    /**
     * 历史搜索列表适配器
     */
    private SearchHistoryAdapter historyAdapter;

    /**
     * 搜索提示列表适配器
     */
    private SearchTipAdapter tipAdapter;

    /**
     * 上一次请求的搜索提示的时间
     */
    long lastTipTime = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        setupAdapters();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so search events update these views while
        // it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化视图
     * 
     * @param view
     */
    private void initViews(View view) {
        searchEdit = (EditText) view.findViewById(R.id.search_et);
        searchButton = (TextView) view.findViewById(R.id.search_tv);
        clearIcon = (ImageView) view.findViewById(R.id.clear_iv);

        flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        clearLayout = (RelativeLayout) view.findViewById(R.id.clear_rl);
        searchResultLayout = (RelativeLayout) view.findViewById(R.id.search_result_rl);

        historyRecycler = (RecyclerView) view.findViewById(R.id.history_recyclerview);
        tipRecycler = (RecyclerView) view.findViewById(R.id.search_tip_recyclerview);

        // Each RecyclerView gets its own LinearLayoutManager, because a single manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        historyRecycler.setLayoutManager(historyLayoutManager);

        LinearLayoutManager tipLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        tipRecycler.setLayoutManager(tipLayoutManager);
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        // The editor action and text-change listeners both hold this fragment to call back into
        // it.
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * 初始化不同RecyclerView的Adapter及选项点击查询，并请求热门搜索
     */
    private void setupAdapters() {
        // Listeners are set before the adapters are attached, so item clicks reach this fragment
        // from the first bind.
        historyAdapter = new SearchHistoryAdapter(activity);
        historyAdapter.setListener(this);
        historyRecycler.setAdapter(historyAdapter);

        tipAdapter = new SearchTipAdapter(activity);
        tipAdapter.setListener(this);
        tipRecycler.setAdapter(tipAdapter);
        // Hot words are drawn from the helper right away; the network request below later redraws
        // them through the HotSearchResult handler.
        SearchHotWordHelper.loadHotWords(activity, flowLayout,
                this);
        SearchRepository.requestHotSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                String searchWord = searchEdit.getText().toString();
                // An empty word finishes the host activity; performSearch below repeats the empty
                // check and returns.
                if (StringUtils.isEmpty(searchWord)) {
                    activity.finish();
                }
                performSearch(searchWord);
                break;
            case R.id.clear_rl:
                // Clearing only empties the text field; the tip and history lists are left as they
                // are.
                searchEdit.setText("");
                break;
        }

    }

    public void onEventMainThread(HotSearchResult result) {
        // Replaces the flow layout's content with the latest hot words, and this fragment handles
        // the clicks.
        SearchHotWordHelper.showHotWords(
                activity, flowLayout, result, this);
    }

    public void onEventMainThread(SearchWordEvent result) {
        // Clearing the input and hiding the tips restores the idle layout after a search is made.
        searchEdit.setText("");
        tipRecycler.setVisibility(View.GONE);
        SearchHistoryStore.addWord(result.getSearchWord());
        // The history list is reloaded after the store update so the new word shows at once.
        historyAdapter.reload();
    }

    // 更新搜索提示
    public void onEventMainThread(BaiduTipResult result) {
        // A null result or one without data leaves the current tips as they are.
        if (result == null || !result.hasData()) {
            return;
        }
        // Drops late or repeated responses: if tips from time 100 are shown, a result stamped 90
        // or 100 is ignored.
        if (result.getRequestTime() <= lastTipTime) {
            return;
        }

        // If the user cleared the input while the request was in flight, the tips are not shown.
        String currentWord = searchEdit.getText().toString();
        if (StringUtils.isEmpty(currentWord)) {
            return;
        }

        tipRecycler.setVisibility(View.VISIBLE);
        // The timestamp advances only when tips are actually shown, so responses rejected above
        // never raise it.
        lastTipTime = result.getRequestTime();
        tipAdapter.setTips(result.getTipList());
    }

    @Override
    public void performSearch(String searchWord) {
        if (StringUtils.isEmpty(searchWord)) {
            return;
        }
        searchWord = searchWord.trim();
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard opened by the search box, using that field's window token.
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        Intent intent = new Intent(activity, SearchResultActivity.class);
        // The result screen receives the trimmed word under the key search_word.
        intent.putExtra("search_word", searchWord);
        activity.startActivity(intent);
    }

    @Override
    public void onHotWordClick(String word) {
        performSearch(word);
    }

    @Override
    public void onHistoryWordClick(String word) {
        performSearch(word);
    }

}
