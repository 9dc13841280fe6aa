package com.brirenix.hanju.model2.data.bean.helper

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter

/**
 * What a screen does when the server answers that the session is no longer valid (rescode 30201):
 * the saved login is dropped and the user is asked to log in again.
 */
class AccountHelper private constructor() {

    fun handleLoginRequired(context: Context?, center: DialogFragmentCenter?) {
        UserSession.logout()
        if (context == null || center == null || context !is LifecycleOwner) {
            return
        }
        LoginScopeCoroutines(context).loginWithAli(context, "登录失效", center, true, null)
    }

    /** The same handling (as handleLoginRequired). */
    fun requireLogin(context: Context?, center: DialogFragmentCenter?) = handleLoginRequired(context, center)

    companion object {
        @JvmField
        val instance = AccountHelper()
    }
}
