/*
 * Builds one editable vote option as a ConstraintLayout. It inflates a layout holding a text
 * field, a delete control and two length labels, then forwards user actions to the OnCallback the
 * owner assigns. Delete clicks, touch releases on the field and each text change go through
 * mCallback. The callback receives both length labels and decides what they show. The owner keeps
 * mIndex current through setOptionData or updateOptionHintAndPos, and mCallback must be set before
 * these events happen or they are dropped.
 */
package com.brirenix.hanju.ui.view.topicvote

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brirenix.hanju.R
import com.brirenix.hanju.click.throttle.ClickThrottle

class VoteOptionEditView : ConstraintLayout {

    /**
     * mDeleteView takes the clicks, while mDeleteIV is only shown or hidden together with it.
     */
    private var mDeleteView: View? = null
    private var mDeleteIV: ImageView? = null
    private var mContentET: EditText? = null

    private var mCanInputLengthTV: TextView? = null
    private var mBeyondLengthTV: TextView? = null

    private var mInputManager: InputMethodManager? = null


    /**
     * Zero-based position, and the hint shows index + 1, so index 0 ends its hint in 1.
     */
    var mIndex = 0
    var mCallback: OnCallback? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        mDeleteView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignore repeated delete clicks within one second
                if (ClickThrottle.getInstance().canClick("option_delete_click", 1000L)) {
                    mCallback?.onDeleteClicked(this@VoteOptionEditView)
                }
            }
        })
        mContentET?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(event?.action == MotionEvent.ACTION_UP){
                    mCallback?.onContentTouched(this@VoteOptionEditView)
                }
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work.
                return false;
            }
        })
        mContentET?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes the raw, untrimmed text, and no length check happens here.
                mCallback?.onTextChanged2(s?.toString(), mCanInputLengthTV, mBeyondLengthTV)
            }
        })
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.hj_view_vote_option_edit, this)
        mContentET = findViewById(R.id.et_vote_option)
        mDeleteView = findViewById(R.id.v_delete)
        mDeleteIV = findViewById(R.id.iv_delete)
        mCanInputLengthTV = findViewById(R.id.tv_can_input_length)
        mBeyondLengthTV = findViewById(R.id.tv_beyond_length)
        // Turning off horizontal scrolling lets text wrap, so setMaxLines(2) limits the field to
        // two visible lines.
        mContentET?.setHorizontallyScrolling(false)
        mContentET?.setMaxLines(2)
        // The safe cast leaves the manager null if the service has another type, and then
        // requestFocusAndShowInput only moves focus.
        mInputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Listeners are attached after the views are found, because the safe calls would skip
        // fields that are still null.
        initListener()
    }

    fun getOptionContent(): String? {
        // The text is trimmed, so input made only of whitespace yields an empty string.
        return mContentET?.text?.toString()?.trim()
    }

    fun hideOrShowDelBtn(hide: Boolean) {
        if(hide){
            mDeleteView?.visibility = View.GONE
            mDeleteIV?.visibility = View.GONE
        }else{
            mDeleteView?.visibility = View.VISIBLE
            mDeleteIV?.visibility = View.VISIBLE
        }
    }

    fun setOptionData(index: Int, content: String) {
        mIndex = index
        mContentET?.hint = "选项" + (index + 1)
        // setText fires the text watcher, so the callback runs with the new content before the
        // cursor moves to its end.
        mContentET?.setText(content)
        mContentET?.setSelection(content.length)
    }

    /**
     * Only the index and hint change here, and the entered text stays as it is.
     */
    fun updateOptionHintAndPos(index: Int){
        mIndex = index
        mContentET?.hint = "选项" + (index + 1)
    }

    fun requestFocusAndShowInput() {
        mContentET?.isFocusable = true;
        mContentET?.isFocusableInTouchMode = true;
        mContentET?.requestFocus();
        mInputManager?.showSoftInput(mContentET,0);
    }

    fun updateLimitHintWhenFocused(){
        // Passes trimmed content, unlike the text watcher, so the labels may differ when the text
        // has leading or trailing spaces.
        mCallback?.onTextChanged2(getOptionContent(), mCanInputLengthTV, mBeyondLengthTV)
    }

    fun hideCanInputLengthTV() {
        mCanInputLengthTV?.visibility = View.GONE;
    }

    interface OnCallback{
        fun onDeleteClicked(view: VoteOptionEditView?)
        fun onTextChanged2(content: String?, canInputLengthTV: TextView?, beyondLengthTV: TextView?)
        fun onContentTouched(view: VoteOptionEditView?)
    }
}
