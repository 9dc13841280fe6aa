/*
 * Keeps four tab lists (type, order, year, category) and one selected index for each, all starting
 * at the first tab. The whole header is a single item. Every bind rebuilds the four rows through
 * fill, whose tab clicks store the new index through a Picker, rebind, and then fire
 * CateTabClickedCallback. The screen reads the current filters through getStype, getSort, getYear
 * and getCid, each of which looks up the selected tab of its list. setHeaderData replaces the
 * category tabs and can preselect a type and a category.
 */
package com.brirenix.hanju.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.Cates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The filter header of the series library: rows of tabs for the video type, the order, the year
 * and the category. Picking a tab marks it and tells the screen to reload.
 */
public class HanjuCateHeaderAdapter extends DelegateAdapter.Adapter<HanjuCateHeaderAdapter.HeaderHolder> {

    /** Told when a filter tab was picked. */
    public interface CateTabClickedCallback {
        void onCateTabClicked();
    }

    /** One tab: its label and the value it filters by (null: no filter). */
    static final class Tab {
        final String label;
        final Object value;

        Tab(String label, Object value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Text colors for the picked tab and for all the others.
     */
    private static final int SELECTED = Color.parseColor("#FFFF5C8A");
    private static final int NORMAL = Color.parseColor("#FF666666");

    private final List<Tab> mTypes = new ArrayList<>();
    private final List<Tab> mSorts = new ArrayList<>();
    private final List<Tab> mYears = new ArrayList<>();
    private final List<Tab> mCates = new ArrayList<>();
    private int mType;
    private int mSort;
    private int mYear;
    private int mCate;
    private CateTabClickedCallback mCallback;

    /**
     * The type and order tabs are fixed. The year row is "全部" followed by the current year and the
     * four years before it, so for year Y it reads 全部, Y, Y-1, Y-2, Y-3, Y-4. The category row
     * holds only "全部" until setHeaderData runs.
     */
    public HanjuCateHeaderAdapter() {
        mTypes.add(new Tab("韩剧", 1));
        mTypes.add(new Tab("综艺", 2));
        mTypes.add(new Tab("电影", 3));
        mSorts.add(new Tab("最热", "hot"));
        mSorts.add(new Tab("最新", "new"));
        mSorts.add(new Tab("好评", "score"));
        mYears.add(new Tab("全部", null));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 5; i++) {
            // The year serves both as the label and, as a string, as the filter value.
            mYears.add(new Tab(String.valueOf(year - i), String.valueOf(year - i)));
        }
        mCates.add(new Tab("全部", null));
    }

    public void setCateTabClickedCallback(CateTabClickedCallback callback) {
        mCallback = callback;
    }

    /** The categories to filter by, with the type and category picked at first. */
    public void setHeaderData(List<Cates> categories, Integer stype, Integer cid) {
        mCates.clear();
        mCates.add(new Tab("全部", null));
        // The category pick is reset to "全部" and moves only on a matching id. With categories [A
        // id 5, B id 8] and cid 8, the list becomes [全部, A, B] and mCate is 2. If two categories
        // share an id, the later one wins.
        mCate = 0;
        if (categories != null) {
            for (Cates cate : categories) {
                mCates.add(new Tab(cate.getName(), cate.getId()));
                if (cid != null && cid == cate.getId()) {
                    mCate = mCates.size() - 1;
                }
            }
        }
        // A stype that matches no type tab leaves the first one picked. mSort and mYear keep their
        // current picks.
        mType = 0;
        for (int i = 0; i < mTypes.size(); i++) {
            if (stype != null && stype.equals(mTypes.get(i).value)) {
                mType = i;
            }
        }
        notifyDataSetChanged();
    }

    public Integer getStype() {
        // These casts hold because each list stores only one kind of value. The "全部" tabs give
        // null, which means no filter.
        return (Integer) mTypes.get(mType).value;
    }

    public String getSort() {
        return (String) mSorts.get(mSort).value;
    }

    public String getYear() {
        return (String) mYears.get(mYear).value;
    }

    public Integer getCid() {
        return (Integer) mCates.get(mCate).value;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // One item: the header holding all four rows.
        return 1;
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hanju_cate_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderHolder holder, int position) {
        fill(holder.types, mTypes, mType, i -> mType = i);
        fill(holder.sorts, mSorts, mSort, i -> mSort = i);
        fill(holder.years, mYears, mYear, i -> mYear = i);
        fill(holder.cates, mCates, mCate, i -> mCate = i);
    }

    private interface Picker {
        void pick(int index);
    }

    private void fill(LinearLayout row, List<Tab> tabs, int selected, Picker picker) {
        // The row is emptied first because a bind can reuse a header view that already holds tabs.
        row.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = (TextView) LayoutInflater.from(row.getContext()).inflate(R.layout.item_hanju_cate_tab, row, false);
            tab.setText(tabs.get(i).label);
            tab.setTextColor(i == selected ? SELECTED : NORMAL);
            // The picked tab gets both the highlight color and the selected state.
            tab.setSelected(i == selected);
            tab.setOnClickListener(v -> {
                // The pick is stored before the callback, so the getters the screen calls from it
                // already return the new filter. notifyDataSetChanged rebinds the header to move
                // the highlight.
                picker.pick(index);
                notifyDataSetChanged();
                if (mCallback != null) {
                    mCallback.onCateTabClicked();
                }
            });
            row.addView(tab);
        }
    }

    static final class HeaderHolder extends RecyclerView.ViewHolder {
        final LinearLayout types;
        final LinearLayout sorts;
        final LinearLayout years;
        final LinearLayout cates;

        HeaderHolder(View itemView) {
            super(itemView);
            types = itemView.findViewById(R.id.cate_header_types_ll);
            sorts = itemView.findViewById(R.id.cate_header_sorts_ll);
            years = itemView.findViewById(R.id.cate_header_years_ll);
            cates = itemView.findViewById(R.id.cate_header_cates_ll);
        }
    }
}
