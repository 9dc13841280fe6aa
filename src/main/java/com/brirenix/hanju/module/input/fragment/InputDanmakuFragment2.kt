/*
 * Shows a frameless, transparent bottom dialog that holds a LandscapeDanmakuSendView and hands the
 * typed text, or a cancel, back through the dialog result bundle. onCreate sets the style and
 * registers a device state callback with the androidx.window WindowManager, so the fold posture is
 * known before onCreateView builds the send view with it. Later posture changes reach the view
 * through adjustPanelHeight on the main thread. Sending and configuration changes both go through
 * onSendResult, which stores the result, closes input and dismisses shortly after; onDismiss
 * unregisters the callback.
 */
package com.brirenix.hanju.module.input.fragment

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.window.DeviceState
import androidx.window.WindowManager
import com.brirenix.hanju.R
import com.brirenix.hanju.module.input.LandscapeDanmakuInputCallback
import com.brirenix.hanju.module.input.view.LandscapeDanmakuSendView
import com.brirenix.hanju.ui.callback.DeviceStateChangeCallback
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import java.util.concurrent.Executor

class InputDanmakuFragment2 : BaseDialogFragment(), LandscapeDanmakuSendView.InputCallback {

    private var mDanmakuSendView: LandscapeDanmakuSendView? = null

    private lateinit var mWindowManager: WindowManager
    private lateinit var mHandler: Handler
    private lateinit var mDeviceStateChangeCallback: DeviceStateChangeCallback
    /**
     * True when the device reports POSTURE_HALF_OPENED; onCreateView reads it and the state
     * callback keeps it current.
     */
    private var mIsHalfOpen: Boolean = false

    private fun initWindowManager() {
        val context = context ?: return
        mWindowManager = WindowManager(context, null)
        mHandler = Handler()
        // Delivers device state callbacks on the main thread
        val runnableExecutor = Executor { runnable -> mHandler.post(runnable) }
        mDeviceStateChangeCallback = DeviceStateChangeCallback()
        mDeviceStateChangeCallback.setStateChangeListener(
                object : DeviceStateChangeCallback.StateChangeListener {
                    override fun onStateChange(isHalfOpen: Boolean) {
                        mIsHalfOpen = isHalfOpen
                        // Before onCreateView the view is null and only the flag is updated; the
                        // view then picks up the stored value when it is built.
                        mDanmakuSendView?.adjustPanelHeight(mIsHalfOpen)
                    }

                })
        mWindowManager.registerDeviceStateChangeCallback(
                runnableExecutor, mDeviceStateChangeCallback)
        // Seeds the flag with the current posture, so the first layout has the right height even
        // if no change callback ever fires.
        val state = mWindowManager.deviceState
        mIsHalfOpen = state.posture == DeviceState.POSTURE_HALF_OPENED
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        DialogWindowHelper.DialogThemeHelper.setWindowBackground(this, R.color.transparent)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change, such as a rotation, cancels with empty text and closes the
        // dialog instead of rebuilding it.
        onSendResult("", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialogTransparentStyle)
        initWindowManager()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The root RelativeLayout pins the send view to its bottom edge at full width and content
        // height; fitsSystemWindows keeps it inside the system bar insets.
        val view = RelativeLayout(context)
        val paramsLayout = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        paramsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        view.fitsSystemWindows = true
        // mIsHalfOpen must already hold the posture read in onCreate.
        this.mDanmakuSendView = LandscapeDanmakuSendView(context, mIsHalfOpen)
        mDanmakuSendView!!.setInputCallBack(this)
        view.addView(mDanmakuSendView, paramsLayout)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Pairs with the registration in initWindowManager.
        mWindowManager.unregisterDeviceStateChangeCallback(mDeviceStateChangeCallback)
    }

    override fun onInputSettingChange(changeType: Int) {
        // The change is forwarded only when the host callback implements
        // LandscapeDanmakuInputCallback; otherwise it is dropped.
        if (mDialogCallback is LandscapeDanmakuInputCallback) {
            (mDialogCallback as LandscapeDanmakuInputCallback).onInputSettingChange(changeType)
        }
    }

    override fun onSendResult(content: String, cancel: Boolean) {
        // The fragment's arguments bundle is reused when present, so the result keys sit alongside
        // the original arguments; a cancel stores result_arg_text "" and result_arg_cancel true.
        val bundle = arguments ?: Bundle()
        bundle.putString("result_arg_text", content)
        bundle.putBoolean("result_arg_cancel", cancel)
        mResultFromFrag = bundle
        mDanmakuSendView?.closeInput()
        // Dismissal is posted on the send view 100 ms later, after closeInput has been issued.
        mDanmakuSendView?.postDelayed(Runnable { safeDismiss() }, 100)
    }
}
