/*
 * Shows the outcome of a question round. The fragment inflates its result layout and reads a
 * time-out flag from its arguments. It draws a failing state with zero correct answers at once,
 * then redraws each time the activity-scoped QuestionViewModel publishes an SvrPaperResult. A pass
 * records last result 1 and makes the button close the activity; a failure makes the button clear
 * questions and answers and report action 0 to mCallback.
 */
package com.brirenix.hanju.question.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.model2.tools.data.ValueObserver
import com.brirenix.hanju.question.model.QuestionViewModel
import com.brirenix.hanju.question.model.SvrPaperResult
import com.brirenix.hanju.common.util.ResUtil

class QuestionResultFragment : BaseQuestionFragment() {

    private lateinit var mResultIV: ImageView
    private lateinit var mCorrectCountTV: TextView
    private lateinit var mResultTV: TextView
    private lateinit var mResultDesTV: TextView
    private lateinit var mFinishTV: TextView

    private lateinit var mQuestionViewModel: QuestionViewModel
    private var mIsTimeOut = false

    /**
     * Builds the count text as prefix string, number, suffix string; for example 7 gives prefix +
     * "7" + suffix. Each call replaces the click listener, so only the latest state's action runs.
     */
    private fun setViewsAndState(correctCount: Int, pass: Boolean) {
        var correctCountStr = ResUtil.getString(R.string.question_your_correct) +
                correctCount + ResUtil.getString(R.string.question_item)
        if (pass) {
            // 答题通过
            UserSession.setLastResult(1)
            mResultIV.setImageResource(R.mipmap.img_top_star)
            mCorrectCountTV.text = correctCountStr
            mResultTV.setText(R.string.question_success)
            mResultDesTV.setText(R.string.question_see_more_video)
            mFinishTV.setText(R.string.question_finish_and_watch)
            mFinishTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.finish()
                }
            })
        } else {
            // 答题不通过
            if (mIsTimeOut) {
                mCorrectCountTV.setText(R.string.question_timeout)
            } else {
                mCorrectCountTV.text = correctCountStr
            }
            mResultIV.setImageResource(R.mipmap.img_top_sad)
            mResultTV.setText(R.string.question_failure)
            mResultDesTV.setText(R.string.question_wrong_hint)
            mFinishTV.setText(R.string.question_retry)
            mFinishTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The shared answers are cleared before the callback, so whatever action 0
                    // opens starts from empty state.
                    mQuestionViewModel.clearQuestionAndAnswer()
                    mCallback?.onAction(0)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity lets sibling fragments of that activity share this ViewModel;
        // the cast needs the fragment to be attached here.
        mQuestionViewModel = ViewModelProviders.of(activity as FragmentActivity).get(QuestionViewModel::class.java)
        // Missing arguments or a missing key both fall back to false.
        mIsTimeOut = arguments?.getBoolean("time_out", false) ?: false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Draws the failure state with 0 (or the time-out text) until the first result arrives.
        setViewsAndState(0, false)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // the lateinit views are not touched afterward.
        mQuestionViewModel.answerData.observe(viewLifecycleOwner, object : ValueObserver<SvrPaperResult>() {
            override fun onChanged(data: SvrPaperResult) {
                setViewsAndState(data.correct, data.pass)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.question_layout_result, container, false)
        mResultIV = view.findViewById(R.id.result_iv)
        mCorrectCountTV = view.findViewById(R.id.result_correct_count_tv)
        mResultTV = view.findViewById(R.id.result_result_tv)
        mResultDesTV = view.findViewById(R.id.result_result_des_tv)
        mFinishTV = view.findViewById(R.id.result_finish_tv)
        return view
    }

    companion object {
        /**
         * Store the flag under "time_out", the key onCreate reads.
         */
        fun newInstance(timeout: Boolean): QuestionResultFragment {
            val fragment = QuestionResultFragment()
            val args = Bundle()
            args.putBoolean("time_out", timeout)
            fragment.arguments = args
            return fragment
        }
    }
}
