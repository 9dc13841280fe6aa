package com.brirenix.hanju.login

import android.content.Context
import android.os.Bundle
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.login.ui.FullScreenBindFragment
import com.brirenix.hanju.login.ui.VerifyCodeDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Sign-in and phone binding. The one-tap carrier sign-in service is not here, so both go the
 * app's own way: the number (FullScreenBindFragment, which has the server send a text code), then
 * the code (VerifyCodeDialogFragment, which signs in or binds with it and saves the session). A
 * call answers true only when the server accepted the code; a session that is already signed in
 * (or signed in with a bound phone) answers true at once.
 */
class AliLoginHelper(private val context: Context) {

    suspend fun login(context: Context, bundle: Bundle, dialogContainer: DialogFragmentCenter,
                      showModify: Boolean, isFullscreen: Boolean): Boolean {
        if (UserSession.isLoggedIn()) {
            return true
        }
        val args = Bundle(bundle)
        if (args.getString("title").isNullOrEmpty()) {
            args.putString("title", ResUtil.getString(R.string.phone_login_title))
        }
        return phoneAndCode(args, dialogContainer, false)
    }

    suspend fun bindPhone(bundle: Bundle, dialogContainer: DialogFragmentCenter, showTip: Boolean): Boolean {
        if (UserSession.isLoggedIn() && UserSession.isBound()) {
            return true
        }
        return phoneAndCode(bundle, dialogContainer, true)
    }

    private suspend fun phoneAndCode(bundle: Bundle, dialogContainer: DialogFragmentCenter, bind: Boolean): Boolean {
        // result 2: the code went to the number it hands over
        val phone = showAndWait(dialogContainer, FullScreenBindFragment::class.java, bundle) ?: return false
        val params = phone.params as? BaseDialogFragment.LoginParams
        if (phone.resultFromFrag != 2 || params == null) {
            return false
        }
        val code = showAndWait(dialogContainer, VerifyCodeDialogFragment::class.java,
                VerifyCodeDialogFragment.args(params, bind)) ?: return false
        return code.resultFromFrag == true
    }

    /** Shows the dialog and waits until it is dismissed; null when it could not be shown. */
    private suspend fun <T : BaseDialogFragment> showAndWait(dialogContainer: DialogFragmentCenter, cls: Class<T>,
                                                            args: Bundle): T? = suspendCancellableCoroutine { cont ->
        val shown = dialogContainer.showDialog(cls, object : BaseDialogFragment.DialogListener {
            override fun onResult(fragment: BaseDialogFragment) {
            }

            override fun onDismiss(fragment: BaseDialogFragment) {
                if (cont.isActive) {
                    @Suppress("UNCHECKED_CAST")
                    cont.resume(fragment as T)
                }
            }
        }, args)
        if (shown == null && cont.isActive) {
            cont.resume(null)
        }
    }
}
