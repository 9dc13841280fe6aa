package com.brirenix.hanju.login

import android.content.Context
import android.os.Bundle
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter

/**
 * Stand-in for the one-tap phone sign-in and phone binding flow (the carrier/phone auth SDK):
 * here no sign-in service exists, so no new sign-in or binding can happen; each call answers
 * with the state the session already has (signed in, phone bound).
 */
class AliLoginHelper(private val context: Context) {

    suspend fun login(context: Context, bundle: Bundle, dialogContainer: DialogFragmentCenter,
                      showModify: Boolean, isFullscreen: Boolean): Boolean {
        return UserSession.isLoggedIn()
    }

    suspend fun bindPhone(bundle: Bundle, dialogContainer: DialogFragmentCenter, showTip: Boolean): Boolean {
        return UserSession.isLoggedIn() && UserSession.isBound()
    }
}
