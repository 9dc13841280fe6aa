/*
 * Builds one load's worth of vlayout adapters. build numbers the non-null blocks from firstPos,
 * and addBlock turns each block into adapters by its style. Most styles add a title row first,
 * built by newTitleAdapter. Two pieces of state outlive a single build call: whether a ranking
 * block has been placed, and the list of will-play adapters. clear() resets both, so a refreshed
 * page can show a ranking block again.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBlock;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHorizontalSlideSeriesAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendRankingListAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendTileChangeAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendTileTitleAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendWillPlaySeriesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the blocks of a recommend page into the vlayout adapters that show them, by each block's
 * style (SvrRecommendBlock.STYLE_*). The ranking adapter exists from the start, so a page can set
 * its tab listener before any block arrives; the first ranking block is shown in it (later ones
 * are skipped). Every will-play adapter is kept, as the pages reach them again later. Blocks of an
 * unknown style or without series are skipped.
 */
public class RecommendBlockAdapters {

    /**
     * One instance for the object's whole life, and clear() does not empty it. A later ranking
     * block overwrites its tabs, list and bindings.
     */
    private final RecommendRankingListAdapter mRankListAdapter = new RecommendRankingListAdapter();
    /**
     * Set by the first ranking block that has tabs; any ranking block after it adds nothing until
     * clear() runs.
     */
    private boolean mRankPlaced;
    private final ArrayList<RecommendWillPlaySeriesAdapter> mWillPlayAdapterList = new ArrayList<>();

    public RecommendRankingListAdapter getRankListAdapter() {
        return mRankListAdapter;
    }

    public ArrayList<RecommendWillPlaySeriesAdapter> getWillPlayAdapterList() {
        return mWillPlayAdapterList;
    }

    /**
     * Only the flag and the will-play list are reset; the adapters returned by earlier build calls
     * are left as they are.
     */
    public void clear() {
        mRankPlaced = false;
        mWillPlayAdapterList.clear();
    }

    /**
     * The adapters of the given blocks, in order; firstPos is the position of the first block
     * among all blocks of the page's earlier loads.
     */
    public List<DelegateAdapter.Adapter> build(List<SvrRecommendBlock> blocks, int firstPos) {
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        if (blocks == null) {
            return adapters;
        }
        // Example: firstPos 4 and blocks [A, null, B] give A position 4 and B position 5, because
        // a null block does not use up a position.
        int pos = firstPos;
        for (SvrRecommendBlock block : blocks) {
            if (block == null) {
                continue;
            }
            addBlock(adapters, block, pos++);
        }
        return adapters;
    }

    private void addBlock(List<DelegateAdapter.Adapter> adapters, SvrRecommendBlock block, int pos) {
        // A null series list is treated as an empty one so the size checks below work. A non-null
        // list is used as-is, not copied.
        ArrayList<SeriesView2> series = block.getSeriesList() == null ? new ArrayList<>() : block.getSeriesList();
        switch (block.getStyle()) {
            case SvrRecommendBlock.STYLE_SERIES_GROUP: {
                if (series.isEmpty()) {
                    return;
                }
                adapters.add(newTitleAdapter(block, series, pos));
                RecommendSeriesGroupAdapter1 group = new RecommendSeriesGroupAdapter1();
                group.bindBlockId(block.getMid());
                group.setBlockScene(block.getScene());
                group.setData(series);
                adapters.add(group);
                break;
            }
            // Unlike the other styles, this one has no empty check, so a slide adapter is added
            // even when the block has no series.
            case SvrRecommendBlock.STYLE_HORIZONTAL_SLIDE: {
                RecommendHorizontalSlideSeriesAdapter slide = new RecommendHorizontalSlideSeriesAdapter()
                        .bindTitle(block.getTitle())
                        .bindAction(block.getAction())
                        .bindBlocksPos(pos)
                        .bindBlockScene(block.getScene())
                        .bindBlockId(block.getMid());
                slide.setData(series);
                adapters.add(slide);
                break;
            }
            case SvrRecommendBlock.STYLE_TILE_CHANGE: {
                if (series.isEmpty()) {
                    return;
                }
                adapters.add(newTitleAdapter(block, series, pos));
                // Six tiles at a time; the change button shows the next six.
                RecommendSeriesGroupAdapter1 tiles = new RecommendSeriesGroupAdapter1();
                tiles.bindBlockId(block.getMid());
                tiles.setBlockScene(block.getScene());
                // With 10 series, the tiles get a copy of the first 6 and the change adapter gets
                // all 10. With 6 or fewer, the block's own list is used and no change row is
                // added.
                tiles.setData(series.size() > 6 ? new ArrayList<>(series.subList(0, 6)) : series);
                adapters.add(tiles);
                if (series.size() > 6) {
                    RecommendTileChangeAdapter change = new RecommendTileChangeAdapter();
                    change.setData(series);
                    // Whatever list the change adapter hands back replaces what the tile adapter
                    // shows.
                    change.setChangeListener(tiles::setData);
                    adapters.add(change);
                }
                break;
            }
            case SvrRecommendBlock.STYLE_RANKING: {
                // A ranking block needs at least one rank tab. Its series list may be empty.
                if (mRankPlaced || block.getRankTabs() == null || block.getRankTabs().isEmpty()) {
                    return;
                }
                mRankPlaced = true;
                // With empty series but tabs present, newTitleAdapter adds a placeholder so the
                // title row still shows.
                adapters.add(newTitleAdapter(block, series, pos));
                mRankListAdapter.bindBlockId(block.getMid())
                        .bindBlockScene(block.getScene())
                        .bindBlocksPos(pos);
                mRankListAdapter.setTabData(block.getRankTabs());
                mRankListAdapter.setRankingList(series);
                adapters.add(mRankListAdapter);
                break;
            }
            case SvrRecommendBlock.STYLE_WILL_PLAY: {
                if (series.isEmpty()) {
                    return;
                }
                RecommendWillPlaySeriesAdapter willPlay = new RecommendWillPlaySeriesAdapter()
                        .bindTitle(block.getTitle())
                        .bindBlockId(block.getMid())
                        .bindBlockScene(block.getScene())
                        .bindBlocksPos(pos);
                willPlay.setData(series);
                // Kept in addition to being returned, so getWillPlayAdapterList reaches it after
                // this build call.
                mWillPlayAdapterList.add(willPlay);
                adapters.add(willPlay);
                break;
            }
            // An unknown style adds nothing, yet its block still takes up a position number.
            default:
                break;
        }
    }

    private static RecommendTileTitleAdapter<SeriesView2> newTitleAdapter(SvrRecommendBlock block,
                                                                         ArrayList<SeriesView2> series, int pos) {
        RecommendTileTitleAdapter<SeriesView2> title = new RecommendTileTitleAdapter<SeriesView2>()
                .bindTitle(block.getTitle())
                .bindAction(block.getAction())
                .bindBlocksPos(pos)
                .bindBlockScene(block.getScene());
        // The title row shows only while the block has something under it.
        ArrayList<SeriesView2> marker = new ArrayList<>(series);
        // The placeholder is added to a copy, so the block's own series list stays empty. Example:
        // a ranking block with 0 series and 2 tabs gives the title one empty SeriesView2.
        if (marker.isEmpty() && block.getRankTabs() != null && !block.getRankTabs().isEmpty()) {
            marker.add(new SeriesView2());
        }
        title.setData(marker);
        return title;
    }
}
