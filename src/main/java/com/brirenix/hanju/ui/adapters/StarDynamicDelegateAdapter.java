/*
 * Builds the star page's dynamic list from two vlayout sections added in the constructor, the
 * program rows first and the video feed after. Each section is reachable through a getter, so
 * callers fill the two sections directly.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Combines the star's programs and the star's video feed into one vlayout adapter: the programs
 * come first, then the videos.
 */
public class StarDynamicDelegateAdapter extends DelegateAdapter {

    private final StarProgramAdapter mProgramAdapter;
    private final StarDynamicVideoAdapter mVideoAdapter;
    private DialogFragmentCenter mDialogCenter;

    public StarDynamicDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        mProgramAdapter = new StarProgramAdapter();
        mVideoAdapter = new StarDynamicVideoAdapter();
        // The order of the addAdapter calls sets the order of the sections on screen.
        addAdapter(mProgramAdapter);
        addAdapter(mVideoAdapter);
    }

    public void setDialogFragmentCenter(DialogFragmentCenter dialogCenter) {
        mDialogCenter = dialogCenter;
    }

    public StarProgramAdapter getStarProgramAdapter() {
        return mProgramAdapter;
    }

    public StarDynamicVideoAdapter getStarDynamicVideoAdapter() {
        return mVideoAdapter;
    }
}
