package com.brirenix.hanju.common

import android.view.View

/**
 * The badges after a user's name share one slot: at most one of them shows. Each call shows the
 * icon at the index and hides the others; -1 (or any index out of range) hides them all.
 */
object TailIconHelper {

    @JvmStatic
    fun showTailIcon(icons: Array<out View?>?, index: Int) {
        icons ?: return
        for (i in icons.indices) {
            icons[i]?.visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }

    @JvmStatic
    fun showOnly(icons: Array<out View?>?, index: Int) = showTailIcon(icons, index)

    @JvmStatic
    fun setIcons(icons: Array<out View?>?, index: Int) = showTailIcon(icons, index)

    @JvmStatic
    fun setIcon(icons: Array<out View?>?, index: Int) = showTailIcon(icons, index)

    @JvmStatic
    fun showIcon(icons: Array<out View?>?, index: Int) = showTailIcon(icons, index)

    /** The same slot rule under the name the feed rows use. */
    object AuthorIconSetter {
        @JvmStatic
        fun showOnly(icons: Array<out View?>?, index: Int) = showTailIcon(icons, index)

        @JvmStatic
        fun apply(icons: Array<out View?>?, index: Int) = showTailIcon(icons, index)

        @JvmStatic
        fun showTailIcon(icons: Array<out View?>?, index: Int) = TailIconHelper.showTailIcon(icons, index)

        @JvmStatic
        fun setIcon(icons: Array<out View?>?, index: Int) = TailIconHelper.showTailIcon(icons, index)
    }
}
