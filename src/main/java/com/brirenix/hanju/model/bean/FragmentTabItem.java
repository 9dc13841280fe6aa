package com.brirenix.hanju.model.bean;

import androidx.fragment.app.Fragment;

/**
 * A page of a tabbed pager: the fragment and its tab title.
 */
public class FragmentTabItem {
    private final Fragment fragment;
    private final String title;

    public FragmentTabItem(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
