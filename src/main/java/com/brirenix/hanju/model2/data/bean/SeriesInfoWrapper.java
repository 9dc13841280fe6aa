/*
 * Holds one snapshot of the series page's state: setters fill it, setForecasts filters what it
 * stores, and copy makes a new snapshot to publish. Several getters return the same field under
 * other names, so getState, getStatus and getResultType always agree, as do the detail, forecast,
 * category and selection getters.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrForecast;

import java.util.ArrayList;
import java.util.List;

/**
 * What the series page shows, as HanjuSeriesViewModel publishes it: the loaded detail, its
 * episodes and forecasts, the category, the bucket (the linked series shown), and which item is
 * playing (section and position). resultType 1 is a freshly loaded detail, 2 only a change of the
 * playing item.
 */
public class SeriesInfoWrapper {

    public static final int RESULT_DETAIL = 1;
    public static final int RESULT_PLAY_POS = 2;

    private int resultType;
    private SeriesDetail detail;
    private List<PlayItem> playItems;
    private List<SvrForecast> forecasts;
    /**
     * Starts at 1 until setCategory is called, and copy carries it over unchanged.
     */
    private int category = 1;
    private SvrBucket bucket;
    private int selectedSection;
    /**
     * Stays -1 until setSelected gives a position; selectedSection starts at 0.
     */
    private int selectedPosition = -1;

    /**
     * The two lists are copied into new ArrayLists, so adding or removing items in one snapshot
     * leaves the other alone. Detail and bucket are the same objects in both, and a null list
     * stays null.
     */
    public SeriesInfoWrapper copy() {
        SeriesInfoWrapper copy = new SeriesInfoWrapper();
        copy.resultType = resultType;
        copy.detail = detail;
        copy.playItems = playItems != null ? new ArrayList<>(playItems) : null;
        copy.forecasts = forecasts != null ? new ArrayList<>(forecasts) : null;
        copy.category = category;
        copy.bucket = bucket;
        copy.selectedSection = selectedSection;
        copy.selectedPosition = selectedPosition;
        return copy;
    }

    public int getResultType() {
        return resultType;
    }

    /**
     * Returns the same value as getResultType, as getStatus does.
     */
    public int getState() {
        return resultType;
    }

    public int getStatus() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public SeriesDetail getDetail() {
        return detail;
    }

    public SeriesDetail getSeriesDetail() {
        return detail;
    }

    public SeriesDetail getSeries() {
        return getDetail();
    }

    public SeriesDetail getSeriesInfo() {
        return detail;
    }

    public void setDetail(SeriesDetail detail) {
        this.detail = detail;
    }

    public List<PlayItem> getPlayItems() {
        return playItems;
    }

    /** The episodes, under the name the young-mode page reads. */
    public List<PlayItem> getSeriesId() {
        return playItems;
    }

    public void setPlayItems(List<PlayItem> playItems) {
        this.playItems = playItems;
    }

    /** The forecasts listed after the episodes (those shown in the series, showInSeries 1). */
    public List<SvrForecast> getNumberItems() {
        return forecasts;
    }

    public List<SvrForecast> getVideos() {
        return forecasts;
    }

    /**
     * Stores a new list holding only the forecasts whose showInSeries is 1, in their order, so
     * later changes to the passed list don't show here; null gives null. For example, forecasts
     * with showInSeries 1, 0, 1 leave the first and third.
     */
    public void setForecasts(List<SvrForecast> forecasts) {
        this.forecasts = forecasts != null ? new ArrayList<>() : null;
        if (forecasts != null) {
            for (SvrForecast forecast : forecasts) {
                if (forecast.getShowInSeries() == 1) {
                    this.forecasts.add(forecast);
                }
            }
        }
    }

    public int getCategory() {
        return category;
    }

    public int getExtraInfo() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public SvrBucket getBucket() {
        return bucket;
    }

    public void setBucket(SvrBucket bucket) {
        this.bucket = bucket;
    }

    public int getSelectedSection() {
        return selectedSection;
    }

    public int getPlayVideoType() {
        return selectedSection;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPlayVideoPos() {
        return selectedPosition;
    }

    /**
     * Sets section and position together and leaves resultType as it was.
     */
    public void setSelected(int section, int position) {
        this.selectedSection = section;
        this.selectedPosition = position;
    }
}
