// Stand-in for the casting session (a casting-device part).
package com.brirenix.hanju.dlna;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the casting session that readied video pieces for a cast device. There is no
 * device here: a built session reports its current piece ready at once (on the main thread) and
 * release() stops any further report.
 */
public class CastSession {

    private final Context context;
    private final List<String> piecesList;
    private final int currentPieceIndex;
    private final boolean m3u8;
    private CastSessionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CastSession(CastSessionBuilder builder) {
        this.context = builder.context;
        this.piecesList = builder.piecesList == null ? new ArrayList<String>() : builder.piecesList;
        this.currentPieceIndex = builder.currentPieceIndex;
        this.m3u8 = builder.m3u8;
        this.listener = builder.listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPieceReady(currentPieceIndex);
                }
            }
        });
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface CastSessionListener {

        void stopCasting();

        void onPieceReady(int pieceIndex);
    }

    public static class CastSessionBuilder {
        private Context context;
        private List<String> piecesList;
        private int currentPieceIndex;
        private boolean m3u8;
        private CastSessionListener listener;

        public CastSessionBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CastSessionBuilder setPiecesList(List<String> piecesList) {
            this.piecesList = piecesList;
            return this;
        }

        public CastSessionBuilder setCurrentPieceIndex(int currentPieceIndex) {
            this.currentPieceIndex = currentPieceIndex;
            return this;
        }

        public CastSessionBuilder setM3u8(boolean m3u8) {
            this.m3u8 = m3u8;
            return this;
        }

        public CastSessionBuilder setListener(CastSessionListener listener) {
            this.listener = listener;
            return this;
        }

        public CastSession build() {
            return new CastSession(this);
        }
    }
}
