package com.brirenix.hanju.search.factory

import androidx.fragment.app.Fragment
import com.brirenix.hanju.search.fragment.SearchResultFragment

/**
 * Makes the fragments of the star search screen.
 */
object SearchFragmentFactory {

    /** The star search results. */
    fun createResultFragment(): Fragment = SearchResultFragment()
}
