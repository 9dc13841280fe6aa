/*
 * Runs a search for one word and shows results merged from several sources, with typed
 * suggestions, star following and direct playback. search() trims and records the word, hides the
 * keyboard and posts a SearchWordEvent. Replies from the word search, Youku search and Ralmeza
 * video search then arrive as EventBus events and are accepted only if they answer the current
 * searchWord. Suggestion replies are filtered by lastRequestTime, so tips requested before the
 * last submitted search are discarded. The activity stays registered with EventBus from onCreate
 * to onDestroy, so replies are handled even while it is not in the foreground.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.HjRxAppCompactActivity;
import com.brirenix.hanju.app.SessionUtil;
import com.brirenix.hanju.event.SearchWordEvent;
import com.brirenix.hanju.event.TipItemEvent;
import com.brirenix.hanju.media.MediaPlayerManager;
import com.brirenix.hanju.model.baidusearch.event.WordSearchEvent;
import com.brirenix.hanju.model.baidusearch.event.YoukuSearchEvent;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.db.PlayHistoryView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.model.local.SearchHistory;
import com.brirenix.hanju.model.net.AppState;
import com.brirenix.hanju.model.net.BaiduSearchLoader;
import com.brirenix.hanju.model.net.SearchCache;
import com.brirenix.hanju.model.net.SearchJsonStore;
import com.brirenix.hanju.model.net.SearchWordApi;
import com.brirenix.hanju.model.net.SeriesLoader;
import com.brirenix.hanju.model.net.StarFollowApi;
import com.brirenix.hanju.model.net.StatApi;
import com.brirenix.hanju.model.net.YoukuSearchLoader;
import com.brirenix.hanju.model.net.bean.BaiduTipResult;
import com.brirenix.hanju.model.net.bean.RalmezaSearchVideoResult;
import com.brirenix.hanju.model.net.bean.FollowStarResult;
import com.brirenix.hanju.player.PlayerLauncher;
import com.brirenix.hanju.tv_library.dialog.LoadingDialog;
import com.brirenix.hanju.tv_library.util.StringUtils;
import com.brirenix.hanju.tv_library.util.ToastUtil;
import com.brirenix.hanju.ui.adapter.SearchResultAdapter;
import com.brirenix.hanju.ui.adapter.SearchTipAdapter;
import com.ralmeza.common.stat.StatisticsUtil;
import com.ralmeza.common.image.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class SearchResultActivity extends HjRxAppCompactActivity implements
    View.OnClickListener, SearchTipAdapter.TipItemListener, SearchResultAdapter.ResultItemListener {

    EditText searchInput;
    TextView searchButton;
    private ImageView clearIcon;
    private RelativeLayout clearLayout;
    private RelativeLayout backLayout;
    private LinearLayout noSeriesLayout;
    private ImageView noSeriesIcon;
    private TextView noSeriesText;

    private RecyclerView resultView;
    RecyclerView tipView;
    private SearchResultAdapter resultAdapter;
    private SearchTipAdapter tipAdapter;

    /**
     * Trimmed word of the latest search; every result handler compares incoming replies against it
     * to drop replies to older searches.
     */
    String searchWord;
    /**
     * Time of the last submitted search or accepted tip reply; tip replies with an earlier or
     * equal request time are ignored.
     */
    long lastRequestTime;

    /**
     * Blocks a second follow request while one is pending; it is cleared one second after the
     * reply arrives.
     */
    boolean following = false;

    /**
     * Set when loading for playback starts and null whenever no dialog is open.
     */
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setImmerseLayout(findViewById(R.id.top_fl));
        initViews();
        bindListeners();
        setupAdapters();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onTextReceived(String test) {
        StatApi.logEvent("search", null, null, null);
    }

    /**
     * find views by ids
     */
    private void initViews() {

        searchInput = (EditText) findViewById(R.id.search_et);
        searchButton = (TextView) findViewById(R.id.search_tv);
        clearIcon = (ImageView) findViewById(R.id.clear_iv);
        clearLayout = (RelativeLayout) findViewById(R.id.clear_rl);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        noSeriesIcon = (ImageView) findViewById(R.id.no_series_iv);
        noSeriesLayout = (LinearLayout) findViewById(R.id.no_series_ll);
        noSeriesText = (TextView) findViewById(R.id.no_series_tv);
        resultView = (RecyclerView) findViewById(R.id.search_result_recyclerview);
        tipView = (RecyclerView) findViewById(R.id.search_tip_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager
                (this, LinearLayoutManager.VERTICAL, false);
        resultView.setLayoutManager(layoutManager);

        noSeriesIcon.setImageBitmap(ImageUtils.getBitmap(this, R.mipmap.search_no_result));

        LinearLayoutManager tipLayoutManager = new LinearLayoutManager
                (this, LinearLayoutManager.VERTICAL, false);
        tipView.setLayoutManager(tipLayoutManager);
    }

    /**
     * setup listeners
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action behaves exactly like tapping the search button,
                // including the lastRequestTime update.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // Clearing the field hides the suggestion list; for non-empty text, the list's
                // visibility is left to the tip handlers.
                boolean isContentEmpty = StringUtils.isEmpty(searchInput.getText().toString());
                if (isContentEmpty) {
                    tipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        noSeriesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty-result text is itself searchable: tapping it runs a search for
                // whatever it shows.
                search(noSeriesText.getText().toString());
            }
        });
    }

    /**
     * setup adapters and search the word passed in
     */
    private void setupAdapters() {
        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setItemListener(this);
        resultView.setAdapter(resultAdapter);
        // The word passed in by the launching screen is searched at once; a null or empty extra
        // does nothing, because search returns early.
        String word = getIntent().getStringExtra("search_word");
        search(word);

        tipAdapter = new SearchTipAdapter(this);
        tipAdapter.setItemListener(this);
        tipView.setAdapter(tipAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.search_tv:
                String word = searchInput.getText().toString();
                // Stamping the time here makes tip replies for requests made before this tap fail
                // the check in the BaiduTipResult handler.
                lastRequestTime = System.currentTimeMillis();
                tipView.setVisibility(View.GONE);
                search(word);
                break;
            case R.id.clear_rl:
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    private void search(String word) {
        // Empty input is ignored without any change; otherwise the trimmed word is written back
        // into the field, so the field shows exactly what was searched.
        if (StringUtils.isEmpty(word)) {
            return;
        } else {
            searchWord = word.trim();
            searchInput.setText(searchWord);
        }

        StatisticsUtil.onEvent(this, "search_hanju_count");

        SearchWordApi.saveSearchWord(searchWord);

        backLayout.setVisibility(View.VISIBLE); 

        SearchHistory.add(searchWord);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); // 隐藏键盘

        // Posting the word starts the searches; results come back through the onEventMainThread
        // handlers below.
        SearchWordEvent event = new SearchWordEvent();
        event.setSearchWord(searchWord);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSeriesClick(SeriesView info) {
        Intent intent = new Intent(this, HanjuDetailActivity.class);
        intent.putExtra("seriesId", info.getSid());
        startActivity(intent);
    }

    @Override
    public void onSeriesPlay(SeriesView info) {
        String sid = info.getSid();
        if (!StringUtils.isEmpty(sid)) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).build();
            loadingDialog.show();
            // The id prefix picks the loader: baidu_search_ and youku_search_ ids go to their
            // search loaders and all other ids go to SeriesLoader. Each loader is called with type
            // 2, which the SvrSeriesDetail handler checks for.
            if (sid.startsWith("baidu_search_")) {
                BaiduSearchLoader.load(info, 2);
            } else if (sid.startsWith("youku_search_")) {
                YoukuSearchLoader.load(info, 2);
            } else {
                SeriesLoader.load(info, 2);
            }
        }
    }

    @Override
    public void onStarFollow(Star start, boolean isFollow) {
        // With no user id, the user is sent to log in instead of following.
        if (StringUtils.isEmpty(SessionUtil.getUserId())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Taps while a follow request is pending are dropped.
            if (!following) {
                following = true;
                StarFollowApi.follow(start, isFollow);
            }
        }
    }

    public void onEventMainThread(FollowStarResult event) {
        if (event != null) {
            String actionString = "关注";
            if (!event.getIsFollow()) {
                actionString = "取消关注";
            }
            if (event.getRescode() == 0) {
                // The sid must be a decimal integer string, because it is parsed with
                // Integer.valueOf.
                resultAdapter.updateFollowState(Integer.valueOf(event.getSid()), event.getIsFollow());
                actionString += "成功";
                resultAdapter.refresh();
            } else {
                actionString += "失败";
                SessionUtil.showErrorMessage(event.getRescode(), this);
            }

            ToastUtil.show(this, actionString, 800);
            // The flag is cleared on the Timer's own thread one second later, and the timer
            // cancels itself after that single run, which holds off repeat follow taps for a
            // second after the toast.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    following = false;
                    timer.cancel();
                }
            }, 1000L);
        }
    }

    public void onEventMainThread(SvrSeriesDetail result) {
        // A reply that is not type 2, has no play items or has no series only closes the loading
        // dialog, so the dialog does not stay open on these paths.
        if (result == null || result.getType() != 2) {
            dismissLoadingDialog();
            return;
        }
        if (result.getPlayItems() == null || result.getPlayItems().size() <= 0) {
            dismissLoadingDialog();
            return;
        }
        SeriesView series = result.getSeries();
        if (series == null) {
            dismissLoadingDialog();
            return;
        }
        String sid = series.getSid();
        playSeries(sid);
    }


    /**
     * In phone mode, the loading dialog stays up until the player reports it is ready.
     */
    private MediaPlayerManager.PlayerCallback playerCallback = new MediaPlayerManager.PlayerCallback() {
        @Override
        public void playReady() {
            dismissLoadingDialog();
        }
    };

    /**
     * play target series
     *
     * @param sid series id
     */
    private void playSeries(String sid) {
        // The most recent play-history entry for the series, by lastPlayEndTime, decides the
        // episode to resume; with no history, the lowest serial number is used.
        List<PlayHistoryView> list = DataSupport.where("sid = ?", sid).order("lastPlayEndTime desc").find(PlayHistoryView.class);
        int serialNo;
        if (list.size() == 0) {
            serialNo = findFirstSerialNo(sid);
        } else {
            PlayHistoryView historyView = list.get(0);
            serialNo = historyView.getSeriesItemId();
        }
        // In TV mode, the dialog is closed before the separate player launcher takes over.
        if (AppState.isTvMode()) {
            dismissLoadingDialog();
            PlayerLauncher.launch(this, sid, serialNo);
        } else {
            MediaPlayerManager.getInstance().play(sid, serialNo, playerCallback);
        }
    }

    public void onEventMainThread(WordSearchEvent result) {
        // Replies for any word other than the current searchWord are ignored, so late answers to
        // an earlier search never reach the adapter.
        if (StringUtils.isEqual(searchWord, result.getSearchWord())) {
            resultAdapter.addWordResult(result);
            updateNoResultView();
        }
    }

    public void onEventMainThread(YoukuSearchEvent result) {
        if (result == null) {
            return;
        }
        if (StringUtils.isEqual(searchWord, result.getSearchWord())) {
            resultAdapter.addYoukuResult(result);
            updateNoResultView();
        }
    }

    public void onEventMainThread(RalmezaSearchVideoResult result) {
        if (StringUtils.isEqual(searchWord, result.getSearchWord())) {
            resultAdapter.addRalmezaResult(result);
            updateNoResultView();

            // Only the Ralmeza reply is cached, under the word it answers.
            if (result.getJsonString() != null) {
                SearchCache.saveResult(searchWord, result.getJsonString());
                SearchJsonStore.save(searchWord, result.getJsonString());
            }
        }
    }

    /**
     * reset tip list
     */
    public void onEventMainThread(TipItemEvent event) {
        if (tipView.getVisibility() == View.VISIBLE) {
            tipAdapter.clearTips();
        }
    }

    /**
     * load tip item
     */
    public void onEventMainThread(BaiduTipResult event) {
        // A tip reply is used only if it has data and was requested after lastRequestTime; the
        // tips are stored even when the field is empty, but the list is made visible only while
        // the field has text.
        if (event != null && event.hasData() && event.getRequestTime() > lastRequestTime) {
            if (!StringUtils.isEmpty(searchInput.getText().toString())) {
                tipView.setVisibility(View.VISIBLE);
            }
            // Advancing the time means an older tip reply that arrives later is dropped. Example:
            // replies stamped 100 and then 90 give 100 shown, and 90 fails 90 > 100.
            lastRequestTime = event.getRequestTime();
            tipAdapter.setTips(event.getTipList());
        }
    }

    private void updateNoResultView() {
        // Rerun after each source reply, so the empty view can appear after one source returns
        // nothing and disappear once another source adds results.
        if (resultAdapter.getResultCount() > 0) {
            noSeriesLayout.setVisibility(View.GONE);
        } else {
            noSeriesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get first series item serial no
     *
     * @param str series id
     * @return first series item serial no
     */
    public int findFirstSerialNo(String str) {

        // Fallback used when the series has no stored play items.
        int serialNo = 1;

        List<PlayItemView> list =
                DataSupport.where("sid = ?", str)
                        .order("serialNo").limit(1).find(PlayItemView.class);

        for (PlayItemView item : list) {
            serialNo = item.getSerialNo();
            break;
        }
        return serialNo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open suggestion list; only the next back press reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTipClick(String tip) {
        // Uses the same timestamping as the search button, so tip replies requested before this
        // tap are discarded.
        lastRequestTime = System.currentTimeMillis();
        tipView.setVisibility(View.GONE);
        search(tip);
    }

    /**
     * Does nothing when no dialog is open, and nulls the field so a later call does not dismiss
     * the same dialog again.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
