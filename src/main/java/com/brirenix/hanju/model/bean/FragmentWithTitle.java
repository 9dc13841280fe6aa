package com.brirenix.hanju.model.bean;

import androidx.fragment.app.Fragment;

/**
 * A page of a titled pager: the fragment and the title its tab shows.
 */
public class FragmentWithTitle extends FragmentTabItem {

    public FragmentWithTitle(Fragment fragment, String title) {
        super(fragment, title);
    }
}
