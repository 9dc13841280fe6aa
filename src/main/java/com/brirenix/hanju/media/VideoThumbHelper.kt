package com.brirenix.hanju.media

import android.widget.ImageView
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.bumptech.glide.Glide

/**
 * Loads a short video's cover into an image view: the thumb picture of its thumb info when there
 * is one, else its plain thumb address.
 */
object VideoThumbHelper {

    /** The address the cover is loaded from, null when the video has none. */
    fun thumbUrl(video: HotVideoItem?): String? {
        video ?: return null
        return video.thumbInfo?.thumb?.url ?: video.thumb
    }

    fun loadThumb(video: HotVideoItem?, imageView: ImageView?) {
        imageView ?: return
        val url = thumbUrl(video)
        if (url.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
            return
        }
        Glide.with(imageView.context).load(url).into(imageView)
    }

    /** The player's cover shown until the video plays. */
    fun bindThumb(video: HotVideoItem?, imageView: ImageView?) {
        loadThumb(video, imageView)
    }

    /** The cover a topic's video shows over its player until it plays. */
    fun bindTopicThumb(video: HotVideoItem?, imageView: ImageView?) {
        imageView ?: return
        imageView.visibility = android.view.View.VISIBLE
        loadThumb(video, imageView)
    }
}
