package com.brirenix.hanju.common

import android.widget.TextView

/**
 * Reads back the count a view shows, as NumberFormatter wrote it: "12", "1.2万" (ten thousands)
 * or "3亿" (hundred millions). Text that holds no number reads as 0.
 */
object TextCountHelper {

    @JvmStatic
    fun getCount(textView: TextView?): Int = parseCount(textView?.text?.toString())

    @JvmStatic
    fun parseCount(textView: TextView?): Int = getCount(textView)

    @JvmStatic
    fun parseCount(text: String?): Int {
        val value = text?.trim() ?: return 0
        if (value.isEmpty()) return 0
        val multiplier = when {
            value.endsWith("亿") -> 100_000_000.0
            value.endsWith("万") -> 10_000.0
            else -> 1.0
        }
        val number = value.trimEnd('万', '亿').toDoubleOrNull() ?: return 0
        return (number * multiplier).toInt()
    }

    /** The same reading under the name the reply page uses. */
    object Counter {
        @JvmStatic
        fun getCount(textView: TextView?): Int = TextCountHelper.getCount(textView)
    }
}
