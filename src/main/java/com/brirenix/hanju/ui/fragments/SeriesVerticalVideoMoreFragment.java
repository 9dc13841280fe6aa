/*
 * Shows the videos of one recommended album in a two-column grid, with an empty label when there
 * are none. The album aid travels in the arguments bundle from getInstance and is read back in
 * onViewCreated. The videos arrive separately through setRecVideoAlbum, which may come before or
 * after the view exists; showAlbum renders whatever album is current once the view is there. The
 * grid's scroll tells the close listener whether the list is at its top, so a drag-down can be
 * allowed, and any video tap asks it to close.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.SeriesMoreVideoAdapter;
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum;
import com.brirenix.hanju.ui.adapters.callback.CloseListener;

/**
 * The series dialog's page of a recommended album of vertical videos (by album aid), two a row.
 * The album's videos are handed in with setRecVideoAlbum; a tap closes the dialog.
 */
public class SeriesVerticalVideoMoreFragment extends Fragment {

    /**
     * Stays -1 until onViewCreated reads the argument, and stays -1 when no arguments were set.
     */
    private int mAlbumAid = -1;
    private CloseListener mCloseListener;
    private SvrSeriesRecVideoAlbum mAlbum;
    private TextView mEmptyTV;
    /**
     * The adapter lives as long as the fragment, so a recreated view reuses it and showAlbum
     * refills it.
     */
    private final SeriesMoreVideoAdapter mAdapter = new SeriesMoreVideoAdapter();

    public static SeriesVerticalVideoMoreFragment getInstance(int albumAid) {
        SeriesVerticalVideoMoreFragment fragment = new SeriesVerticalVideoMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rec_video_album_aid", albumAid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_video_more, container, false);
        RecyclerView videoRV = view.findViewById(R.id.rv_series_video_more);
        mEmptyTV = view.findViewById(R.id.tv_series_video_more_empty);
        videoRV.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        videoRV.setAdapter(mAdapter);
        videoRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mCloseListener != null) {
                    // canScrollVertically(-1) is false only at the very top, so the listener is
                    // told a drag-down may start there and not while rows are scrolled off above.
                    mCloseListener.onCanDragDownChanged(!recyclerView.canScrollVertically(-1));
                }
            }
        });
        mAdapter.setOnVideoClick((video, position) -> {
            if (mCloseListener != null) {
                mCloseListener.onClose();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        mAlbumAid = arguments != null ? arguments.getInt("rec_video_album_aid", -1) : -1;
        showAlbum();
    }

    /** The album of aid, when the page that opens the dialog has it. */
    public void setRecVideoAlbum(SvrSeriesRecVideoAlbum album) {
        mAlbum = album;
        showAlbum();
    }

    private void showAlbum() {
        // Before the view exists only mAlbum is kept; onViewCreated calls this again to render it.
        if (mEmptyTV == null) {
            return;
        }
        mAdapter.setVideos(mAlbum != null ? mAlbum.getVideos() : null);
        mEmptyTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public int getAlbumAid() {
        return mAlbumAid;
    }

    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }
}
