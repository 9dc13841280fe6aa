/*
 * Provides the landscape input panel for danmaku: an edit field, a send button, a close control
 * and a horizontal list of color, type and size settings. Construction inflates the layout, builds
 * the settings adapter, loads the stored type, size and color defaults, and then attaches the
 * listeners. The color list is filled from a cached config JSON, or after an asynchronous fetch
 * when nothing is cached. Sends, closes and setting clicks all go to the single InputCallback set
 * by setInputCallBack, and nothing is reported before one is set.
 */
package com.brirenix.hanju.module.input.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.media.danmaku.DanmakuConfigManager
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.module.input.adapters.DanmakuSettingDelegateAdapter
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.g.JsonUtils
import com.bytedance.applog.R

/**
 * Acts as its own text watcher to restyle the send button, and as the item click listener for both
 * settings lists.
 */
class LandscapeDanmakuSendView : LinearLayout, TextWatcher, ItemClickListener<Int> {

    /**
     * onSendResult gets the trimmed text with false when a message is sent, and an empty string
     * with true when the close control is tapped.
     */
    interface InputCallback {
        fun onSendResult(msg: String, isSendSuccess: Boolean)
        //输入改变
        fun onInputSettingChange(changeType: Int)
    }

    private lateinit var closeRelativeLayout: RelativeLayout
    private lateinit var settingRecyclerView: RecyclerView
    private lateinit var danmakuEditText: EditText
    private lateinit var sendTextView: TextView
    private lateinit var settingAdapter: DanmakuSettingDelegateAdapter

    private var inputCallback: InputCallback? = null
    private var inputMethodManager: InputMethodManager? = null

    private var danmakuConfigJson: String? = null

    private var centerDialog: DialogFragmentCenter? = null

    /**
     * Passed to the settings adapter in initView, so it must be set before initView runs, as the
     * (Context, Boolean) constructor does.
     */
    private var isFlexMode: Boolean = false

