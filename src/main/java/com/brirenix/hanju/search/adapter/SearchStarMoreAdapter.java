/*
 * Shows at most one footer row under the star search results, inside a vlayout DelegateAdapter.
 * setData stores the star list and refreshes. getItemCount turns the list size into zero or one
 * row. When that row is bound, setViews shows either a separator line or a "more" entry. Clicking
 * the entry opens SearchStarActivity with the stored search word and source, then records a
 * search_result_click event. The word and source are read when the click happens, so
 * setSourceAndSearchWord takes effect for later clicks without a rebind.
 */
package com.brirenix.hanju.search.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.ui.activity.SearchStarActivity;
import com.brirenix.hanju.click.throttle.ClickThrottle;

import java.util.ArrayList;

public final class SearchStarMoreAdapter extends DelegateAdapter.Adapter<SearchStarMoreAdapter.StarMoreViewHolder> {
    /**
     * Only this list's size is ever read here; setData may replace it with the caller's own list
     * object.
     */
    private ArrayList<SvrStar> mStarList = new ArrayList();
    /**
     * Both stay empty strings until setSourceAndSearchWord is called, and are then sent as-is in
     * the intent and the event.
     */
    private String mSearchWord = "";
    private String mSource = "";

    // A single footer item, shown for exactly one star or for more than two
    public int getItemCount() {
        // Example: 0 or 2 stars give no row, 1 star gives a row, 3 stars give a row.
        if (mStarList.size() > 2 || mStarList.size() == 1) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(StarMoreViewHolder starMoreViewHolder, int position) {
        starMoreViewHolder.setViews();
    }

    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out the adapter's single item as one block in the vlayout.
        return new SingleLayoutHelper();
    }

    public StarMoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_star_more_layout, viewGroup, false);
        return new StarMoreViewHolder(view);
    }

    public final void setData(ArrayList<SvrStar> list) {
        // A null or empty list clears the held list so the row disappears; otherwise the given
        // list is held by reference, not copied.
        if (list == null || list.isEmpty()) {
            this.mStarList.clear();
        } else {
            this.mStarList = list;
        }
        // Refreshing makes vlayout call getItemCount again, so the row appears or disappears as
        // the new size requires.
        notifyDataSetChanged();
    }

    public final void setSourceAndSearchWord(String source, String searchWord) {
        this.mSource = source;
        this.mSearchWord = searchWord;
    }

    public final class StarMoreViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view), so itemView is already set when these lookups
         * run.
         */
        private final View mStarLine = itemView.findViewById(R.id.search_star_line);
        private final LinearLayout mStarMoreLL = ((LinearLayout) itemView.findViewById(R.id.search_star_more_ll));

        public StarMoreViewHolder(View view) {
            super(view);
        }

        public final void setViews() {
            // More than two stars: show the "more" entry, otherwise only a separator line
            if (SearchStarMoreAdapter.this.mStarList.size() > 2) {
                this.mStarLine.setVisibility(View.GONE);
                this.mStarMoreLL.setVisibility(View.VISIBLE);
            } else {
                this.mStarLine.setVisibility(View.VISIBLE);
                this.mStarMoreLL.setVisibility(View.GONE);
            }
            // The listener is attached even when the entry is GONE, but a GONE view receives no
            // clicks.
            this.mStarMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated clicks within one second
                    if (!ClickThrottle.getInstance().canClick("search_star_more_click", 1000L)) {
                        return;
                    }
                    Intent intent = new Intent(mStarMoreLL.getContext(), SearchStarActivity.class);
                    intent.putExtra("searchWord", mSearchWord);
                    intent.putExtra("from", mSource);
                    mStarMoreLL.getContext().startActivity(intent);
                    // The event is recorded after the activity is started; the index, tab and
                    // action_area values are fixed literals.
                    EventBuilder event = EventBuilder.create("search_result_click");
                    event.put("source", mSource);
                    event.put("keyword", mSearchWord);
                    event.put("index", "明星更多");
                    event.put("tab", "综合");
                    event.put("action_area", "查看更多明星");
                    event.track();
                }
            });
        }
    }
}
