/*
 * Lays out discussion boards in a RecyclerView as two titled sections: the user's boards, then hot
 * boards. Each section has a title row, shown even when the section is empty. setData filters the
 * user's boards against the synced favorites, while setBoards and appendBoards fill only the hot
 * section for paged lists; every change triggers a full refresh. Binding maps a row position back
 * into one of the two lists. A tap opens a series page, a star page or the board's topic list
 * depending on the board's category, and logs events.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.provider.FavoriteSyncManager;
import com.brirenix.hanju.model2.data.parse.SvrUserBoards;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.activity.BBSDetailActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BoardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. getItemViewType returns only these three, and onCreateViewHolder maps each to a
     * layout.
     */
    private static final int ITEM_TYPE_MINES_TITLE = 1;
    private static final int ITEM_TYPE_HOTS_TITLE = 2;
    private static final int ITEM_TYPE_BOARD = 3;

    private List<Board> myBoards;
    private List<Board> hotBoards;

    /**
     * Section sizes cached by getItemCount and read by getItemViewType, so the view types depend
     * on getItemCount having run after the last data change.
     */
    private int mMinesCount;
    private int mHotsCount;

    public BoardListAdapter() {
    }

    /** The adapter of the more-boards screen: its boards are listed under the "hot" title. */
    public BoardListAdapter(Context context) {
        this();
    }

    /**
     * Keeps boards of category 1 only when their sid matches a favorite series, and keeps boards
     * of every other category; with no favorites, all category-1 boards are dropped. The result is
     * stored in myBoards and also returned. A null or empty input yields a new empty list.
     */
    public List<Board> filterMyBoards(List<Board> boards) {
        myBoards = new ArrayList<>();
        if (boards == null || boards.size() <= 0) {
            return myBoards;
        }

        List<FavoriteSeriesView> favoriteSeriesViews = FavoriteSyncManager.getInstance().getFavorites();
        for (Board board : boards) {
            if (board.getCateId() == 1) {
                if (favoriteSeriesViews != null && favoriteSeriesViews.size() > 0) {
                    for (FavoriteSeriesView view : favoriteSeriesViews) {
                        if (StringUtils.equals(view.getSid(), board.getSid())) {
                            myBoards.add(board);
                            break;
                        }
                    }
                }
            } else {
                myBoards.add(board);
            }
        }
        return myBoards;
    }

    @Override
    public int getItemCount() {
        mMinesCount = myBoards != null ? myBoards.size() : 0;
        mHotsCount = hotBoards != null ? hotBoards.size() : 0;
        // The two extra rows are the section titles. For example, 2 of the user's boards and 3 hot
        // boards give 7 rows: the title at 0, the user's boards at 1 and 2, the hot title at 3 and
        // the hot boards at 4 to 6.
        return mMinesCount + mHotsCount + 2;

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_MINES_TITLE;
        } else if (position <= mMinesCount) {
            return ITEM_TYPE_BOARD;
        } else if (position == mMinesCount + 1) {
            return ITEM_TYPE_HOTS_TITLE;
        } else {
            return ITEM_TYPE_BOARD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        if (!(holder instanceof BoardViewHolder)) {
            return;
        }
        // Sizes are recomputed here rather than taken from the cached counts.
        int mineSize = myBoards != null ? myBoards.size() : 0;
        int hotSize = hotBoards != null ? hotBoards.size() : 0;
        Board board = null;
        // Row 1 maps to the user's first board. Past that section the offset is the user's count
        // plus the two titles, so with 2 of the user's boards, row 4 gives hot index 4 - 2 - 2 =
        // 0.
        int index = position - 1;
        if ( index >= 0 && index < mineSize) {
            board = myBoards != null ? myBoards.get(index) : null;
        } else {
            index = position - mineSize - 2;
            if (index >= 0 && index < hotSize) {
                board = hotBoards != null ? hotBoards.get(index) : null;
            }
        }
        if (board == null) {
            return;
        }
    
        final Board clickedBoard = board;
    
        BoardViewHolder viewHolder = (BoardViewHolder) holder;
        viewHolder.titleTV.setText(board.getTitle());
        // Counts of 99 or more show as 99+, so 120 reads 99+ and 5 reads 5. A zero count hides the
        // text but keeps its space.
        if (board.getDailyCount() > 0) {
            String countStr = "今日：" + (board.getDailyCount() >= 99 ? "99+" : String.valueOf(board.getDailyCount()));
            viewHolder.dailyCountTV.setText(countStr);
            viewHolder.dailyCountTV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dailyCountTV.setVisibility(View.INVISIBLE);
        }
    
        if (board.getLastTopicTitle() != null) {
            viewHolder.lastTopicTV.setText(board.getLastTopicTitle());
        } else {
            viewHolder.lastTopicTV.setText("");
        }
    
        // A zero modify time hides the field and frees its space.
        if (board.getLastTopicModify() == 0) {
            viewHolder.modifyTimeTV.setVisibility(View.GONE);
        } else {
            viewHolder.modifyTimeTV.setVisibility(View.VISIBLE);
            viewHolder.modifyTimeTV.setText(NumberFormatter.formatTime(board.getLastTopicModify()));
        }
    
        Glide.with(holder.itemView.getContext()).load(board.getThumb()).apply(RequestOptions.centerCropTransform()).into(viewHolder.coverIV);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
            // Boards of category 1 or 2 with an empty sid fall through to the topic-list branch,
            // which opens by bid.
            if (clickedBoard.getCateId() == 1 && !StringUtils.isEmpty(clickedBoard.getSid())) {
                Intent intent = SeriesNavigator.createIntent(v.getContext());
                intent.putExtra("seriesId", clickedBoard.getSid());
                intent.putExtra("refer", "discovery");
                intent.putExtra("source", "讨论区列表");
                intent.putExtra("page", 2);
                SeriesNavigator.start(v.getContext(), intent);
            } else if (clickedBoard.getCateId() == 2 && !StringUtils.isEmpty(clickedBoard.getSid())) {
                    // The star page needs a numeric id. A non-numeric sid is printed and no page
                    // opens, but the events below are still logged.
                    try {
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), StarDetailActivity.class);
                        intent.putExtra("starId", Integer.parseInt(clickedBoard.getSid()));
                        intent.putExtra("page", 1);
                        intent.putExtra("click_type", "board_list");
                        intent.putExtra("source", "讨论区列表");
                        v.getContext().startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), BBSDetailActivity.class);
                    intent.putExtra("bid", clickedBoard.getBid());
                    v.getContext().startActivity(intent);
                    EventTracker.onEvent(v.getContext(), "bbs_open_count", "discovery");
                }
                // Logged after whichever branch ran.
                EventTracker.onEvent(v.getContext(), "bbs_from_find", clickedBoard.getTitle());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case ITEM_TYPE_BOARD:
                return new BoardViewHolder(LayoutInflater.from(context).inflate(R.layout.board_list_item, parent, false));
            case ITEM_TYPE_MINES_TITLE:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.board_list_mine_title, parent, false));
            case ITEM_TYPE_HOTS_TITLE:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.board_list_hot_title, parent, false));
            // Only reached for a type that getItemViewType never returns.
            default:
                return null;
        }
    }

    /**
     * A null argument keeps both lists but still refreshes the view.
     */
    public void setData(SvrUserBoards boards) {
        if (boards != null) {
            myBoards = filterMyBoards(boards.getMines());
            hotBoards = boards.getHots();
        }
        notifyDataSetChanged();
    }

    /** Shows these boards (a first page) under the "hot" title, with no boards of the user's. */
    public void setBoards(List<Board> boards) {
        // The user's section is emptied, but its title row still shows at position 0, with the hot
        // title at 1.
        myBoards = new ArrayList<>();
        // Copies the given list, so later appends do not write into the caller's list.
        hotBoards = boards != null ? new ArrayList<>(boards) : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Adds a further page of boards after the shown ones. */
    public void appendBoards(List<Board> boards) {
        // Lets a page be appended before any first page was set.
        if (hotBoards == null) {
            hotBoards = new ArrayList<>();
        }
        if (boards != null) {
            hotBoards.addAll(boards);
        }
        notifyDataSetChanged();
    }

    private class BoardViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverIV;
        private TextView titleTV;
        private TextView dailyCountTV;
        private TextView lastTopicTV;
        private TextView modifyTimeTV;

        public BoardViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.board_title_tv);
            coverIV = itemView.findViewById(R.id.board_cover_iv);
            dailyCountTV = itemView.findViewById(R.id.board_daily_count_tv);
            lastTopicTV = itemView.findViewById(R.id.board_last_topic_tv);
            modifyTimeTV = itemView.findViewById(R.id.board_modify_time_tv);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