    /**
     * Delegates with isFlexMode false.
     */
    constructor(context: Context?) : this(context, false)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr) {
        initView()
    }

    constructor(context: Context?, isFlexMode: Boolean) : super(context) {
        this.isFlexMode = isFlexMode
        initView()
    }

    //默认颜色
    private var danmakuColorStyle: Int = -1

    //默认弹幕类型
    private var danmakuType: Int = 2

    //默认弹幕大小
    private var danmakuSize: Int = 11

    /**
     * Expects text that is already trimmed. A blank message only shows a toast and leaves the
     * field alone. Otherwise the field is cleared before the callback runs, so the caller sees an
     * empty editor.
     */
    private fun sendDanmaku(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils2.showToast(context.getString(R.string.danmaku_empty_toast))
            return
        }
        danmakuEditText.setText("")
        notifySendResult(msg, false)
    }

    private fun notifySendResult(msg: String, isSendSuccess: Boolean) {
        inputCallback?.onSendResult(msg, isSendSuccess)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        danmakuEditText.addTextChangedListener(this)
        // Setting a click listener makes the root clickable, so taps on the panel background are
        // consumed here instead of reaching the views behind it.
        setOnClickListener(EmptyClickListener)
        closeRelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                notifySendResult("", true)
            }
        })
        sendTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val msg = danmakuEditText.text.toString()
                sendDanmaku(msg.trim())
            }
        })
        danmakuEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView,
                                        actionId: Int,
                                        event: KeyEvent?): Boolean {
                // Returns false for any action that is neither an IME send nor an Enter key event,
                // which leaves it to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || event.keyCode != KeyEvent.KEYCODE_ENTER)) {
                    //返回false 就不消费事件
                    return false
                } else if (actionId == EditorInfo.IME_ACTION_SEND || event!!.action == KeyEvent.ACTION_UP) {
                    // Reached on an IME send or on Enter key up. Going through performClick keeps
                    // a single send path with trimming and the empty check.
                    sendTextView.performClick()
                    return true
                }
                // Enter key down is consumed without sending, so a physical Enter press sends
                // once, when the key is released.
                return true
            }
        })
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_landscape_danmaku_send, this)
        val inputLayout = findViewById<LinearLayout>(R.id.landscape_danmaku_input_ll)
        closeRelativeLayout = findViewById<RelativeLayout>(R.id.landscape_danmaku_close_rl)
        settingRecyclerView = findViewById<RecyclerView>(R.id.landscape_danmaku_setting_rv)
        danmakuEditText = findViewById<EditText>(R.id.landscape_danmaku_edit)
        sendTextView = findViewById<TextView>(R.id.landscape_danmaku_send_tv)

        // The same horizontal manager is handed to both the adapter and the RecyclerView.
        var virtualLayoutManager = VirtualLayoutManager(context, VirtualLayoutManager.HORIZONTAL)
        settingAdapter = DanmakuSettingDelegateAdapter(isFlexMode, virtualLayoutManager)
        settingRecyclerView.layoutManager = virtualLayoutManager
        settingRecyclerView.adapter = settingAdapter


        // The cast throws ClassCastException unless the view is created with a FragmentActivity
        // context.
        centerDialog = DialogFragmentCenter(context as FragmentActivity)
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager

        //设置类型大小默认值
        danmakuType = DanmakuColorStore.getDanmakuType()
        danmakuSize = DanmakuColorStore.getDanmakuSize()
        // The stored type and size are pushed into the type/size list, and its item clicks come
        // back to onItemClicked.
        settingAdapter.danmakuTypeAndSizeAdapter.setDanmakuTypeAndSize(danmakuType, danmakuSize).setItemClickListener(this@LandscapeDanmakuSendView)

        // With a cached JSON the colors are set synchronously. Otherwise they are set only when
        // fetchConfig calls back, so the color list may stay empty until then.
        danmakuConfigJson = DanmakuConfigManager.getConfigJson()
        if (TextUtils.isEmpty(danmakuConfigJson)) {
            DanmakuConfigManager.fetchConfig(object : DanmakuConfigManager.ConfigListener {
                override fun onConfigLoaded(svrDanmakuConfig: SvrDanmakuConfig) {
                    setDanmakuColorData(svrDanmakuConfig)
                }
            })
        } else {
            setDanmakuColorData(JsonUtils.fromJson(danmakuConfigJson, SvrDanmakuConfig::class.java))
        }
        // Listeners are attached last, after every view and adapter they touch has been assigned.
        initListener()
    }

    /**
     * Reads the stored color style each time it runs, so a late fetch callback uses the value
     * stored at that moment. Color clicks are also routed back to this view.
     */
    private fun setDanmakuColorData(svrDanmakuConfig: SvrDanmakuConfig?) {
        //设置颜色默认值
        danmakuColorStyle = DanmakuColorStore.getColorStyle()
        settingAdapter.danmakuColorAdapter
                .bindDialogFragmentCenter(centerDialog)
                .bindInputMethodManager(inputMethodManager)
                .setDefaultColorStyle(danmakuColorStyle)
                .setDanmakuColors(svrDanmakuConfig).setItemClickListener(this)
    }

    fun closeInput() {
        // Hides the keyboard using the edit field's window token. It does not clear the text or
        // notify the callback.
        inputMethodManager?.hideSoftInputFromWindow(danmakuEditText.windowToken, 0, null)
    }

    fun dispatchInputSettingChange(changeType: Int) {
        inputCallback?.onInputSettingChange(changeType)
    }

    /**
     * Forwards the same mode flag to both settings lists, so their view holder heights change
     * together.
     */
    fun adjustPanelHeight(inputSendMode: Boolean) {
        settingAdapter.danmakuColorAdapter.adjustViewHolderHeight(inputSendMode)
        settingAdapter.danmakuTypeAndSizeAdapter.adjustViewHolderHeight(inputSendMode)
    }

    /**
     * Only changes the send button's look. Whitespace-only text, such as three spaces, trims to
     * length 0 and shows the disabled style. The button still stays clickable, and sendDanmaku
     * then shows the empty toast.
     */
    override fun afterTextChanged(s: Editable?) {
        val inputStr = s.toString()
        if (inputStr.trim().length > 0) {
            sendTextView.setTextColor(ColorUtils.getColor(R.color.white))
            sendTextView.setBackgroundResource(R.drawable.danmaku_send_button_enabled)
        } else {
            sendTextView.setTextColor(ColorUtils.getColor(R.color.danmaku_send_disabled_text))
            sendTextView.setBackgroundResource(R.drawable.danmaku_send_button_disabled)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Passes the clicked setting's change type straight to the callback.
     */
    override fun onItemClicked(t: Int) {
        dispatchInputSettingChange(t)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun setInputCallBack(inputCallback: InputCallback?) {
        this.inputCallback = inputCallback
    }

    /**
     * Does nothing on click. It exists only so that the root view becomes clickable.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
