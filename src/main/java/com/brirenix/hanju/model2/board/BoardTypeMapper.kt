package com.brirenix.hanju.model2.board

/**
 * The kind of board a topic screen works in, from the source ("src") it was opened from: a star's
 * board, a series' board, or the general forum.
 */
object BoardTypeMapper {
    const val TYPE_STAR = "star"
    const val TYPE_SERIES = "series"
    const val TYPE_FORUM = "forum"

    @JvmStatic
    fun getBoardType(src: String?): String = when (src) {
        "star", "star_detail" -> TYPE_STAR
        "series", "series_detail", "hanju_new_series" -> TYPE_SERIES
        else -> TYPE_FORUM
    }
}
