/*
 * Runs topic actions for a screen: liking and unliking, the moderation actions pin, announcement
 * and refine along with their undo, and deletion. Like requests first pass through
 * LoginScopeCoroutines, and only a positive login result starts the request; moderation and
 * deletion start at once. Each request is launched in the given LifecycleCoroutineScope and goes
 * through TopicViewModel, except when a moderator deletes another user's topic, which calls
 * TopicOperateService directly on the IO dispatcher. A rescode of 0 means success; anything else,
 * or a null answer, is shown through showError.
 */
package com.brirenix.hanju.ui.fragments.topic

import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.R
import com.brirenix.hanju.api.topic.TopicOperateService
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventManagerTopicDelete
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.board.BoardTypeMapper
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * What a user does with a topic from a list or its detail: like and unlike it (after login), and
 * what its author or a board's moderator does with it: delete it, pin it (push top), make it the
 * board's announcement, mark it as refined (prime). Each request runs in the screen's scope; the
 * answer shows as a toast and is handed to the caller's callback.
 */
class TopicOperationHelper(
        private val mActivity: FragmentActivity,
        private val mCenter: DialogFragmentCenter,
        lifecycleOwner: LifecycleOwner,
        private val mScope: LifecycleCoroutineScope,
        private val mTopicViewModel: TopicViewModel) {

    /**
     * Built from the owner passed to the constructor; the owner itself is not kept as a field.
     */
    private val mLoginScopeCoroutines = LoginScopeCoroutines(lifecycleOwner)
    /**
     * Fallback page source for the login report when a like call passes no from. It stays null
     * until setSrc is called, and an empty string is used in that case.
     */
    private var mSrc: String? = null

    interface PushTopCallback {
        fun onPushTopChanged(isTop: Boolean)
    }

    interface DeleteCompleteCallback {
        fun onDeleteComplete(isDeleted: Boolean)
    }

    /** Board types by source, as the topic screens name them. */
    object topicType {
        /**
         * JvmStatic lets Java callers write topicType.fromSrc(src) without going through INSTANCE.
         * The mapping itself is done by BoardTypeMapper.
         */
        @JvmStatic
        fun fromSrc(src: String?): String = BoardTypeMapper.getBoardType(src)
    }

    fun setSrc(src: String?) {
        mSrc = src
    }

    /**
     * Likes the topic after login; on success onSuccess runs (e.g. the shown count goes up). The
     * like button, when given, takes no taps while the request runs.
     */
    fun likeTopic(tid: Int, from: String?, likeView: View?, onSuccess: Runnable?, onFail: Runnable?) {
        changeLike(tid, true, from, likeView, onSuccess, onFail)
    }

    fun unlikeTopic(tid: Int, from: String?, likeView: View?, onSuccess: Runnable?, onFail: Runnable?) {
        changeLike(tid, false, from, likeView, onSuccess, onFail)
    }

    private fun changeLike(tid: Int, like: Boolean, from: String?, likeView: View?, onSuccess: Runnable?, onFail: Runnable?) {
        // The source is from, else mSrc, else an empty string. The callback runs after the login
        // flow, and a false result drops the like without any message.
        mLoginScopeCoroutines.loginWithAli(mActivity, PageSourceHelper.getLoginSource(from ?: mSrc ?: "", "点赞帖子"),
                mCenter, true, object : LoginScopeCoroutines.Callbacks {
            override fun onResult(result: Boolean) {
                if (!result) {
                    return
                }
                // The view is disabled before launch and enabled again once an answer arrives,
                // whatever that answer is.
                likeView?.isEnabled = false
                mScope.launch {
                    val answer = mTopicViewModel.changeLike(tid, like)
                    likeView?.isEnabled = true
                    // A null answer or a non-zero rescode counts as failure: showError picks the
                    // toast, then onFail runs.
                    if (answer != null && answer.rescode == 0) {
                        onSuccess?.run()
                    } else {
                        showError(answer)
                        onFail?.run()
                    }
                }
            }
        })
    }

    fun pushTop(context: Context, tid: Int, onDone: Runnable?, callback: PushTopCallback?) {
        // On success the callback hears true, after the success toast and before onDone.
        manage(tid, "top", onDone) { callback?.onPushTopChanged(true) }
    }

    fun cancelPushTop(tid: Int, onDone: Runnable?, callback: PushTopCallback?) {
        manage(tid, "untop", onDone) { callback?.onPushTopChanged(false) }
    }

    fun setAnnouncement(tid: Int, onDone: Runnable?) {
        // There is no extra success action here, so only the toast and onDone follow a success.
        manage(tid, "announce", onDone, null)
    }

    fun cancelAnnouncement(tid: Int, onDone: Runnable?) {
        manage(tid, "unannounce", onDone, null)
    }

    fun refineTopic(tid: Int, onDone: Runnable?) {
        manage(tid, "refine", onDone, null)
    }

    fun cancelRefine(tid: Int, onDone: Runnable?) {
        manage(tid, "unrefine", onDone, null)
    }

    /**
     * An exception from the view model becomes a null answer, so showError shows the network error
     * text. onSuccess and onDone run only when rescode is 0, and in that order.
     */
    private fun manage(tid: Int, action: String, onDone: Runnable?, onSuccess: (() -> Unit)?) {
        mScope.launch {
            val answer = try {
                mTopicViewModel.manageTopic(tid, action)
            } catch (e: Exception) {
                null
            }
            if (answer != null && answer.rescode == 0) {
                ToastUtils2.show(R.string.topic_operate_success)
                onSuccess?.invoke()
                onDone?.run()
            } else {
                showError(answer)
            }
        }
    }

    /**
     * Asks first, then deletes: the author deletes their own topic, a moderator (moderator >= 1)
     * deletes another's topic of their board. The callback hears whether it was deleted.
     */
    fun deleteTopic(context: Context, topic: TopicInfo, moderator: Int, reason: String?, callback: DeleteCompleteCallback?) {
        // Cancelling calls back with false; confirming starts the deletion, whose outcome reaches
        // the same callback.
        AlertDialog.Builder(context)
                .setMessage(R.string.topic_delete_confirm)
                .setNegativeButton(R.string.topic_menu_cancel) { _, _ -> callback?.onDeleteComplete(false) }
                .setPositiveButton(R.string.topic_delete) { _, _ -> doDelete(topic, moderator, reason, callback) }
                .show()
    }

    private fun doDelete(topic: TopicInfo, moderator: Int, reason: String?, callback: DeleteCompleteCallback?) {
        // uid is turned into a string for the session check. The user's own topic always goes
        // through the view model, whatever moderator says.
        val isSelf = UserSession.isSelf(topic.uid.toString())
        mScope.launch {
            val answer: SvrBaseBean? = try {
                // A moderator value below 1 also takes the view-model path, so only a moderator
                // deleting someone else's topic uses the board-scoped service call with bid and
                // reason.
                if (isSelf || moderator < 1) {
                    mTopicViewModel.deleteTopic(topic.tid)
                } else {
                    // blockingFirst waits for the Rx answer, so it runs on Dispatchers.IO to keep
                    // the main thread free; the coroutine resumes on the scope's dispatcher
                    // afterwards.
                    val result = withContext(Dispatchers.IO) {
                        ServiceFactory.create(TopicOperateService::class.java)
                                .deleteTopic(topic.bid, topic.tid, 0, reason ?: "").blockingFirst()
                    }
                    // The service answer is copied into a SvrBaseBean so that both paths share the
                    // success check below. A null rescode becomes -1, which counts as failure.
                    SvrBaseBean().apply {
                        rescode = result.rescode ?: -1
                        message = result.message
                    }
                }
            } catch (e: Exception) {
                null
            }
            val deleted = answer != null && answer.rescode == 0
            if (deleted) {
                ToastUtils2.show(R.string.toast_topic_delete_success)
                // BusEventManagerTopicDelete is posted only after deleting another user's topic,
                // never after deleting one's own.
                if (!isSelf) {
                    EventBus.getDefault().post(BusEventManagerTopicDelete())
                }
            } else {
                showError(answer)
            }
            // The callback runs in every outcome, including exceptions, which were turned into a
            // null answer above.
            callback?.onDeleteComplete(deleted)
        }
    }

    /**
     * A null answer shows the network error text, a non-empty server message is shown as it is,
     * and anything else shows a generic failure text.
     */
    private fun showError(answer: SvrBaseBean?) {
        if (answer == null) {
            ToastUtils2.show(R.string.network_err)
        } else if (!answer.message.isNullOrEmpty()) {
            ToastUtils2.show(answer.message)
        } else {
            ToastUtils2.show(R.string.operate_fail)
        }
    }
}
