package com.brirenix.hanju.ui.fragments;

import android.view.View;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.HistorySyncApi;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pulling the watch history down syncs it with the server when signed in (the list reloads on
 * the HistoryUpdateResult that follows); the pull ends when the sync has answered, at once when
 * signed out.
 */
class RecordPtrHandler extends PtrDefaultHandler {

    private final HanjuPlayRecordFragment fragment;

    RecordPtrHandler(HanjuPlayRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return fragment.recordAdapter != null && fragment.recordAdapter.getEditState() == 0
                && super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        if (!UserSession.isLoggedIn()) {
            frame.refreshComplete();
            return;
        }
        HistorySyncApi.sync(() -> {
            fragment.syncing = false;
            frame.refreshComplete();
        });
    }
}
