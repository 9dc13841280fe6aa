/*
 * Edits a topic vote (a title, a list of option rows, a maximum vote count and a duration code)
 * and hands it back to the caller as a VoteCreateInfo under the "vote_info" extra with RESULT_OK.
 * onCreate reads any earlier VoteCreateInfo, binds the views, fills the form, and then installs
 * listeners. The children of mVoteOptionLL are the single source for option order, indexes and
 * count. After every add or delete, the add button, the delete buttons, the submit state and the
 * capped max votes are all derived again from that count. mOptionFocusPos records which option row
 * was last touched, so the length hint and focus can follow deletions.
 */
package com.brirenix.hanju.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.model2.data.parse.VoteCreateInfo
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.VoteSelectDialogFragment
import com.brirenix.hanju.ui.view.topicvote.VoteOptionEditView

/**
 * 创建新话题投票
 */
class CreateTopicVoteActivity : BaseHJFragmentActivity() {
    /**
     * Null when the intent has no "vote_info" extra or it is not a VoteCreateInfo; initData then
     * shows a blank form.
     */
    private var mVoteCreateInfo: VoteCreateInfo? = null
    /**
     * Index of the option row last touched, or -1 when the title was touched or nothing has been
     * touched yet; kept aligned with row positions on deletion.
     */
    private var mOptionFocusPos: Int = -1
    /**
     * Never left above the option count once updateMaxVotes runs; a value of 1 or less is shown as
     * a single-choice vote.
     */
    private var mMaxVotes: Int = 1
    /**
     * Duration code that updateVoteDuration maps to 1, 2 or 3 labels; it is returned to the caller
     * unchanged.
     */
    private var mVoteDuration: Int = 2

    private lateinit var mBackView: View
    private var mVoteTitleET: EditText? = null
    private lateinit var mVoteTitleBeyondLengthTV: TextView
    private lateinit var mVoteTitleCanInputLengthTV: TextView
    private lateinit var mVoteOptionLL: LinearLayout
    private lateinit var mVoteAddOptionTV: TextView
    private lateinit var mVoteMaxVotesTV: TextView
    private lateinit var mVoteDurationTV: TextView
    private lateinit var mSubmitVoteTV: TextView

    private var mInputManager: InputMethodManager? = null

    private lateinit var mCenter: DialogFragmentCenter


    /**
     * Length limits are compared against String.length. For the submit check that string is
     * trimmed first, but the remaining-length hints use the untrimmed text.
     */
    companion object {
        /**
         * 投票标题最大长度
         */
        private const val VOTE_TITLE_MAX_LENGTH = 30
        /**
         * 选项内容最大长度
         */
        private const val OPTION_CONTENT_MAX_LENGTH = 20
        /**
         * 长度剩余多少时显示可输入长度
         */
        private const val LENGTH_CAN_INPUTS = 5
        /**
         * 总共最大选项数
         */
        private const val MAX_OPTION_COUNT = 20
        /**
         * 可以删除选项的最少剩余的选项数
         */
        private const val CAN_DELETE_WITH_MIN_COUNT = 3
    }



    /**
     * initListener runs after initData, so restoring the title with setText does not fire the
     * title TextWatcher; initData calls the refresh methods itself instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_vote_create)
        setImmerseLayout(findViewById(R.id.top_ll))

        initIntentParams()

        initView()

        initData()

        initListener()
    }


    /**
     * 获取启动此Activity时传过来的参数
     */
    private fun initIntentParams() {
        mVoteCreateInfo = intent?.getSerializableExtra("vote_info") as? VoteCreateInfo

    }

