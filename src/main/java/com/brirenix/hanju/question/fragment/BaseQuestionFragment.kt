package com.brirenix.hanju.question.fragment

import androidx.fragment.app.Fragment

/**
 * One screen of the quiz. It tells the hosting activity which screen comes next through its
 * callback: 0 index, 1 detail, 2 result, 3 result after the time ran out.
 */
abstract class BaseQuestionFragment : Fragment() {

    interface Callback {
        fun onAction(action: Int)
    }

    var mCallback: Callback? = null

    fun setQuestionCallback(callback: Callback?) {
        mCallback = callback
    }
}
