/*
 * Shows a portrait bottom dialog whose PortraitDanmakuSendView first opens the soft keyboard and
 * then swaps it for a panel of the same height. onActivityCreated sets adjust-resize input mode,
 * requests input after 100 ms and observes the keyboard through SoftKeyboardUtil. When the
 * keyboard appears at a new height, mShowPanelRunnable runs 300 ms later: it freezes the window
 * with ADJUST_NOTHING and shows the panel at that height. A keyboard closing while the panel is
 * up, or a configuration change, cancels through onSendResult. safeDismiss and onDestroyView
 * remove the pending runnable and the layout observer, and all of these share mHandler, which
 * onCreate creates.
 */
package com.brirenix.hanju.module.input.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.RelativeLayout
import com.brirenix.hanju.R
import com.brirenix.hanju.common.StatusBarUtils
import com.brirenix.hanju.module.input.LandscapeDanmakuInputCallback
import com.brirenix.hanju.module.input.view.PortraitDanmakuSendView
import com.brirenix.hanju.util.SoftKeyboardUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment

class InputDanmakuFragment3: BaseDialogFragment(), PortraitDanmakuSendView.InputMethodListener {

    private var mDanmakuSendView: PortraitDanmakuSendView? = null
    private var mHandler: Handler? = null
    private var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last measured keyboard height in pixels, with -1 meaning none yet. Each onActivityCreated
     * resets it, so the first shown keyboard always triggers the panel.
     */
    private var mSoftKeyboardHeight = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both the host activity window and the dialog window get ADJUST_RESIZE, so the layout
        // shrinks while the keyboard is open.
        val activity = context as Activity?
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        mHandler?.postDelayed(Runnable {
            mDanmakuSendView?.showInput()
        }, 100)

        mSoftKeyboardHeight = -1
        val activity_ = context as? Activity?
        activity_?.let {
            mGlobalLayoutListener = SoftKeyboardUtil.observeSoftKeyboard(it, object : SoftKeyboardUtil.OnSoftKeyBoardChangeListener {
                override fun onSoftKeyBoardChange(keyboardHeight: Int, isShown: Boolean) {
                    mDanmakuSendView?.setInputShown(isShown)
                    // Only a changed height reschedules the panel. With a stored -1, a keyboard
                    // shown at 800 stores 800 and posts the runnable; a repeat report of 800 posts
                    // nothing.
                    if (isShown && mSoftKeyboardHeight != keyboardHeight) {
                        mSoftKeyboardHeight = keyboardHeight
                        mHandler?.postDelayed(mShowPanelRunnable, 300)
                    } else if (!isShown && mDanmakuSendView?.isPanelShown() == true) {
                        onSendResult("", true)
                    }
                }
            })

        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onSendResult("", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialogTransparentStyle)
        mHandler = Handler()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = RelativeLayout(context)
        val paramsLayout = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        paramsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        val sdkInt = Build.VERSION.SDK_INT
        // fitsSystemWindows is set only on API 19 and 20, that is KitKat before Lollipop.
        if (sdkInt >= Build.VERSION_CODES.KITKAT
                && sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            view.fitsSystemWindows = true
        }
         this.mDanmakuSendView = PortraitDanmakuSendView(context)
        mDanmakuSendView!!.setInputMethodListener(this)
        view.addView(mDanmakuSendView, paramsLayout)
        return view
    }

    override fun onInputSettingChange(changeType: Int) {
        if (mDialogCallback is LandscapeDanmakuInputCallback) {
            (mDialogCallback as LandscapeDanmakuInputCallback).onInputSettingChange(changeType)
        }
    }

    override fun onSendResult(content: String, cancel: Boolean) {
        val bundle = arguments ?: Bundle()
        bundle.putString("result_arg_text", content)
        bundle.putBoolean("result_arg_cancel", cancel)
        mResultFromFrag = bundle
        // Uses hideInput, then dismisses 100 ms later from the send view, as in the landscape
        // variant.
        mDanmakuSendView?.hideInput()
        mDanmakuSendView?.postDelayed(Runnable { safeDismiss() }, 100)
    }

    override fun onStart() {
        super.onStart()
        // A transparent background and zero dim amount keep the content behind the dialog fully
        // visible.
        DialogWindowHelper.DialogThemeHelper.setWindowBackground(this, R.color.app_transparent)

        DialogWindowHelper.DialogThemeHelper.setDimAmount(this, 0f)
    }

    override fun safeDismiss() {
        val activity = context as? Activity?
        if (activity != null && !activity.isFinishing) {
            mHandler?.removeCallbacks(mShowPanelRunnable)
            SoftKeyboardUtil.removeSoftKeyboardObserver(activity, mGlobalLayoutListener)
        }
        super.safeDismiss()
    }

    override fun onDestroyView() {
        // The pending panel runnable is removed unconditionally here, while observer removal still
        // depends on a live activity.
        mHandler?.removeCallbacks(mShowPanelRunnable)
        val activity = context as? Activity?
        if (activity != null && !activity.isFinishing) {
            SoftKeyboardUtil.removeSoftKeyboardObserver(activity, mGlobalLayoutListener)
        }
        super.onDestroyView()
    }

    /**
     * Although declared below the methods, this property is initialized at construction, before
     * any lifecycle callback can post it.
     */
    private val mShowPanelRunnable = object : Runnable {
        override fun run() {
            // ADJUST_NOTHING stops further resizing once the panel takes the keyboard's space, and
            // the panel gets the stored height, such as 800.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            mDanmakuSendView?.showPanel(mSoftKeyboardHeight)
            StatusBarUtils.setupStatusBar(dialog?.window)
        }
    }

}
