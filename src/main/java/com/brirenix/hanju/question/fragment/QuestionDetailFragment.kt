/*
 * Runs a timed quiz screen: it asks an activity-scoped QuestionViewModel for a paper, shows its
 * questions one per page in a horizontal list, counts the time limit down once per second and
 * submits the answers. Paper results fill the adapter and start the clock, and failure codes swap
 * the list for a hint text. Each scroll reports the current question to the ViewModel, and its
 * echo on currentQuestionLiveData sets which navigation buttons show and work. mStartTest and
 * mClockTotalTime are shared by the countdown runnable, the pause/resume hooks and
 * showState/startTest. A successful submit ends in mCallback action 2, and an expired clock ends
 * in action 3 after a 3-second delay.
 */
package com.brirenix.hanju.question.fragment

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.question.adapter.QuestionItemAdapter
import com.brirenix.hanju.question.model.QuestionViewModel
import com.brirenix.hanju.question.model.SvrPaper
import com.brirenix.hanju.question.model.SvrPaperResult
import com.brirenix.hanju.question.widget.QuestionNavigationView
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class QuestionDetailFragment : BaseQuestionFragment() {

    companion object {

        /**
         * Milliseconds per second, used both as the tick period and to turn pause durations into
         * whole seconds.
         */
        const val SEC_TO_MILL = 1000L
        /**
         * Multiplier from the paper's timeLimit (minutes) to seconds.
         */
        const val SECS = 60
        /**
         * Fallback limit in minutes when the paper or its timeLimit is null, giving 8 * 60 = 480
         * seconds.
         */
        const val DEFAULT_TOTAL_TIME = 8
        /**
         * Remaining seconds at or below which the progress bar is tinted.
         */
        const val PROGRESS_CHANGE_COLOR_TIMEOUT_SEC = 30
        /**
         * 3000 ms that the time-up overlay stays up before mCallback gets action 3.
         */
        const val TIME_UP_DELAY_TIME = 3 * SEC_TO_MILL

    }

    private lateinit var mQuestionViewModel: QuestionViewModel

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mStateIV: ImageView
    private lateinit var mStateHintTV: TextView
    private lateinit var mQuestionNum: TextView
    private lateinit var mTimeTV: TextView
    private lateinit var mTimeUpView: View
    private lateinit var mSeekBar: SeekBar
    private lateinit var mNavigationView: QuestionNavigationView
    private lateinit var mStateGroup: Group
    private lateinit var mTimeUpGroup: Group
    private lateinit var mPreparingCorrectGroup: Group
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Full limit in seconds, also used as the SeekBar max so that progress equals elapsed seconds.
     */
    private var mTotalTime: Int = 0
    // 前段计数的总剩余时间
    private var mClockTotalTime: Int = 0

    /**
     * Built on first access, which is the adapter assignment in initView.
     */
    private val mAdapter: QuestionItemAdapter by lazy(AdapterSupplier())

    /**
     * Wall-clock time of the last onPause, or -1 if none has happened yet.
     */
    private var mPauseTime: Long = -1

    /**
     * Runs the countdown on the looper of the thread that built the fragment.
     */
    private val mHandler = Handler()
    /**
     * True only while the clock should run; onResume uses it to decide whether to restart ticking.
     */
    private var mStartTest = false
    /**
     * Held while the exit dialog is shown, so that time-up can dismiss it.
     */
    private var mExitDialogFragment: BaseDialogFragment? = null
    private var mCenter: DialogFragmentCenter? = null

    private val mCountDownRunnable: Runnable = object : Runnable {
        // Each run is one second: it decrements the remaining time, then either ends the test or
        // updates the display and reposts itself 1000 ms later.
        override fun run() {
            mClockTotalTime--
            if (mTotalTime - mClockTotalTime >= mTotalTime) {
                mStartTest = false
                // 计时结束
                mExitDialogFragment?.safeDismiss()
                mTimeUpGroup.visibility = View.VISIBLE
                mTimeUpGroup.postDelayed(object : Runnable {
                    override fun run() {
                        // No repost happens on this branch, so the chain of ticks stops here.
                        mCallback?.onAction(3)
                    }
                }, TIME_UP_DELAY_TIME)
            } else {
                mTimeTV.text = "${mClockTotalTime}s"
                // With max 480, a remaining time of 450 gives progress 30.
                mSeekBar.progress = mTotalTime - mClockTotalTime
                // From 30 seconds left on, layer 1 of the progress drawable is tinted on every
                // tick.
                if (mClockTotalTime <= PROGRESS_CHANGE_COLOR_TIMEOUT_SEC) {
                    (mSeekBar.progressDrawable as LayerDrawable)
                        .getDrawable(1)
                        .setColorFilter(ColorUtils.getColor(R.color.orange_f8116d), PorterDuff.Mode.SRC_ATOP)
                }
                mHandler.postDelayed(this, SEC_TO_MILL)
            }
        }
    }

    /**
     * Initializer for the lazy adapter delegate.
     */
    private class AdapterSupplier : () -> QuestionItemAdapter {
        override fun invoke(): QuestionItemAdapter {
            return QuestionItemAdapter()
        }
    }

    /**
     * Runs after onCreateView, so every lateinit view is already bound. initViewModel comes last
     * because loadQuestion can deliver results that touch the adapter and the views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity get the same ViewModel
        // instance.
        mQuestionViewModel = ViewModelProvider(activity as FragmentActivity).get(QuestionViewModel::class.java)
        mCenter = DialogFragmentCenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.question_fragment_detail, container, false)
        rootView.apply {
            mRecyclerView = findViewById(R.id.question_detail_fragment_rv)
            mStateIV = findViewById(R.id.question_detail_fragment_state_iv)
            mStateHintTV = findViewById(R.id.question_detail_fragment_state_hint_tv)
            mQuestionNum = findViewById(R.id.question_detail_no_tv)
            mTimeTV = findViewById(R.id.question_detail_fragment_test_time_tv)
            mTimeUpView = findViewById(R.id.question_detail_fragment_time_up_background_view)
            mSeekBar = findViewById(R.id.question_detail_fragment_test_clock_background)
            mNavigationView = findViewById(R.id.question_detail_fragment_navigation)
            mStateGroup = findViewById(R.id.question_detail_fragment_state_group)
            mTimeUpGroup = findViewById(R.id.question_detail_fragment_time_up_group)
            mPreparingCorrectGroup = findViewById(R.id.question_detail_fragment_commit_group)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending tick so that it cannot touch views after the fragment is destroyed.
        mHandler.removeCallbacks(mCountDownRunnable)
    }

    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(mCountDownRunnable)
        // Ticks stop while paused; the recorded time lets onResume deduct the time spent away.
        mPauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        if (mStartTest) {
            // Whole seconds only: a pause of 125,400 ms deducts 125 s. The tick posted right after
            // subtracts one more second as soon as it runs.
            mClockTotalTime -= ((System.currentTimeMillis() - mPauseTime) / SEC_TO_MILL).toInt()
            mHandler.post(mCountDownRunnable)
        }
    }

    private fun initView() {
        mTimeUpGroup.visibility = View.GONE
        mPreparingCorrectGroup.visibility = View.GONE
        // Display-only: the bar shows elapsed time and cannot be dragged.
        mSeekBar.isEnabled = false
        // The loading image skips the memory and disk caches.
        Glide.with(context!!)
            .load(R.drawable.loading_img)
            .apply(RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
            .into(mStateIV)
        // Blocks user swiping, so pages change only through the navigation buttons via
        // scrollToPosition.
        mLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mRecyclerView.apply {
            RecyclerViewUtils.initRecyclerView(this)
            layoutManager = mLayoutManager
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // Also fires after the layout that a scrollToPosition causes, so each
                // button-driven page change reaches this code.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val currentPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                    val questionAnswered = mAdapter.isQuestionAnswered(currentPosition)
                    val currentQuestion = mQuestionViewModel.currentQuestionLiveData.value
                    // Reports only a real change of page, which avoids repeated LiveData emissions
                    // for the same question.
                    if (currentQuestion == null || currentPosition != currentQuestion.first) {
                        mQuestionViewModel.changeCurrentQuestion(currentPosition, questionAnswered)
                    }
                    val currentVisiblePosition = mLayoutManager.findFirstVisibleItemPosition()
                    // With the fourth of ten items visible, the title reads "4/10".
                    mQuestionNum.text = createTitleSpan((currentVisiblePosition + 1).toString(), mAdapter.itemCount.toString())
                }
            })
        }
        mNavigationView.apply {
            // Starting state: only the middle slot (next) is shown, until the first
            // currentQuestionLiveData emission resets all three flags.
            changeIconVisibility(false, true, false)
            changeIconEnable(true, true)
        }
    }

    private fun initListener() {
        // Swallows touches on the time-up overlay, so the questions beneath cannot be used during
        // the 3-second delay.
        mTimeUpView.setOnTouchListener(TouchBlocker())
        // The previous, next and submit actions go in the same slot order as the visibility flags
        // set in the currentQuestionLiveData observer.
        mNavigationView.setIconClickListener(ScrollPreviousAction(),
            ScrollNextAction(),
            SubmitAction())
        mAdapter.initClicked(object : ItemClickListener<Int> {
            override fun onItemClicked(i: Int) {
                // Choosing an option marks question i as answered, which is what enables the next
                // button.
                mQuestionViewModel.changeCurrentQuestion(i, true)
            }
        })
    }

    private fun initViewModel() {
        mQuestionViewModel.questionData.observe(viewLifecycleOwner, object : DataObserver<SvrPaper>() {
            override fun onLoading(data: SvrPaper?) {
                showState(ResUtil.getStringValue(R.string.question_preparing_paper))
            }

            override fun onError(data: SvrPaper?) {
                showState(ResUtil.getStringValue(R.string.question_network_error))
            }

            override fun onResult(data: SvrPaper) {
                // Any rescode other than 0 shows a hint and leaves the clock stopped; codes not
                // listed here fall back to the network error text.
                when (data.rescode) {
                    0 -> {
                        mAdapter.initQuestionData(data.paper)
                        // A timeLimit of 10 gives 600 seconds.
                        mTotalTime = (data.paper?.timeLimit ?: DEFAULT_TOTAL_TIME) * SECS
                        mClockTotalTime = mTotalTime
                        mSeekBar.max = mTotalTime
                        startTest()
                    }
                    81001 -> {
                        showState(ResUtil.getStringValue(R.string.question_over_daily_limit))
                    }
                    81004 -> {
                        showState(ResUtil.getStringValue(R.string.question_has_pass))
                    }
                    10001 -> {
                        showState(ResUtil.getStringValue(R.string.question_token_fail))
                    }
                    -1 -> {
                        showState(ResUtil.getStringValue(R.string.question_server_busy))
                    }
                    else -> {
                        showState(ResUtil.getStringValue(R.string.question_network_error))
                    }
                }
            }
        })
        // Result of submitAnswer; only rescode 0 moves on, and all the others replace the list
        // with a hint text.
        mQuestionViewModel.answerData.observe(viewLifecycleOwner, object : DataObserver<SvrPaperResult>() {
            override fun onError(data: SvrPaperResult?) {
                showState(ResUtil.getStringValue(R.string.question_commit_fail))
            }

            override fun onResult(data: SvrPaperResult) {
                when (data.rescode) {
                    0 -> {
                        mCallback?.onAction(2)
                    }
                    10001 -> {
                        showState(ResUtil.getStringValue(R.string.question_token_fail))
                    }
                    81003 -> {
                        showState(ResUtil.getStringValue(R.string.question_is_invalid))
                    }
                    81002 -> {
                        showState(ResUtil.getStringValue(R.string.question_commit_fail))
                    }
                    -1 -> {
                        showState(ResUtil.getStringValue(R.string.question_server_busy))
                    }
                    else -> {
                        showState(ResUtil.getStringValue(R.string.question_commit_fail))
                    }
                }
            }
        })
        // The pair holds (question index, answered). With 10 questions at index 9, next is hidden
        // and disabled and submit shows only once every question is answered.
        mQuestionViewModel.currentQuestionLiveData.observe(viewLifecycleOwner, Observer<Pair<Int, Boolean>> {
            if (it == null) {
                return@Observer
            }
            val questionIndex = it.first
            val isCurrentQuestionAnswered = it.second
            mNavigationView.changeIconEnable(
                questionIndex != 0,
                isCurrentQuestionAnswered && questionIndex < mAdapter.itemCount - 1
            )
            mNavigationView.changeIconVisibility(
                questionIndex != 0,
                questionIndex < mAdapter.itemCount - 1,
                mAdapter.isAllAnswer()
            )
        })
        // Called only after all observers are registered, so no emission is missed.
        mQuestionViewModel.loadQuestion()
    }

    /**
     * Hides the list behind a hint and stops the clock for good; clearing mStartTest keeps
     * onResume from restarting it.
     */
    private fun showState(hint: String) {
        mRecyclerView.visibility = View.INVISIBLE
        mStateGroup.visibility = View.VISIBLE
        mStateHintTV.text = hint
        mStartTest = false
        mHandler.removeCallbacks(mCountDownRunnable)
    }

    private fun startTest() {
        mRecyclerView.visibility = View.VISIBLE
        mStateGroup.visibility = View.GONE
        mStartTest = true
        // Clears any pending tick first, so that a second start cannot run two chains at two ticks
        // per second.
        mHandler.removeCallbacks(mCountDownRunnable)
        mHandler.post(mCountDownRunnable)
    }

    private inner class ScrollPreviousAction : () -> Unit {
        override fun invoke() {
            // Based on the fully visible page; at index 0 nothing happens.
            val currentPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
            if (currentPosition > 0) {
                mRecyclerView.scrollToPosition(currentPosition - 1)
            }
        }

    }

    private inner class ScrollNextAction : () -> Unit {
        override fun invoke() {
            val currentPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
            // At the last index, or with an empty adapter, no scroll happens.
            if (currentPosition < mAdapter.itemCount - 1) {
                mRecyclerView.scrollToPosition(currentPosition + 1)
            }
        }

    }

    private inner class SubmitAction : () -> Unit {
        override fun invoke() {
            // Submits only when every question has an answer, and shows the preparing overlay
            // until answerData reports back.
            if (mAdapter.isAllAnswer()) {
                mPreparingCorrectGroup.visibility = View.VISIBLE
                val answer = mAdapter.createAnswer()
                mQuestionViewModel.submitAnswer(answer)
            } else {
                    ToastUtils2.showToast(ResUtil.getStringValue(R.string.svr_msg_select_all_question_tip))
            }
            // The click is tracked whether or not the submit went through.
            EventTracker.onEvent(context, "kst_submit_click")
        }

    }

    private class TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Returning true consumes every touch event on the view.
            return true
        }

    }

    /**
     * For no "3" and size "10" the string "3/10" has length 4, which equals no.length +
     * size.length + 1, so the whole text is red while only "3" is enlarged 1.4 times.
     */
    private fun createTitleSpan(no: String, size: String): SpannableStringBuilder {
        val titleString = "$no/$size"
        val span = SpannableStringBuilder(titleString)
        val redColor = ColorUtils.getColor(R.color.red_ea5a3e)
        span.setSpan(
            ForegroundColorSpan(redColor),
            0, no.length + size.length + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            RelativeSizeSpan(1.4f),
            0, no.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return span
    }

    fun showExitDialog() {
        // With no dialog center the activity is finished at once without asking.
        mCenter?.run {
            val args = Bundle()
            args.putString("content",
                resources.getString(R.string.svr_msg_confirm_exit_exercise))
            args.putInt("style", 2)
            args.putString("confirmTitle",
                resources.getString(R.string.svr_msg_confirm_exit))
            args.putString("cancelTitle",
                resources.getString(R.string.svr_msg_cancel_exit_continue_exercise))
            this.show(NotifyDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
                override fun onDismissed(fragment: BaseDialogFragment?) {
                    // Only a result of exactly Boolean true counts as confirm; null or any other
                    // value leaves the quiz running.
                    var isConfirm = fragment?.resultFromFrag as? Boolean ?: false
                    fragment?.clearResult()
                    mExitDialogFragment = null
                    if (isConfirm) {
                        activity?.finish()
                    }
                }

                override fun onShown(fragment: BaseDialogFragment) {
                    // Kept so that the countdown's time-up branch can dismiss the dialog that is
                    // still open.
                    mExitDialogFragment = fragment
                }

            }, args)
        } ?: activity?.finish()
    }

}
