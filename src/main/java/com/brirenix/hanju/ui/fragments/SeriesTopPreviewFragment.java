package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;
import com.bumptech.glide.Glide;

/**
 * The header of a series screen before anything plays: the series picture with a play button
 * and a back button. Play and back go to the screen; when the header comes back after a player
 * was closed, the screen is told so.
 */
public class SeriesTopPreviewFragment extends Fragment {

    public interface PlayListener {
        void onPlay();

        void onPlayerClosed();

        void onBackPressed();
    }

    private PlayListener playListener;
    private ImageView thumbView;
    private String thumbUrl;
    private boolean shownBefore;

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_top_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbView = view.findViewById(R.id.series_preview_thumb_iv);
        view.findViewById(R.id.series_preview_play_iv).setOnClickListener(v -> {
            if (playListener != null) {
                playListener.onPlay();
            }
        });
        view.findViewById(R.id.series_preview_back_iv).setOnClickListener(v -> {
            if (playListener != null) {
                playListener.onBackPressed();
            }
        });
        showThumb();
        if (shownBefore && playListener != null) {
            playListener.onPlayerClosed();
        }
        shownBefore = true;
    }

    /** The series picture (null clears it). */
    public void setSeriesThumbIV(String url) {
        thumbUrl = url;
        showThumb();
    }

    private void showThumb() {
        if (thumbView == null || getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbView.setImageDrawable(null);
        } else {
            Glide.with(this).load(thumbUrl).into(thumbView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        thumbView = null;
    }
}
