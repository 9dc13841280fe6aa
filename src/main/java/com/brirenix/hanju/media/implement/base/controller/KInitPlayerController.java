/*
 * Player controller that inflates its own layout and attaches a new VideoMessageAdapter to a
 * RecyclerView; init ignores the VideoInfo, so no per-video state is kept.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.view.VideoMessageAdapter;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;

public class KInitPlayerController extends BaseController {

    public KInitPlayerController(@NonNull Context context) {
        super(context);
    }

    public KInitPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KInitPlayerController(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_k_init, this);
        RecyclerView mRecyclerView = findViewById(R.id.recycler);
        // reverseLayout true stacks items from the bottom, with the first adapter item at the
        // bottom edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is held only in a local, so nothing here can hand it items later.
        VideoMessageAdapter adapter = new VideoMessageAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void init(VideoInfo info) {

    }
}
