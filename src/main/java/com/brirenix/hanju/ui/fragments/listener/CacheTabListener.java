package com.brirenix.hanju.ui.fragments.listener;

/**
 * The offline tab page (CacheFragment) listens to its two lists (watch history and cached videos)
 * through this: a list whose edit or selection state changed asks the page to update its edit
 * button label.
 */
public interface CacheTabListener {

    void updateEditButton();
}
