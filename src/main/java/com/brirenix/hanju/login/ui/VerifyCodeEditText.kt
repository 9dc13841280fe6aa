/*
 * A six-box verification code input. A hidden EditText takes the typed or pasted text, copies it
 * into a list of at most six one-character codes, then clears itself. The six TextViews redraw
 * from that list in showCode, which then calls shakeCursor to move a single blinking cursor to the
 * next empty box, using self-reposting runnables on a shared Handler. The delete key, or a touch
 * when all six are filled, removes the last code and calls onDelete; filling the sixth box hides
 * the keyboard and passes the joined code to onComplete. Owners should call release to stop the
 * blinking loop.
 */
package com.brirenix.hanju.login.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brirenix.hanju.R

class VerifyCodeEditText : LinearLayout {
    private lateinit var mCode1: TextView
    private lateinit var mCode2: TextView
    private lateinit var mCode3: TextView
    private lateinit var mCode4: TextView
    private lateinit var mCode5: TextView
    private lateinit var mCode6: TextView
    private lateinit var mCursor1: View
    private lateinit var mCursor2: View
    private lateinit var mCursor3: View
    private lateinit var mCursor4: View
    private lateinit var mCursor5: View
    private lateinit var mCursor6: View
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var mEditText: EditText
    /**
     * Index i of this list must match index i of mAnimatorList, because shakeCursor walks both in
     * step and expects six entries each.
     */
    private val mCursorViewList: MutableList<View> = ArrayList()
    /**
     * This list holds the entered value, not the EditText; its size runs from 0 to 6, and each
     * entry is one character shown in the box at that index.
     */
    private val mCodes: MutableList<String> = ArrayList()
    private val mAnimatorList: MutableList<Runnable> = ArrayList()
    private val mRunnable1 = CursorBlinkRunnable1()
    private val mRunnable2 = CursorBlinkRunnable2()
    private val mRunnable3 = CursorBlinkRunnable3()
    private val mRunnable4 = CursorBlinkRunnable4()
    private val mRunnable5 = CursorBlinkRunnable5()
    private val mRunnable6 = CursorBlinkRunnable6()

