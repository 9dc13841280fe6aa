package com.brirenix.hanju.common;

import com.brirenix.hanju.model2.data.bean.SeriesDetail;

/**
 * Decides what the player shows when a series' episode has played to its end: whether the
 * completion view may show for the series detail, and which of its layouts (0 nothing to offer,
 * 1 the forum only, 2 recommended series, 3 recommended series and the forum, 10 the VIP offer).
 */
public final class AccessChecker {

    public static final AccessChecker INSTANCE = new AccessChecker();

    private AccessChecker() {
    }

    /**
     * The layout for the detail: forceShowType when given, else from what the detail carries
     * (recommended series and a forum).
     */
    public static int getCompleteType(SeriesDetail seriesDetail, Integer forceShowType) {
        if (forceShowType != null) {
            return forceShowType;
        }
        if (seriesDetail == null) {
            return 0;
        }
        boolean hasRecommend = seriesDetail.getPersonalRecommend() != null
                && seriesDetail.getPersonalRecommend().getItems() != null
                && !seriesDetail.getPersonalRecommend().getItems().isEmpty();
        boolean hasForum = seriesDetail.getForum() != 0;
        if (hasRecommend) {
            return hasForum ? 3 : 2;
        }
        return hasForum ? 1 : 0;
    }

    /** Whether the completion view can show for the detail: it needs the detail and its series. */
    public boolean isPlayable(SeriesDetail seriesDetail) {
        return seriesDetail != null && seriesDetail.getSeriesView() != null;
    }

    /** As isPlayable. */
    public boolean hasAccess(SeriesDetail seriesDetail) {
        return isPlayable(seriesDetail);
    }

    /** Whether the completion view has something to offer for the detail. */
    public boolean canShowCompleteView(SeriesDetail seriesDetail) {
        return isPlayable(seriesDetail) && getCompleteType(seriesDetail, null) != 0;
    }
}
