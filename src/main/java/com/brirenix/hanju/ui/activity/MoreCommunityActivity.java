/*
 * Shows discussion boards under two tabs, with a paged list for the chosen tab. The tab position
 * plus one is sent as the board type. The page counter is post-incremented at each request, so it
 * always holds the number of the next page. Results arrive as EventBus events, but only while the
 * activity is resumed. Page 1 replaces the list and later pages append to it. An empty result
 * clears hasMore, and on page 1 it also empties the list.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.BoardApi;
import com.brirenix.hanju.model.net.bean.BoardListResult;
import com.brirenix.hanju.ui.adapters.BoardListAdapter;
import com.brirenix.hanju.ui.adapter.TabAdapter;
import com.ralmeza.common.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MoreCommunityActivity extends BaseActivity implements TabAdapter.TabSelectListener {

    private RecyclerView boardIndexList;
    private RecyclerView contentList;

    private RelativeLayout backLayout;
    RelativeLayout clearLayout;

    EditText searchInput;
    TextView searchButton;

    BoardListAdapter boardAdapter;
    private TabAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_community);
        bindViews();
        setupViews();
        // Asks for tab 1, page 1, and the post-increment leaves page at 2 for the next request.
        BoardApi.requestBoardList(currentTab, page++);
    }

    /**
     * One-based board type, where position 0 in the tab list is 1.
     */
    int currentTab = 1;
    int page = 1;
    /**
     * Cleared when a page comes back empty.
     */
    boolean hasMore = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause. EventBus does not deliver results that
        // arrive while the activity is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        backLayout = findViewById(R.id.back_rl);
        clearLayout = findViewById(R.id.clear_rl);
        boardIndexList = findViewById(R.id.bbs_index_ry);
        contentList = findViewById(R.id.bbs_content_ry);
        searchInput = findViewById(R.id.search_et);
        searchButton = findViewById(R.id.search_tv);
    }

    private void setupViews() {
        setImmerseLayout(findViewById(R.id.more_community_title_fl));
        backLayout.setOnClickListener(new MoreBackClickListener(this));

        setupPaging();

        List<String> datas = new ArrayList<>();
        datas.add("热播韩剧");
        datas.add("韩国明星");
        tabAdapter = new TabAdapter(datas);
        tabAdapter.setTabSelectListener(this);
        boardIndexList.setLayoutManager(new LinearLayoutManager(this));
        boardIndexList.setAdapter(tabAdapter);

        contentList.setLayoutManager(new LinearLayoutManager(this));
        boardAdapter = new BoardListAdapter(this);
        contentList.setAdapter(boardAdapter);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        clearLayout.setOnClickListener(new ClearClickListener(this));
    }

    public void onEventMainThread(BoardListResult result) {
        // An empty page on page 1 clears the list, so the previous tab's boards don't stay on
        // screen after a switch.
        if (boardAdapter == null || result.getBoards() == null || result.getBoards().size() <= 0) {
            hasMore = false;
            if (boardAdapter != null && result.getPage() == 1) {
                boardAdapter.setBoards(new ArrayList<>());
            }
            return;
        }
        if (result.getPage() == 1) {
            boardAdapter.setBoards(result.getBoards());
        } else {
            boardAdapter.appendBoards(result.getBoards());
        }
    }

    private void setupPaging() {
        contentList.addOnScrollListener(new ContentScrollListener(this));
    }

    @Override
    public void onTabSelected(int position) {
        // Position 0 ("热播韩剧") becomes type 1, and position 1 ("韩国明星") becomes type 2.
        currentTab = position + 1;
        page = 1;// 置换页签后，先置1，再自增
        BoardApi.requestBoardList(currentTab, page++);
    }

}
