package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum;

/**
 * The recommended short videos of the series page on show. The album is kept for the whole app,
 * so a series page clears it when it closes and the next page doesn't show the last series' album.
 */
public class SeriesRecVideosViewModel extends ViewModel {

    public static final Companion Companion = new Companion();

    /** The album of the series page on show; null when none is loaded. */
    private static volatile SvrSeriesRecVideoAlbum sAlbum;

    public static final class Companion {
        private Companion() {
        }

        /** Drops the album of the page that closes. */
        public void clear() {
            sAlbum = null;
        }
    }
}
