/*
 * Posted as a Runnable, it sets the view's layout width and height to the image view's current
 * height.
 */
package com.brirenix.hanju.ui.adapters

import android.view.View
import android.widget.ImageView

/**
 * 视图同步
 */

internal class ViewHeightSync(val view: View, private val imageView: ImageView) : Runnable {

    override fun run() {
        val layoutParams = view.layoutParams
        layoutParams.width = imageView.height
        layoutParams.height = imageView.height
        view.layoutParams = layoutParams
    }
}
