package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.model.db.GuessSeriesView;
import com.brirenix.hanju.model2.data.parse.SvrRecommend;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Readies the home feed's recommend index for showing.
 */
public final class RecommendHelper {

    private RecommendHelper() {
    }

    /** Puts the guess list into the index (nothing when there is no index). */
    public static void attachGuess(SvrRecommend recommend, List<GuessSeriesView> guess) {
        if (recommend != null) {
            recommend.setGuess(guess);
        }
    }

    /** Drops the blocks that have no series to show; the same index comes back (null stays null). */
    public static SvrRecommend prepare(SvrRecommend recommend) {
        if (recommend == null || recommend.getBlocks() == null) {
            return recommend;
        }
        List<SvrRecommendBlock> blocks = new ArrayList<>();
        for (SvrRecommendBlock block : recommend.getBlocks()) {
            if (block != null && block.getSeriesList() != null && !block.getSeriesList().isEmpty()) {
                blocks.add(block);
            }
        }
        recommend.setBlocks(blocks);
        return recommend;
    }
}
