package com.brirenix.hanju.common

import android.content.res.Configuration
import com.brirenix.hanju.app.AppConfig

/**
 * The app's display settings.
 */
class AppSettings {

    /** Whether the shadow over list thumbnails is turned off in the settings (see the companion's). */
    val isShadowHidden: Boolean
        get() = Companion.isShadowHidden()

    /**
     * Set while a screen has sent the user to another one it will come back from (e.g. picking
     * pictures), so that on return it keeps what it measured before (the keyboard's height).
     */
    private var mPending = false

    fun isPending(): Boolean = mPending

    fun setPending(pending: Boolean) {
        mPending = pending
    }

    /** Static checks of the display settings, for Java callers. */
    object AppConfigHelper {
        /** Whether the night mode is in effect (see DayNightConfigHelper.isNightMode). */
        @JvmStatic
        fun isNightMode(): Boolean = configHelper.isNightMode
    }

    companion object {

        /** Whether titles use the normal (not bold) font, as set in the settings. */
        @JvmStatic
        fun isNormalFont(): Boolean =
            com.brirenix.hanju.tv_library.PrefsUtils.getBoolean("normal_font", false)

        /** The day/night mode setting. */
        @JvmField
        val configHelper = DayNightConfigHelper()

        /** The same settings as configHelper (the name some screens use). */
        @JvmField
        val appConfig = configHelper

        /** The display settings, for callers that read them from an instance. */
        @JvmField
        val instance = AppSettings()

        /** Whether the immersive (drawn-under) status bar is turned off in the settings. */
        @JvmStatic
        fun isImmerseDisabled(): Boolean =
            com.brirenix.hanju.tv_library.PrefsUtils.getBoolean("immerse_disabled", false)

        /** Whether the shadow over the star home's banner is turned off in the settings. */
        fun isShadowHidden(): Boolean =
            com.brirenix.hanju.tv_library.PrefsUtils.getBoolean("shadow_hidden", false)

        /** Whether the app is showing its dark (night) theme. */
        fun isDarkMode(): Boolean {
            val uiMode = AppConfig.getInstance().context.resources.configuration.uiMode
            return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }
    }
}
