/*
 * Builds the fragment from three arguments (an id, the intro text and a standalone flag). It shows
 * the trimmed text, or a fallback string when the text is empty, and shows the title view only
 * when standalone. onCreateView hangs a scroll-changed listener on the scroll view's
 * ViewTreeObserver to track whether the text can still scroll up. onDestroyView takes that
 * listener off again and drops both references, so neither outlives the view. The listener given
 * to setScrollPosListener hears only changes of the at-top state, not every scroll.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;

/**
 * The intro (synopsis) of one series: its text in a scrolling page. Shown as a tab of the series
 * detail page, inside the intro dialog and in HanjuDetailIntroActivity ("standalone", with its
 * own heading). Tells a ScrollPosListener whether the text is scrolled to its top.
 */
public class DetailIntroFragment extends Fragment {

    private static final String ARG_SID = "sid";
    private static final String ARG_INTRO = "intro";
    private static final String ARG_STANDALONE = "standalone";

    public interface ScrollPosListener {
        void onScrollTopChanged(boolean top);
    }

    private ScrollPosListener mScrollPosListener;
    /**
     * Starts true, matching a view not yet scrolled. The scroll listener reports only when its
     * computed state differs from this, so the first report comes on the first scroll away from
     * the top.
     */
    private boolean mAtTop = true;
    private ScrollView mScrollView;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    public static DetailIntroFragment newInstance(String sid, String intro, boolean standalone) {
        DetailIntroFragment fragment = new DetailIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SID, sid);
        args.putString(ARG_INTRO, intro);
        args.putBoolean(ARG_STANDALONE, standalone);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScrollPosListener(ScrollPosListener listener) {
        mScrollPosListener = listener;
    }

    public String getSid() {
        // Gives null when the fragment was made without arguments, i.e. not through newInstance.
        return getArguments() == null ? null : getArguments().getString(ARG_SID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_intro, container, false);
        // An empty Bundle stands in for missing arguments, so the standalone flag reads false and
        // the intro reads null, which shows the fallback text.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView titleTV = view.findViewById(R.id.intro_title_tv);
        TextView introTV = view.findViewById(R.id.intro_tv);
        titleTV.setVisibility(args.getBoolean(ARG_STANDALONE) ? View.VISIBLE : View.GONE);
        String intro = args.getString(ARG_INTRO);
        // The fallback is used only for null or "". A whitespace-only intro such as "  " is not
        // empty, so it is trimmed and shows as blank text rather than the fallback.
        introTV.setText(TextUtils.isEmpty(intro) ? getString(R.string.series_intro_empty) : intro.trim());

        final ScrollView scrollView = view.findViewById(R.id.intro_scroll);
        mScrollView = scrollView;
        mScrollChangedListener = () -> {
            // canScrollVertically(-1) is false when nothing lies above the visible part. After any
            // downward scroll it turns true, top becomes false, and the listener hears false once
            // until the view returns to the top.
            boolean top = !scrollView.canScrollVertically(-1);
            if (top != mAtTop) {
                mAtTop = top;
                if (mScrollPosListener != null) {
                    mScrollPosListener.onScrollTopChanged(top);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mScrollView != null && mScrollChangedListener != null) {
            ViewTreeObserver observer = mScrollView.getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws when used, so the listener is
            // removed only through a live one.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(mScrollChangedListener);
            }
        }
        mScrollView = null;
        mScrollChangedListener = null;
        super.onDestroyView();
    }
}
