package com.brirenix.hanju.model.db;

/**
 * A series of the home feed's "guess you like" list: a series as the recommend lists show it.
 */
public class GuessSeriesView extends SeriesView2 {
}