    /**
     * 关联View并做一些默认参数设置
     */
    private fun initView() {
        mBackView = findViewById(R.id.back_view)
        mVoteTitleET = findViewById(R.id.vote_title_et)
        mVoteTitleBeyondLengthTV = findViewById(R.id.vote_title_beyond_length_tv)
        mVoteTitleCanInputLengthTV = findViewById(R.id.vote_title_can_input_length_tv)
        mVoteOptionLL = findViewById(R.id.vote_option_ll)
        mVoteAddOptionTV = findViewById(R.id.vote_add_option_tv)
        mVoteMaxVotesTV = findViewById(R.id.vote_max_votes_tv)
        mVoteDurationTV = findViewById(R.id.vote_duration_tv)
        mSubmitVoteTV = findViewById(R.id.submit_vote_tv)

        //确保EditText不被设置成单行模式
        mVoteTitleET?.setHorizontallyScrolling(false)
        mVoteTitleET?.setMaxLines(3)

        // Submit starts disabled and is only enabled by updateSubmitVoteState once the title and
        // every option are valid.
        mSubmitVoteTV.isEnabled = false

        mCenter = DialogFragmentCenter(this)

        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    /**
     * 显示初始话题投票数据
     */
    private fun initData() {
        val options = mVoteCreateInfo?.options
        // With no earlier options, two blank rows are added and no refresh step runs. The max-vote
        // and duration labels keep their layout text while the fields hold 1 and 2.
        if (options == null || options.isEmpty()) {
            addOption("")
            addOption("")
        } else {
            val title = mVoteCreateInfo?.title ?: ""
            mVoteTitleET?.setText(title)
            mVoteTitleET?.setSelection(title.length)

            // Rows must exist before the refresh calls below, since each reads
            // mVoteOptionLL.childCount.
            options.forEach {
                addOption(it)
            }

            hideOrShowAddOptionBtn()
            hideOrShowDelOptionBtn()
            updateSubmitVoteState()
            // Capped by the rows just added; for example, a saved maxVotes of 5 with 3 options
            // becomes 3.
            updateMaxVotes(mVoteCreateInfo?.maxVotes ?: 1)
            updateVoteDuration(mVoteCreateInfo?.duration ?: 2)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        mBackView.setOnClickListener {
            if (ClickThrottle.getInstance().allowClick("back_view_click", 1000L)) {
                finish()
            }
        }

        // Returning false lets the EditText still handle the touch normally (focus, cursor). On
        // release, option focus is cleared and only the title's hint is recomputed.
        mVoteTitleET?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                mOptionFocusPos = -1
                hideOptionCanInputLengthTV()
                setLimitHintVisible(mVoteTitleET?.text.toString(),
                        mVoteTitleCanInputLengthTV, mVoteTitleBeyondLengthTV, VOTE_TITLE_MAX_LENGTH)
            }
            false
        }

        mVoteTitleET?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setLimitHintVisible(s?.toString(), mVoteTitleCanInputLengthTV,
                        mVoteTitleBeyondLengthTV, VOTE_TITLE_MAX_LENGTH)
                updateSubmitVoteState()
            }

        })

        // Adding a row changes the count, so the add-button visibility, delete buttons and submit
        // validity are re-derived in the same order used after a delete.
        mVoteAddOptionTV.setOnClickListener {
            if (ClickThrottle.getInstance().allowClick("add_option_click", 1000L)) {
                addOption("")
                hideOrShowAddOptionBtn()
                hideOrShowDelOptionBtn()
                updateSubmitVoteState()
            }
        }

        mVoteMaxVotesTV.setOnClickListener {
            if (ClickThrottle.getInstance().allowClick("select_count_click", 1000L)) {
                closeInput()

                val bundle = Bundle()
                // Dialog type 0 receives the option count and current maximum. On dismiss, only an
                // Int result is applied, and the result is cleared so a later dismiss does not
                // apply it again.
                bundle.putInt("dialog_type", 0)
                bundle.putInt("option_count", mVoteOptionLL.childCount)
                bundle.putInt("max_votes", mMaxVotes)
                mCenter.show(VoteSelectDialogFragment::class.java, object : BaseDialogFragment.DialogCallbackAdapter(){
                    override fun onDismissed(dialogFragment: BaseDialogFragment?) {
                        super.onDismissed(dialogFragment)
                        (dialogFragment?.resultFromFrag as? Int)?.let {
                            updateMaxVotes(it)
                        }
                        dialogFragment?.clearResult()
                    }

                }, bundle)

            }
        }

        mVoteDurationTV.setOnClickListener {
            if (ClickThrottle.getInstance().allowClick("vote_duration_click", 1000L)) {
                closeInput()

                val bundle = Bundle()
                // Dialog type 1 is the duration picker, seeded with the current duration code; its
                // result is handled the same way as the max-vote dialog.
                bundle.putInt("dialog_type", 1)
                bundle.putInt("vote_duration", mVoteDuration)
                mCenter.show(VoteSelectDialogFragment::class.java, object : BaseDialogFragment.DialogCallbackAdapter(){
                    override fun onDismissed(dialogFragment: BaseDialogFragment?) {
                        super.onDismissed(dialogFragment)
                        (dialogFragment?.resultFromFrag as? Int)?.let {
                            updateVoteDuration(it)
                        }
                        dialogFragment?.clearResult()
                    }

                }, bundle)

            }
        }


        mSubmitVoteTV.setOnClickListener {
            if (ClickThrottle.getInstance().allowClick("create_vote_click", 1000L)) {
                closeInput()

                // Title and options are trimmed here, matching the trimmed values that
                // updateSubmitVoteState validated.
                val info = VoteCreateInfo()
                info.title = mVoteTitleET?.text?.toString()?.trim() ?: ""
                info.options = getOptionList()
                info.maxVotes = mMaxVotes
                info.duration = mVoteDuration

                val intent = Intent()
                intent.putExtra("vote_info", info)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * 添加选项
     */
    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    private fun addOption(optionName: String) {
        // The new row's index is the child count before addView, so it equals its position; for
        // example, with 2 rows the new one gets index 2.
        val parent = mVoteOptionLL.context
        val view = VoteOptionEditView(parent)
        view.setOptionData(mVoteOptionLL.childCount, optionName)
        mVoteOptionLL.addView(view)

        view.mCallback = object : VoteOptionEditView.OnCallback {
            // Hides every other length hint, including the title's, then lets the touched row show
            // its own hint.
            override fun onContentTouched(v: VoteOptionEditView?) {
                mOptionFocusPos = v?.mIndex ?: -1
                mVoteTitleCanInputLengthTV.visibility = View.GONE
                hideOptionCanInputLengthTV()
                v?.updateLimitHintWhenFocused()
            }

            override fun onTextChanged2(s: String?, canInputLengthTV: TextView?, beyondLengthTV: TextView?) {
                setLimitHintVisible(s, canInputLengthTV, beyondLengthTV, OPTION_CONTENT_MAX_LENGTH)

                updateSubmitVoteState()
            }

            // The removed view keeps its old mIndex, which is why focus is adjusted with it after
            // the remaining rows are renumbered. updateMaxVotes(mMaxVotes) then re-caps the
            // maximum; for example, 4 of 4 becomes 3 after a delete.
            override fun onDeleteClicked(v: VoteOptionEditView?) {
                mVoteOptionLL.removeView(v)
                updateOptionHintAndPosAfterDel()
                updateOptionFocusPosAfterDel(v?.mIndex ?: -1)
                hideOrShowAddOptionBtn()
                hideOrShowDelOptionBtn()
                updateSubmitVoteState()
                updateMaxVotes(mMaxVotes)
            }
        }
    }

    /**
     * 删除选项后更新其余的选项的位置、序号
     */
    private fun updateOptionHintAndPosAfterDel() {
        // Renumbers each remaining row to its new position, so indexes stay contiguous from 0.
        for (i in 0 until mVoteOptionLL.childCount) {
            val child = mVoteOptionLL.getChildAt(i)
            (child as? VoteOptionEditView)?.updateOptionHintAndPos(i)
        }
    }

    /**
     * 删除某个选项后更新焦点位置
     *
     * @param delPos 被删除选项的位置
     */
    private fun updateOptionFocusPosAfterDel(delPos: Int) {
        if (mOptionFocusPos == -1) {
            return
        }
        // Worked case: focus 3 and delete 1 gives focus 2; focus 1 and delete 3 leaves focus at 1.
        if (delPos > mOptionFocusPos) {
            //编辑焦点在删除选项的前面，不需要改变焦点位置
            return
        }
        if (delPos < mOptionFocusPos) {
            //编辑焦点在删除选项的后面，让焦点位置往前移一格
            --mOptionFocusPos
            return
        }
        //编辑焦点就是删除选项的位置：如果删除的是最后一个选项，焦点移到新的最后一个选项上
        //不然就还是与之前输入位置同一位置
        if (mOptionFocusPos >= mVoteOptionLL.childCount) {
            mOptionFocusPos = mVoteOptionLL.childCount - 1
        }

        val child = mVoteOptionLL.getChildAt(mOptionFocusPos)
        val editView = child as? VoteOptionEditView
        // Refocuses the row now at the focus position and refreshes its length hint, so editing
        // continues without another tap.
        editView?.requestFocusAndShowInput()
        editView?.updateLimitHintWhenFocused()
    }

    /**
     * 根据条件显示或隐藏添加选项按钮
     */
    private fun hideOrShowAddOptionBtn() {
        // The add button disappears once there are 20 rows and returns after a delete.
        if (mVoteOptionLL.childCount >= MAX_OPTION_COUNT) {
            mVoteAddOptionTV.visibility = View.GONE
        } else {
            mVoteAddOptionTV.visibility = View.VISIBLE
        }
    }

    /**
     * 根据条件显示或隐藏删除选项按钮
     */
    private fun hideOrShowDelOptionBtn() {
        // Passes true when fewer than three rows remain; for example, two rows give true and three
        // give false.
        val childCount = mVoteOptionLL.childCount
        for (i in 0 until childCount) {
            val child = mVoteOptionLL.getChildAt(i)
            (child as? VoteOptionEditView)?.hideOrShowDelBtn(childCount < CAN_DELETE_WITH_MIN_COUNT)
        }
    }

    /**
     * 获取所有的选项内容
     */
    private fun getOptionList(): ArrayList<String> {
        // Keeps row order; a child that is not a VoteOptionEditView contributes an empty string.
        val list = ArrayList<String>()
        for (i in 0 until mVoteOptionLL.childCount) {
            val v = (mVoteOptionLL.getChildAt(i) as? VoteOptionEditView)?.getOptionContent()?.trim() ?: ""
            list.add(v)
        }
        return list
    }

    /**
     * 根据一些条件判断是否能点击提交投票
     */
    private fun updateSubmitVoteState() {
        // Enabled only when the trimmed title has 1–30 characters and every trimmed option has
        // 1–20. The first failing option disables the button and returns early.
        val title = mVoteTitleET?.text?.toString()?.trim() ?: ""
        if (!TextUtils.isEmpty(title) && title.length <= VOTE_TITLE_MAX_LENGTH) {
            for (i in 0 until mVoteOptionLL.childCount) {
                val optionContent = (mVoteOptionLL.getChildAt(i) as? VoteOptionEditView)?.getOptionContent()?.trim() ?: ""
                if (TextUtils.isEmpty(optionContent) || optionContent.length > OPTION_CONTENT_MAX_LENGTH) {
                    mSubmitVoteTV.isEnabled = false
                    mSubmitVoteTV.setBackgroundResource(R.drawable.bg_topic_vote_create_submit_unable)
                    return
                }
            }
            mSubmitVoteTV.isEnabled = true
            mSubmitVoteTV.setBackgroundResource(R.drawable.bg_topic_vote_create_submit)
        } else {
            mSubmitVoteTV.isEnabled = false
            mSubmitVoteTV.setBackgroundResource(R.drawable.bg_topic_vote_create_submit_unable)
        }

    }

    /**
     * 根据EditText文本长度显示或隐藏“还能输入多少字”的提示
     *
     * @param content EditText文本内容
     * @param canInputLength “还能输入多少字”的提示View
     * @param beyondLengthTV 超出多少字的提示View
     * @param maxLength EditText文本最大长度
     */
    private fun setLimitHintVisible(content: String?, canInputLength: TextView?,
                                    beyondLengthTV: TextView?, maxLength: Int) {
        // remaining = max − length. With max 30: length 26 shows "4" in the can-input view; length
        // 30 gives 0 and hides both; length 33 gives −3, shown as "-3" in the beyond view; length
        // 20 gives 10 and hides both.
        val length = maxLength - (content?.length ?: 0)
        if (length > LENGTH_CAN_INPUTS || length == 0) {
            canInputLength?.visibility = View.GONE
            beyondLengthTV?.visibility = View.GONE
        } else if (length in 1..LENGTH_CAN_INPUTS) {
            canInputLength?.visibility = View.VISIBLE
            beyondLengthTV?.visibility = View.GONE
            canInputLength?.text = length.toString()
        } else {
            canInputLength?.visibility = View.GONE
            beyondLengthTV?.visibility = View.VISIBLE
            beyondLengthTV?.text = length.toString()
        }
    }

    /**
     * 隐藏选项EditText的“还能输入多少字”提示View
     */
    private fun hideOptionCanInputLengthTV() {
        // Only the "can input" hints are hidden; any over-length hint on an option stays visible.
        for (i in 0 until mVoteOptionLL.childCount) {
            (mVoteOptionLL.getChildAt(i) as? VoteOptionEditView)?.hideCanInputLengthTV()
        }
    }

    /**
     * 更新最大票数
     */
    private fun updateMaxVotes(maxVotes: Int) {
        val optionCount = mVoteOptionLL.childCount
        mMaxVotes = maxVotes
        // The maximum is clamped to the current option count; the dialog's choice or a stored
        // value can exceed it.
        if (mMaxVotes > optionCount) {
            mMaxVotes = optionCount
        }
        // With 1 or fewer the single-vote text is shown; otherwise the max_votes format string
        // receives the number.
        if (mMaxVotes > 1) {
            mVoteMaxVotesTV.text = String.format(ResUtil.getStringValue(R.string.max_votes), mMaxVotes)
        } else {
            mVoteMaxVotesTV.text = ResUtil.getStringValue(R.string.single_vote)
        }
    }

    /**
     * 更新投票时间
     */
    private fun updateVoteDuration(duration: Int) {
        mVoteDuration = duration
        // An unknown code shows the three-day text, but mVoteDuration still holds that unknown
        // code and is what gets submitted.
        mVoteDurationTV.text = when(duration) {
            1 -> ResUtil.getStringValue(R.string.live_for_one_day)
            2 -> ResUtil.getStringValue(R.string.live_for_three_days)
            3 -> ResUtil.getStringValue(R.string.live_for_a_week)
            else -> ResUtil.getStringValue(R.string.live_for_three_days)
        }
    }

    /**
     * 关闭输入法
     */
    private fun closeInput() {
        // Uses the title field's window token with no flags to hide the keyboard before a dialog
        // opens or the activity finishes.
        mInputManager?.hideSoftInputFromWindow(mVoteTitleET?.windowToken, 0)
    }
}
