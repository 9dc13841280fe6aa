/*
 * Declares an activity with no members beyond its base class.
 */
package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.app.HjRxAppCompactActivity;

public class VideoStarActivity extends HjRxAppCompactActivity  {

}