    private var mCallback: InputCallback? = null
    private var mInputManager: InputMethodManager? = null
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the view.
     */
    private var mHandler: Handler? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mInputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        mHandler = Handler()
                // mAnimatorList is filled before initView because initView ends in showCode, and
                // its shakeCursor call walks this list; an empty list would leave the first cursor
                // not blinking. initEvent comes after initView because the listeners go on
                // mEditText, which initView assigns.
                mAnimatorList.clear()
        mAnimatorList.add(mRunnable1)
        mAnimatorList.add(mRunnable2)
        mAnimatorList.add(mRunnable3)
        mAnimatorList.add(mRunnable4)
        mAnimatorList.add(mRunnable5)
        mAnimatorList.add(mRunnable6)
        initView()
        initEvent()
    }

    /**
     * Each blink runnable fades its own cursor in and then reposts itself every 800 ms. It keeps
     * looping until shakeCursor removes it or release clears the Handler.
     */
    private inner class CursorBlinkRunnable1 : Runnable {

        override fun run() {
            alphaAnimator(mCursor1)
            mHandler?.postDelayed(this, 800)
        }
    }

    private inner class CursorBlinkRunnable2 : Runnable {
        override fun run() {
            alphaAnimator(mCursor2)
            mHandler?.postDelayed(this, 800)
        }

    }

    private inner class CursorBlinkRunnable3 : Runnable {
        override fun run() {
            alphaAnimator(mCursor3)
            mHandler?.postDelayed(this, 800)
        }

    }

    private inner class CursorBlinkRunnable4 : Runnable {
        override fun run() {
            alphaAnimator(mCursor4)
            mHandler?.postDelayed(this, 800)
        }

    }

    private inner class CursorBlinkRunnable5 : Runnable {
        override fun run() {
            alphaAnimator(mCursor5)
            mHandler?.postDelayed(this, 800)
        }

    }

    private inner class CursorBlinkRunnable6 : Runnable {
        override fun run() {
            alphaAnimator(mCursor6)
            mHandler?.postDelayed(this, 800)
        }

    }

    // Blinks the cursor at the next input position and hides the others; hides all once six codes are entered
    private fun shakeCursor(length: Int) {
        // For example, with two codes entered, index 2 (the third box) is shown and posted while
        // every other cursor is hidden and unscheduled. The 0 branch gives the same result as the
        // general branch would for length 0. With six codes, every cursor is hidden and stopped.
        when (length) {
            6 -> for ((i, runnable) in mAnimatorList.withIndex()) {
                mCursorViewList[i].visibility = View.INVISIBLE
                mHandler?.removeCallbacks(runnable)
            }

            0 -> for ((i, runnable) in mAnimatorList.withIndex()) {
                if (i == 0) {
                    mCursorViewList[0].visibility = View.VISIBLE
                    mHandler?.post(runnable)
                } else {
                    mCursorViewList[i].visibility = View.INVISIBLE
                    mHandler?.removeCallbacks(runnable)
                }
            }

            else -> for ((i, runnable) in mAnimatorList.withIndex()) {
                if (i == length) {
                    mCursorViewList[i].visibility = View.VISIBLE
                    mHandler?.post(runnable)
                } else {
                    mCursorViewList[i].visibility = View.INVISIBLE
                    mHandler?.removeCallbacks(runnable)
                }
            }
        }
    }

    private fun alphaAnimator(view: View) {
        // Alpha goes from 0 to 1 over 200 ms, so the cursor flashes once per 800 ms cycle.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 200L
        animator.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initEvent() {
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The early return on empty text also stops the recursion caused by setText("")
                // below, because that call re-enters this callback with an empty Editable.
                if (s != null && s.isEmpty()) {
                    return
                }

                s.toString().trim().also {
                    // Clearing the field means each change carries only the new characters.
                    // Characters past the sixth slot are dropped: with four codes, pasting "1234"
                    // keeps only "1" and "2".
                    mEditText.setText("")

                    for (i in it.indices) {
                        val c = it[i]
                        if (mCodes.size < 6) {
                            mCodes.add(c.toString())
                        }
                    }
                    // This fires whenever a change leaves the list full, including extra input
                    // typed once all six are already filled.
                    if (mCodes.size == 6) {
                        inputCallback()
                    }
                }

                showCode()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // To delete the verification Code
        mEditText.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only ACTION_DOWN is handled, so one press deletes one code instead of two.
                // Returning true consumes the key; on an empty list false is returned, so the
                // EditText handles the key itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_DOWN && mCodes.size > 0) {
                    mCodes.removeAt(mCodes.size - 1)
                    mCallback?.onDelete()
                    showCode()
                    return true
                }

                return false
            }

        })

        mEditText.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) {
                    return false
                }

                // Touching a full input removes the last code so the user can retype it. The
                // method returns false, so the EditText still gets the touch.
                if (event.action == MotionEvent.ACTION_DOWN && mCodes.size == 6) {
                    mCodes.removeAt(mCodes.size - 1)
                    mCallback?.onDelete()
                    showCode()
                }

                return false
            }

        })
    }

    private fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_verify_edittext, this)
        mCode1 = rootView.findViewById(R.id.text1)
        mCode2 = rootView.findViewById(R.id.text2)
        mCode3 = rootView.findViewById(R.id.text3)
        mCode4 = rootView.findViewById(R.id.text4)
        mCode5 = rootView.findViewById(R.id.text5)
        mCode6 = rootView.findViewById(R.id.text6)
        mCursor1 = rootView.findViewById(R.id.cursor1)
        mCursor2 = rootView.findViewById(R.id.cursor2)
        mCursor3 = rootView.findViewById(R.id.cursor3)
        mCursor4 = rootView.findViewById(R.id.cursor4)
        mCursor5 = rootView.findViewById(R.id.cursor5)
        mCursor6 = rootView.findViewById(R.id.cursor6)
        mCursorViewList.clear()
        mCursorViewList.add(mCursor1)
        mCursorViewList.add(mCursor2)
        mCursorViewList.add(mCursor3)
        mCursorViewList.add(mCursor4)
        mCursorViewList.add(mCursor5)
        mCursorViewList.add(mCursor6)
        mLinearLayout = rootView.findViewById(R.id.text_group)
        mEditText = rootView.findViewById(R.id.et_code)
        // Focus is taken so keyboard input reaches the hidden EditText; showCode then clears the
        // boxes and starts the first cursor.
        mEditText.requestFocus()
        showCode()
    }

    private fun inputCallback() {
        // The codes are joined in order, so the list [1,2,3,4,5,6] becomes "123456".
        var code = ""

        for (s in mCodes) {
            code += s
        }

        hideSoftKeyboard()
        mCallback?.onComplete(code)
    }

    private fun hideSoftKeyboard() {
        // The hide call is posted, so it runs after the current event has been handled rather than
        // inside the text watcher.
        mEditText.post(object : Runnable {
            override fun run() {
                mInputManager?.hideSoftInputFromWindow(mEditText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        })
    }

    private fun showCode() {
        // Each box shows the code at its index, or is cleared when the list is shorter. The cursor
        // is then moved to match the new size.
        if (mCodes.size > 0) {
            mCode1.text = mCodes[0]
        } else {
            mCode1.text = ""
        }
        if (mCodes.size > 1) {
            mCode2.text = mCodes[1]
        } else {
            mCode2.text = ""

        }
        if (mCodes.size > 2) {
            mCode3.text = mCodes[2]
        } else {
            mCode3.text = ""

        }
        if (mCodes.size > 3) {
            mCode4.text = mCodes[3]
        } else {
            mCode4.text = ""

        }
        if (mCodes.size > 4) {
            mCode5.text = mCodes[4]
        } else {
            mCode5.text = ""

        }
        if (mCodes.size > 5) {
            mCode6.text = mCodes[5]
        } else {
            mCode6.text = ""

        }
        shakeCursor(mCodes.size)
    }

    fun release() {
        // Every blink runnable reposts itself, so without this call they keep running on the
        // Handler after the view is no longer used.
        mHandler?.removeCallbacksAndMessages(null)
    }

    fun showSoftKeyboard() {
        // The call is posted so the request runs on a later turn of the view's queue rather than
        // at the point of calling.
        mEditText.post(object : Runnable {
            override fun run() {
                mInputManager?.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
            }
        })
    }

    fun translateAnimator() {
        val set = AnimatorSet()
        // The shake runs through four 50 ms segments played in sequence, 200 ms in total. With
        // scrollX 0, the group moves 0 → -50 → 50 → -50 → 0 pixels along translationX.
        val offset = mLinearLayout.scrollX
        val animator1 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", offset.toFloat(), (offset - 50).toFloat())
        val animator2 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", (offset - 50).toFloat(), (offset + 50).toFloat())
        val animator3 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", (offset + 50).toFloat(), (offset - 50).toFloat())
        val animator4 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", (offset - 50).toFloat(), offset.toFloat())
        set.playSequentially(animator1, animator2, animator3, animator4)
        set.duration = 50L
        set.start()
    }

    fun setCallback(callback: InputCallback) {
        mCallback = callback
    }

    /**
     * onDelete follows each removal of one code; onComplete receives the six codes joined into one
     * string.
     */
    interface InputCallback {

        fun onDelete()

        fun onComplete(code: String)
    }
}
