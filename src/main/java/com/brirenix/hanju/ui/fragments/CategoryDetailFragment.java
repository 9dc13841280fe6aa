/*
 * The fragment reads the category code and type key in onCreate and builds a three-column grid in
 * onCreateView. In onActivityCreated it ties a page agent to the refresh layout, the grid and the
 * adapter. The fragment-scoped view model sends every answer back through one observer, which
 * wraps the answer as a DetailPage for the agent and shows the empty text when the grid has no
 * items. The first load is started directly, and later pages and refreshes go through the agent's
 * loadPage. SeriesGridAdapter holds the list that getVisibleSeriesList reads.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.CategoryDetailBean;
import com.brirenix.hanju.model2.lifecycle.CategoryDetailViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one category (its code and type key come with the screen's intent: "cate",
 * "type"), three a row, the stored ones first and then the server's pages (counted from 0).
 */
public class CategoryDetailFragment extends Fragment {

    /**
     * The number of grid columns; the page size below is derived from it.
     */
    private static final int COLUMNS = 3;

    private int mCate;
    private String mType;
    private CategoryDetailViewModel mViewModel;
    private PageRequestAgent<SeriesView2> mPageAgent;
    private RecyclerView mRecyclerView;
    private HJRefreshLayout mRefreshLayout;
    private View mEmptyView;
    /**
     * Created with the fragment, so the adapter and its list outlive a recreated view.
     */
    private final SeriesGridAdapter mAdapter = new SeriesGridAdapter();

    /** The category code (1 series, 2 variety shows, 3 films). */
    public int getCate() {
        return mCate;
    }

    /** The names of the series on screen, for the screenshot report. */
    public List<String> getVisibleSeriesList() {
        List<String> names = new ArrayList<>();
        // Before onCreateView, or with any other layout manager, the result is an empty list.
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return names;
        }
        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // An empty grid reports -1 for both ends, so clamping first to 0 and last to size - 1
        // makes the loop run zero times. For example, with 12 series and positions 3 to 8 visible,
        // the result is the six names at 3..8.
        int first = Math.max(0, manager.findFirstVisibleItemPosition());
        int last = Math.min(mAdapter.mSeries.size() - 1, manager.findLastVisibleItemPosition());
        for (int i = first; i <= last; i++) {
            names.add(mAdapter.mSeries.get(i).getName());
        }
        return names;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = requireActivity().getIntent();
        Integer cate = IntentParams.from(intent).getInt("cate");
        // Without a "cate" extra the page falls back to code 1.
        mCate = cate == null ? 1 : cate;
        mType = IntentParams.from(intent).getString("type");
        // Scoped to this fragment, so each category screen has its own loads and answers.
        mViewModel = ViewModelProviders.of(this).get(CategoryDetailViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category_detail, container, false);
        mRefreshLayout = root.findViewById(R.id.category_detail_refresh);
        mRecyclerView = root.findViewById(R.id.category_detail_recycler);
        mEmptyView = root.findViewById(R.id.category_detail_empty_tv);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        mRecyclerView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPageAgent = new PageRequestAgent<SeriesView2>() {
            // A refresh asks for server page 0. Any other load shifts the agent's page down by
            // one, so agent page 2 asks for server page 1. These calls pass false as the last
            // argument, unlike the first load below.
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                // the server counts pages from 0
                mViewModel.loadDetail(mCate, mType, refresh ? 0 : page - 1, false);
            }
        };
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindRecyclerView(mRecyclerView);
        mPageAgent.bindAdapter(mAdapter);
        // 3 columns times 2 rows gives 6 series a page.
        mPageAgent.setPageSize(COLUMNS * 2);
        // Observed with the view's lifecycle, so answers stop reaching the fragment once its view
        // is destroyed.
        mViewModel.getDetail().observe(getViewLifecycleOwner(), new DataObserver<CategoryDetailBean>() {
            @Override
            public void onSuccess(CategoryDetailBean data) {
                mPageAgent.onDataLoaded(new DetailPage(data));
                // Checked after the page is handed to the agent; an answer that leaves the grid
                // empty shows the empty text.
                mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(CategoryDetailBean data) {
                mPageAgent.onLoadFailed();
                // A failed load shows the empty text only when nothing is listed.
                mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // the stored series first, then page 0 from the server
        mViewModel.loadDetail(mCate, mType, 0, true);
    }

    /** A page of the category as the page agent takes it: page 0 (stored or served) starts the list. */
    private static final class DetailPage implements PageData<SeriesView2> {
        /**
         * The answer, which carries the page number, the series list and the more flag.
         */
        private final CategoryDetailBean mBean;

        DetailPage(CategoryDetailBean bean) {
            mBean = bean;
        }

        @Override
        public List<SeriesView2> getPageItems() {
            // Missing data gives null items; appendPageItems skips null, so such a page adds
            // nothing.
            return mBean.getData() == null ? null : mBean.getData().getSeriesList();
        }

        @Override
        public boolean isRefresh() {
            return mBean.getPage() == 0;
        }

        @Override
        public boolean hasMore() {
            // Paging continues only when data is present and its more flag is exactly 1; 0, any
            // other value or missing data ends it.
            return mBean.getData() != null && mBean.getData().getMore() == 1;
        }
    }

    /** The series grid: cover and name; a tap opens the series. */
    private static final class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.Holder>
            implements IPagePresenter<SeriesView2> {
        /**
         * Package-visible so that getVisibleSeriesList can read the shown series by position.
         */
        final List<SeriesView2> mSeries = new ArrayList<>();

        @Override
        public void setPageItems(List<SeriesView2> items) {
            // Clearing first makes a refresh replace the list; appendPageItems then adds the new
            // items and notifies.
            mSeries.clear();
            appendPageItems(items);
        }

        @Override
        public void appendPageItems(List<SeriesView2> items) {
            if (items != null) {
                mSeries.addAll(items);
            }
            // Notifies even when items is null, so the whole grid is redrawn after every page.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mSeries.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_series, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            SeriesView2 series = mSeries.get(position);
            holder.name.setText(series.getName());
            Glide.with(holder.itemView.getContext()).load(series.getImage()).into(holder.cover);
            // The listener is set again on every bind and captures this position's series, so a
            // recycled holder opens the series it now shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = SeriesNavigator.createIntent(v.getContext());
                intent.putExtra("seriesId", series.getSid());
                intent.putExtra("refer", "category");
                intent.putExtra("source", "剧集列表");
                SeriesNavigator.start(v.getContext(), intent);
            });
        }

        static final class Holder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.category_series_cover_iv);
                name = itemView.findViewById(R.id.category_series_name_tv);
            }
        }
    }
}
