/*
 * Stand-in for the stream (in-list) ad loader of the ad SDK: it loads no ad, so listeners get an
 * empty list and lists show only their own rows.
 */
package com.brirenix.hanju.ad.stream;

import android.content.Context;
import android.view.View;

import com.brirenix.hanju.model.bean.carp.CarpPlacement;

import java.util.ArrayList;
import java.util.List;

public class StreamAdAgent {

    /** Told the ads a load gave (none here). */
    public interface StreamLoadListener {
        void onStreamLoaded(List<StreamAdItem> streamAdItemList);
    }

    private final StreamLoadListener mListener;
    private boolean mReleased;

    public StreamAdAgent(int count, StreamLoadListener listener, CarpPlacement placement, Object extra) {
        mListener = listener;
    }

    public void load() {
        if (!mReleased && mListener != null) {
            mListener.onStreamLoaded(new ArrayList<>());
        }
    }

    public void bindView(View view) {
    }

    public void handleClick(Context context, int x, int y, int width, int height) {
    }

    public void release() {
        mReleased = true;
    }
}
