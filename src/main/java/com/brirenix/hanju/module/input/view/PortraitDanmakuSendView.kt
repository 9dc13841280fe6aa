/*
 * Portrait-mode input bar for sending danmaku, with an edit field, a send button, a setting
 * toggle, a tap-away top area and a color panel backed by a RecyclerView. On construction it reads
 * the cached server danmaku config JSON, or waits for a config listener when none is cached, and
 * hands the colors to the adapter, which reports picked color styles back through onItemClicked.
 * Sends, cancels and color changes all go out through the one InputMethodListener the host sets.
 * The host must report keyboard visibility through setInputShown, because the setting button uses
 * that flag to choose between hiding and showing the keyboard, while panelState records which way
 * the user last drove the panel.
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
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.media.danmaku.DanmakuConfigManager
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.module.input.adapters.PortraitDanmakuSettingDelegateAdapter
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.g.JsonUtils

/**
 * The edit field gets a touch listener that never calls performClick, which is what this lint
 * suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
class PortraitDanmakuSendView : LinearLayout, ItemClickListener<Int> {

    /**
     * These lateinit views are assigned only in initView, which skips inflation for a null context
     * or edit mode.
     */
    private lateinit var danmakuSendEditText: EditText;
    private lateinit var danmakuSendView: TextView;
    private lateinit var topView: View;
    private lateinit var danmakuSettingView: TextView;
    private lateinit var danmakuPanelLayout: LinearLayout;
    private lateinit var danmakuColorRecycler: RecyclerView;

    private lateinit var adapter: PortraitDanmakuSettingDelegateAdapter;

    /**
     * Null or empty means no cached config yet, so colors are bound later by the config listener.
     */
    private var danmakuConfig: String? = null;
    private var inputMethodListener: InputMethodListener? = null;
    private var dialogCenter: DialogFragmentCenter? = null;
    /**
     * Written only by the host through setInputShown, and read by the setting button to decide
     * whether to hide or show the keyboard.
     */
    private var inputShown = false;
    /**
     * Stays -1 until setDanmakuColorData reads the stored style.
     */
    private var danmakuColorStyle = -1;

    // -1: initial, 1: input closed from the setting button, 2: panel/input shown
    private var panelState: Int = -1;


    companion object {}

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * initView runs for every context but returns early for null or edit mode, so a layout preview
     * shows an empty LinearLayout with no data or listeners.
     */
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context);
        if (context != null && !isInEditMode) {
            initData();
            initListener();
        }
    }

    private fun initView(context: Context?) {
        if (context == null || isInEditMode) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.view_portrait_danmaku_send, this);
        topView = findViewById(R.id.top_view);
        danmakuSettingView = findViewById(R.id.danmaku_setting_tv);
        danmakuSendEditText = findViewById(R.id.danmaku_send_edit);
        danmakuSendView = findViewById(R.id.danmaku_send_tv);
        danmakuPanelLayout = findViewById(R.id.danmaku_panel_ll);
        danmakuColorRecycler = findViewById(R.id.danmaku_color_rv);

        // The same manager is passed to the delegate adapter so its sections are laid out by this
        // RecyclerView's layout manager.
        val manager = VirtualLayoutManager(context);
        danmakuColorRecycler.layoutManager = manager;
        adapter = PortraitDanmakuSettingDelegateAdapter(manager);
        danmakuColorRecycler.adapter = adapter;
        panelState = -1;
        // Only a FragmentActivity host gets a dialog center, so otherwise null is bound into the
        // color adapter.
        if (context is FragmentActivity) {
            dialogCenter = DialogFragmentCenter(context);
        }
    }

    private fun initData() {
        danmakuConfig = DanmakuConfigManager.getConfigJson();
        // With no cached JSON, colors are applied once the config loads; otherwise the JSON is
        // parsed and applied immediately.
        if (TextUtils.isEmpty(danmakuConfig)) {
            DanmakuConfigManager.addConfigListener(object : DanmakuConfigManager.ConfigListener {
                override fun onConfigLoaded(config: SvrDanmakuConfig) {
                    setDanmakuColorData(config);
                }
            })
        } else {
            val svrDanmakuConfig = JsonUtils.fromJson(danmakuConfig, SvrDanmakuConfig::class.java);
            setDanmakuColorData(svrDanmakuConfig);
        }
    }

    private fun initListener() {
        topView.setOnClickListener {
            // Each button uses its own throttle key, allowing at most one click per 1000 ms per
            // key.
            if (!ClickThrottle.get().isAllowed("portrait_danmaku_cancel",1000)){
                return@setOnClickListener;
            }
            // A cancel is reported as empty content with isFinished true.
            inputMethodListener?.onSendResult("", true);
        }
        danmakuSettingView.setOnClickListener {
            if (!ClickThrottle.get().isAllowed("portrait_danmaku_setting",1000)){
                return@setOnClickListener;
            }
            // If the keyboard is up, state 1 hides it so the panel can stay and the label turns
            // color_text_1; otherwise state 2 brings the keyboard back with color_text_2.
            if (inputShown) {
                panelState = 1;
                hideInput();
                danmakuSettingView.setTextColor(ColorUtils.getColor(R.color.color_text_1));
            } else {
                panelState = 2;
                showInput();
                danmakuSettingView.setTextColor(ColorUtils.getColor(R.color.color_text_2))
            }
        }

        danmakuSendView.setOnClickListener {
            if (!ClickThrottle.get().isAllowed("portrait_send_danmaku",1000)){
                return@setOnClickListener;
            }
            // Reset first so isPanelShown reports false once a send starts.
            panelState = -1;
            // Trimming turns "   " into "", which sendDanmaku rejects with a toast.
            sendDanmaku(danmakuSendEditText.text?.toString()?.trim() ?: "");
        }

        danmakuSendEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (actionId == EditorInfo.IME_ACTION_SEND || event.action == KeyEvent.ACTION_UP) {
                    danmakuSendView.performClick();
                }
                return@setOnEditorActionListener true;
            }
            return@setOnEditorActionListener false;
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement,
        // while a finger lift marks the panel state as 2.
        danmakuSendEditText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                panelState = 2;
                danmakuSettingView.setTextColor(ColorUtils.getColor(R.color.color_text_2))
            }
            return@setOnTouchListener false;
        }
        // onAttachedToWindow removes and re-adds this same watcher, so it is never registered
        // twice.
        danmakuSendEditText.addTextChangedListener(textWatcher);
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // The send label turns color_text_1 only for non-blank text; "  " keeps color_text_2.
        override fun afterTextChanged(editable: Editable?) {
            val content: String = editable.toString();
            if (content.trim().isNotEmpty()) {
                danmakuSendView.setTextColor(ColorUtils.getColor(R.color.color_text_1))
            } else {
                danmakuSendView.setTextColor(ColorUtils.getColor(R.color.color_text_2))
            }

        }
    }

    private fun setDanmakuColorData(config: SvrDanmakuConfig?) {
        // The stored style is re-read each time a config is applied, so the adapter's default
        // selection matches the last saved choice.
        danmakuColorStyle = DanmakuColorStore.getColorStyle();
        adapter.danmakuColorAdapter
                .bindDialogFragmentCenter(dialogCenter)
                .setDefaultColorStyle(danmakuColorStyle)
                .setDanmakuColors(config)
                .setItemClickListener(this);
    }

    private fun sendDanmaku(danmakuContent: String?) {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(danmakuContent)) {
            val content = context.getString(R.string.danmaku_cannot_be_empty);
            ToastUtils2.show(content);
            return;
        }
        // Clearing the field triggers the text watcher, which resets the send label to
        // color_text_2 before the listener runs.
        danmakuSendEditText.setText("")
        inputMethodListener?.onSendResult(danmakuContent!!, false);
    }

    fun hideInput() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager;
        imm?.hideSoftInputFromWindow(danmakuSendEditText.windowToken, 0);
    }

    override fun onItemClicked(item: Int?) {
        // A null item would throw here.
        val danmakuColorStyle = item!!;
        onInputSettingChange(danmakuColorStyle)
    }


    fun onInputSettingChange(danmakuColorStyle: Int) {
        inputMethodListener?.onInputSettingChange(danmakuColorStyle);
    }

    fun setInputShown(shown: Boolean) {
        inputShown = shown;
    }

    /**
     * The host supplies the height, for example the keyboard height, so the panel fills the same
     * space; this also marks panelState 2.
     */
    fun showPanel(height: Int) {
        val params = danmakuPanelLayout.layoutParams;
        params.height = height;
        danmakuPanelLayout.layoutParams = params;
        danmakuPanelLayout.visibility = View.VISIBLE;
        panelState = 2;
    }

    fun isPanelShown(): Boolean {
        return panelState == 2;
    }

    fun showInput() {
        danmakuSendEditText.requestFocus();
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager;
        imm?.showSoftInput(danmakuSendEditText, InputMethodManager.SHOW_FORCED);
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is needed because initView may skip inflation; removing before adding keeps a
        // single watcher registered after repeated attaches.
        if (::danmakuSendEditText.isInitialized) {
            danmakuSendEditText.removeTextChangedListener(textWatcher);
            danmakuSendEditText.addTextChangedListener(textWatcher);
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // On detach the watcher is dropped and text and focus are cleared, so a reattached view
        // starts empty.
        danmakuSendEditText.removeTextChangedListener(textWatcher);
        danmakuSendEditText.setText("")
        danmakuSendEditText.clearFocus();

    }

    interface InputMethodListener {
        fun onInputSettingChange(danmakuColorStyle: Int)
        /**
         * isFinished is true for a cancel with empty content and false for a real send.
         */
        fun onSendResult(content: String, isFinished: Boolean)
    }

    fun setInputMethodListener(inputMethodListener: InputMethodListener?) {
        this.inputMethodListener = inputMethodListener
    }
}
