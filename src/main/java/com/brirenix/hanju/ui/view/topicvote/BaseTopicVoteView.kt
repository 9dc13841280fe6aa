/*
 * Holds the state of one topic vote, builds a row per option and submits the user's choices.
 * setVoteData must run first: it fills the options, the vote limit, the participant count and
 * whether results show. addVoteOptions then builds one VoteOptionView per option into
 * mVoteOptionLL. Taps on a row toggle the selection flag on the option object itself, using
 * single-choice or capped multi-choice rules. startVote asks for login, then sends the ids of the
 * selected options and passes the server's returned vote back into setVoteData.
 */
package com.brirenix.hanju.ui.view.topicvote

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model2.data.parse.StartVoteInfo
import com.brirenix.hanju.model2.data.parse.SvrTopicVote
import com.brirenix.hanju.model2.data.parse.SvrTopicVoteOption
import com.brirenix.hanju.model2.data.parse.SvrVoteResultBean
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.common.TimeUtils
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseTopicVoteView : ConstraintLayout {
    protected var mInDayMode = false

    protected var mVoteOptions: ArrayList<SvrTopicVoteOption> = arrayListOf()

    protected var mShowVoteResult = false
    protected var mMaxVotes = 1
    /**
     * Sum of every option's vote count, rebuilt in setVoteData and handed to each row.
     */
    private var mTotalVoteCount = 0
    protected var mTotalVotePeople = 0

    protected var mTopicVote: SvrTopicVote? = null

    protected var mVoteOptionLL: LinearLayout? = null

    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mCenter: DialogFragmentCenter? = null

    private var mLifecycleScope: LifecycleCoroutineScope? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Only a FragmentActivity context sets the login helper, dialog center and lifecycle scope;
     * with any other context they stay null, so startVote and _startVote do nothing.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (context is FragmentActivity) {
            mLoginScopeCoroutines = LoginScopeCoroutines(context)
            mCenter = DialogFragmentCenter(context)

            mLifecycleScope = context.lifecycleScope
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun _addVoteOptions(option: SvrTopicVoteOption, isSelfVoted: Boolean) {
        mVoteOptionLL?.let {
            val context = it.context ?: return
            val voteOptionView = VoteOptionView(context, mInDayMode)
            voteOptionView.setData(option, mShowVoteResult, mTotalVoteCount, isSelfVoted)
            voteOptionView.setMOptionClickListener(object : VoteOptionView.OptionClickListener {

                override fun onClick() {
                    if (mMaxVotes == 1) {
                        updateSingleSelection(option, voteOptionView)
                    } else {
                        updateMultiSelection(option, voteOptionView)
                    }
                    updateVoteBtnState()
                }
            })
            // Rows are added in the same order as mVoteOptions, so child index i matches option i;
            // resetAllOptionUnSelect relies on this.
            mVoteOptionLL?.addView(voteOptionView)
        }
    }

    /**
     * No-op hook that subclasses override to reflect the current selection.
     */
    protected open fun updateVoteBtnState() {}

    private fun _startVote(vid: Int?) {
        val optionId = arrayListOf<Int>()
        for (option in mVoteOptions) {
            // A selected option with a null id is sent as -1.
            if (option.isSelected()) optionId.add(option.getOid() ?: -1)
        }
        val startVoteInfo = StartVoteInfo(vid, optionId)
        // The request runs through AppDispatchers.runIo and the response is handled back on Main;
        // an empty selection is still sent.
        mLifecycleScope?.launch(Dispatchers.Main) {
            val res = AppDispatchers.runIo {
                ServiceFactory.getService(CollectionTopicService::class.java).startVote(startVoteInfo)
            } as SvrVoteResultBean?
            when {
                // For these two result codes the server message is shown and the returned vote is
                // still applied.
                res != null && (res.getRescode() == 40016 || res.getRescode() == 40017) -> {
                    ToastUtils2.show(res.getMessage())
                    // In this class setVoteData only updates fields; redrawing rows is left to an
                    // override.
                    setVoteData(res.vote)
                }
                res != null && res.getRescode() == 0 -> {
                    setVoteData(res.vote)
                }
                else -> {
                    // A null response or any other code shows the server message, or the default
                    // string when the message is empty.
                    val msg = res?.getMessage()
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils2.show(msg)
                    } else {
                        ToastUtils2.show(ResUtil.getStringValue(R.string.default_msg))
                    }
                }
            }
        }
    }

    /**
     * The vote is sent only if the login callback reports success; a failed login stops silently.
     */
    fun startVote(vid: Int?) {
        mCenter?.let { center ->
            context?.let {
                mLoginScopeCoroutines?.loginWithAli(it, "", center, true, object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(loggedIn: Boolean) {
                        if (!loggedIn) return
                        _startVote(vid)
                    }
                })
            }
        }
    }

    /**
     * Clears both the model flag and the matching row, relying on index alignment between options
     * and child views.
     */
    private fun resetAllOptionUnSelect() {
        val totalCount = mVoteOptions.size
        for (index in 0 until totalCount) {
            mVoteOptions[index].setSelected(false)
            val view = mVoteOptionLL?.getChildAt(index) as? VoteOptionView
            view?.updateOptionSelected(false)
        }
    }

    /**
     * Unselecting is always allowed, while selecting is refused at the cap. Example: mMaxVotes = 3
     * with 3 selected shows the hint and changes nothing.
     */
    private fun updateMultiSelection(option: SvrTopicVoteOption?, view: VoteOptionView?) {
        option ?: return
        if (option.isSelected()) {
            option.setSelected(false)
            view?.updateOptionSelected(false)
        } else {
            val selectedCount = mVoteOptions.count { it.isSelected() }
            if (selectedCount >= mMaxVotes) {
                val hint = String.format(ResUtil.getStringValue(R.string.vote_select_beyond_hint), mMaxVotes)
                ToastUtils2.show(hint)
                return
            }
            option.setSelected(true)
            view?.updateOptionSelected(true)
        }
    }

    /**
     * Tapping the selected option clears it; tapping another clears all selections first, so at
     * most one stays selected.
     */
    private fun updateSingleSelection(option: SvrTopicVoteOption?, view: VoteOptionView?) {
        option ?: return
        if (option.isSelected()) {
            option.setSelected(false)
            view?.updateOptionSelected(false)
        } else {
            if (mVoteOptions.any { it.isSelected() }) {
                resetAllOptionUnSelect()
            }
            option.setSelected(true)
            view?.updateOptionSelected(true)
        }
    }

    protected fun addVoteOptions() {
        mVoteOptionLL?.removeAllViews()
        for (option in mVoteOptions) {
            // A row counts as the user's own vote when its id is in the vote's selects list; a
            // null list gives false.
            val isSelfVoted = mTopicVote?.getSelects()?.contains(option.getOid()) ?: false
            _addVoteOptions(option, isSelfVoted)
        }
    }

    /**
     * Returns only the largest nonzero unit. Example: 90061 s left gives 1 day; 3700 s gives 1
     * hour; 125 s gives 2 minutes. A null expiry gives an empty string.
     */
    protected fun getRemainingTime(expireTime: Long?): String {
        expireTime ?: return ""
        // The difference is treated as milliseconds and converted to whole seconds on the next
        // line.
        var now = expireTime - TimeUtils.now()

        now /= DateUtils.SECOND_IN_MILLIS
        if (now <= 0) {
            return ResUtil.getStringValue(R.string.vote_finished)
        }

        // 一天 二十四小时
        // 1小时 六十分钟 之后。。。
        var day = (now / 24 / 60 / 60).toInt()
        if (day > 0) {
            return String.format(ResUtil.getStringValue(R.string.vote_remaining_days), day)
        }

        var remainHours = (now / 60 / 60 - day * 24).toInt()
        if (remainHours > 0) {
            return String.format(ResUtil.getStringValue(R.string.vote_remaining_hours), remainHours)
        }

        var remainMins = (now / 60 - day * 24 * 60 - remainHours * 60).toInt()
        if (remainMins > 0) {
            return String.format(ResUtil.getStringValue(R.string.vote_remaining_minutes), remainMins)
        }

        var remainSeconds = (now - day * 24 * 60 * 60 - remainHours * 60 * 60 - remainMins * 60).toInt()
        if (remainSeconds > 0) {
            return String.format(ResUtil.getStringValue(R.string.vote_remaining_seconds), remainSeconds)
        }

        return ResUtil.getStringValue(R.string.vote_finished)
    }

    open fun setVoteData(vote: SvrTopicVote?) {
        mTopicVote = vote
        mMaxVotes = vote?.getMaxVotes() ?: 1
        mTotalVotePeople = vote?.getParticipants() ?: 0
        mVoteOptions = vote?.getOptions() ?: arrayListOf()

        val expireTime = vote?.getExpireTime()
        // Results stay hidden only while the user has no selections and the vote has not expired;
        // a null expiry counts as still open. After voting, or once the expiry time has passed,
        // results show.
        mShowVoteResult = if (vote?.getSelects().isNullOrEmpty() && (expireTime == null || (expireTime - TimeUtils.now()) > 0)) {
            false
        } else {
            true
        }

        // Reset before summing so repeated calls do not accumulate; a null count adds 0.
        mTotalVoteCount = 0
        for (option in mVoteOptions) {
            mTotalVoteCount += (option.getVoteCount() ?: 0)
        }
    }
}
