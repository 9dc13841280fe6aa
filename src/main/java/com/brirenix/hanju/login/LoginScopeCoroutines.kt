/*
 * Runs login and phone-binding flows on the main dispatcher and reports each outcome through a
 * callback. Each public flow launches a coroutine that calls AliLoginHelper's login and/or
 * bindPhone in turn, checking BindChecker results between steps. The first failure, null result or
 * nonzero rescode ends the flow with false. Some flows send a broadcast with "show_dialog" true
 * before their dialogs and false afterwards, and use a flag so the hide broadcast only follows a
 * show broadcast that was actually sent. The orientation variants force portrait before the flow
 * starts and restore landscape inside a wrapping callback.
 */
package com.brirenix.hanju.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class LoginScopeCoroutines(lifecycleOwner: LifecycleOwner) : LifecycleAwareScopeCoroutines(lifecycleOwner) {
    companion object {
        private val TAG = LoginScopeCoroutines::class.java.simpleName
    }

    /**
     * Receives the single outcome of a flow; every exit path of the flows below calls onResult
     * once.
     */
    interface Callbacks {
        fun onResult(result: Boolean)
    }

    /**
     * 检测发送广播  注意：收到广播后要个根据boolean 显示或者隐藏 弹窗
     * @param isShowDialog Boolean true 需要显示弹窗    false  隐藏弹窗
     * @return Boolean   true 已发送   false 未发送
     */
    private fun hasSendBroadcast(context: Context?, isShowDialog: Boolean): Boolean {
        // Logged-in users get no broadcast, and the false return tells callers not to send the
        // matching hide broadcast later.
        if (UserSession.isLoggedIn()) {
            return false
        }
        sendBroadcastWhenPopupDialog(context, isShowDialog)
        return true
    }

    /**
     *发送广播  注意：收到广播后要个根据boolean 显示或者隐藏 弹窗
     * @param context Context?
     * @param isShowDialog Boolean
     */
    private fun sendBroadcastWhenPopupDialog(context: Context?, isShowDialog: Boolean) {
        // Receivers match on this action and read "show_dialog" to decide whether to show or hide;
        // with a null context nothing is sent.
        val intent = Intent("android.intent.action.LOGIN_DIALOG_SHOW_ACTION")
        intent.putExtra("show_dialog", isShowDialog)
        context?.sendBroadcast(intent, null)
    }

    /**
     * 检测是否需要绑定手机号，然后绑定手机号
     */
    fun bindPhone(context: Context, isVideo: Boolean, dialogContainer: DialogFragmentCenter, bundle: Bundle, cb: Callbacks) {
        launch(Dispatchers.Main) {
            val helper = AliLoginHelper(context)
            // A null bind check counts as failure.
            val bindInfo = BindChecker.checkBind(isVideo) ?: let {
                cb.onResult(false)
                return@launch
            }
            // Any nonzero rescode is a failure even if a bind would be needed.
            if (bindInfo.rescode != 0) {
                cb.onResult(false)
                return@launch
            }
            // No binding needed means success without any dialog or broadcast.
            if (!bindInfo.isNeedBindMobile) {
                cb.onResult(true)
                return@launch
            }
            // The show broadcast always precedes binding here, even for logged-in users; the hide
            // broadcast is sent only after the callback has run.
            sendBroadcastWhenPopupDialog(context, true)
            val result = helper.bindPhone(bundle, dialogContainer, true)
            cb.onResult(result)
            sendBroadcastWhenPopupDialog(context, false)
        }
    }

    fun bindWithAli(activity: Activity, bundle: Bundle, dialogContainer: DialogFragmentCenter, cb: Callbacks?) {
        launch(Dispatchers.Main) {
            val helper = AliLoginHelper(activity)
            val result = helper.bindPhone(bundle, dialogContainer, true)
            cb?.onResult(result)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun bindWithAliAndSwitchOrientation(context: Context?, bundle: Bundle, center: DialogFragmentCenter?, cb: Callbacks?) {
        // Fails right away with false when there is no Activity or no dialog center to show the
        // bind UI in.
        if (context == null || center == null || context !is Activity) {
            cb?.onResult(false)
            return
        }
        // The orientation is captured before any change so the callback can restore it. Example:
        // landscape and not fullscreen switches to portrait, and on result the activity goes back
        // to landscape. In fullscreen landscape nothing is switched, yet the callback still sets
        // landscape.
        val orientation = context.resources.configuration.orientation
        if (!UserSession.isFullscreen() && orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        bindWithAli(context as Activity, bundle, center, object : Callbacks {
            override fun onResult(result: Boolean) {
                // 恢复原来的横屏方向
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                cb?.onResult(result)
            }
        })
    }


    /**
     * onComplete receives either false or the board check result object itself, so callers must
     * check its type.
     */
    interface CheckBoardCreateTopicCallback {
        fun onComplete(result: Any?)
    }

    /**
     * 登录+修改提示+资格检测+绑定手机号
     */
    fun loginAndModifyAndBoardCheckAndBindPhone(bid: Int, activity: Activity, dialogContainer: DialogFragmentCenter, bundle: Bundle, showModify: Boolean, checkBoardCallback: CheckBoardCreateTopicCallback) {
        launch(Dispatchers.Main) {
            val helper = AliLoginHelper(activity)
            //登录
            val result1 = helper.login(activity, bundle, dialogContainer, showModify, false)
            if (!result1) {
                checkBoardCallback.onComplete(false)
                return@launch
            }
            //资格检测
            val result2 = BindChecker.checkBoard(bid) ?: let {
                checkBoardCallback.onComplete(false)
                return@launch
            }
            if (result2.rescode != 0) {
                checkBoardCallback.onComplete(false)
                return@launch
            }
            // When no binding is needed, the board check result is passed on unchanged.
            if (!result2.isNeedBindMobile) {
                checkBoardCallback.onComplete(result2)
                return@launch
            }
            //绑定手机号
            val result3 = helper.bindPhone(bundle, dialogContainer, true)
            // On a successful bind, the board check result is reported, not the bind boolean.
            if (!result3) {
                checkBoardCallback.onComplete(false)
                return@launch
            }
            checkBoardCallback.onComplete(result2)
        }
    }

    fun loginWithAli(context: Context, loginFrom: String, dialogContainer: DialogFragmentCenter, showModify: Boolean, cb: Callbacks?) {
        // 方向未定义时切换成竖屏
        val resources = context.resources
        val orientation = resources.configuration.orientation
        // Only an undefined orientation is forced to portrait; landscape is left as it is here.
        if (orientation == Configuration.ORIENTATION_UNDEFINED && context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val extras = Bundle()
        // The login source is passed to the helper under the "from" key of a new bundle.
        extras.putString("from", loginFrom)
        loginWithAli2(context, extras, dialogContainer, showModify, cb)
    }

    fun loginWithAli2(context: Context, bundle: Bundle, dialogContainer: DialogFragmentCenter, showModify: Boolean, cb: Callbacks?) {
        launch(Dispatchers.Main) {
            // The show broadcast goes out only when the user is not yet logged in, and hasSend
            // records this so the hide broadcast is sent only in that case.
            val hasSend = hasSendBroadcast(context, true)
            val helper = AliLoginHelper(context)
            val result = helper.login(context, bundle, dialogContainer, showModify, false)
            cb?.onResult(result)
            if (hasSend) {
                sendBroadcastWhenPopupDialog(context, false)
            }
        }
    }

    fun loginWithAliAndBindPhone(isVideo: Boolean, activity: Activity, dialogContainer: DialogFragmentCenter, bundle: Bundle, showModify: Boolean, cb: Callbacks) {
        launch(Dispatchers.Main) {
            //登录
            var hasSend = hasSendBroadcast(activity, true)
            val helper = AliLoginHelper(activity)
            var result = helper.login(activity, bundle, dialogContainer, showModify, false)
            if (!result) {
                cb.onResult(false)
                if (hasSend) {
                    sendBroadcastWhenPopupDialog(activity, false)
                }
                return@launch
            }
            // result is reset so that a nonzero rescode reports false.
            result = false
            val bindInfo = BindChecker.checkBind(isVideo) ?: let {
                cb.onResult(false)
                if (hasSend) {
                    sendBroadcastWhenPopupDialog(activity, false)
                }
                return@launch
            }
            if (bindInfo.rescode == 0) {
                result = if (bindInfo.isNeedBindMobile) {
                    // If the user was already logged in at the start, no show broadcast has been
                    // sent yet; it is sent now and flagged so the final hide follows.
                    if (!hasSend) {
                        sendBroadcastWhenPopupDialog(activity, true)
                        hasSend = true
                    }
                    helper.bindPhone(bundle, dialogContainer, true)
                } else {
                    true
                }
            }
            // Example: login succeeds, rescode 0, isNeedBindMobile false gives true with no bind
            // dialog; rescode 1 gives false.
            cb.onResult(result)
            if (hasSend) {
                sendBroadcastWhenPopupDialog(activity, false)
            }
        }
    }

    /**
     * No BindChecker call here: after a successful login, bindPhone always runs and its result is
     * reported.
     */
    fun loginWithAliAndBindPhone2(activity: Activity, dialogContainer: DialogFragmentCenter, bundle: Bundle, showModify: Boolean, cb: Callbacks) {
        launch(Dispatchers.Main) {
            //登录
            val helper = AliLoginHelper(activity)
            val result = helper.login(activity, bundle, dialogContainer, showModify, false)
            if (!result) {
                cb.onResult(false)
                return@launch
            }
            //绑定
            val bindResult = helper.bindPhone(bundle, dialogContainer,true)
            cb.onResult(bindResult)
        }
    }

    fun loginWithAliAndSwitchOrientation(context: Context, loginFrom: String, dialogContainer: DialogFragmentCenter, showModify: Boolean, cb: Callbacks?) {
        val configuration = context.resources.configuration
        val orientation = configuration.orientation
        // Portrait is forced only for a logged-out user in landscape, but the callback restores
        // landscape whenever the starting orientation was landscape.
        if (!UserSession.isLoggedIn() && orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        loginWithAli(context, loginFrom, dialogContainer, showModify, object : Callbacks {
            override fun onResult(result: Boolean) {
                // 恢复原来的横屏方向
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                cb?.onResult(result)
            }
        })
    }
}
