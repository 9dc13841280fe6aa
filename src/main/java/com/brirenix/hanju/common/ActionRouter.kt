package com.brirenix.hanju.common

import com.brirenix.hanju.app.UserSession

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brirenix.hanju.app.AppConfig
import com.brirenix.hanju.event.StarDetailRefreshEvent
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult
import org.greenrobot.eventbus.EventBus

/**
 * Routes in-app actions to the page that serves them (the rule and level pages open in the app's
 * browser), and keeps the star context that several screens share: the star page on top
 * ([starId]), the star a contribution goes to ([sid]), and the last sign-in result.
 */
class ActionRouter private constructor() {

    /** The star whose detail page is open, -1 when none. */
    var starId: Int = -1

    /** How the contribution flow was entered (-1: not from a star's feed). */
    var mode: Int = -1

    /** The star a video contribution is made for, -1 when none. */
    var sid: Int = -1

    /** The last sign-in result and its kind (1 = star sign-in), kept for the task dialog. */
    var signResult: SvrStarTaskResult? = null
        private set
    var signType: Int = 0
        private set

    /** The last star whose follow state changed, and the code of that change. */
    var followChangedStarId: Int = -1
        private set
    var followChangedCode: Int = 0
        private set

    fun get(): ActionRouter = this

    /** Runs a target: a page path under the API host, or a full http(s) address. */
    fun execute(context: Context, target: String?) {
        if (target.isNullOrEmpty()) {
            return
        }
        val url = if (target.startsWith("http")) target else AppConfig.getInstance().host + target
        openWeb(context, url, "")
    }

    /** The fans level page, from the level icon of the star page header. */
    fun openStarHeader(context: Context, from: String) {
        openFanLevel(context, from)
    }

    /** The fans level page, from a fan level badge elsewhere (from names the screen). */
    fun open(context: Context, from: String) {
        openFanLevel(context, from)
    }

    /** The fans level page, opened from a feed row's fan badge (as open). */
    fun openPage(context: Context, from: String) {
        openFanLevel(context, from)
    }

    /** The fans level page, opened from a topic's author badge (as open). */
    fun openFanLevelPage(context: Context, from: String) {
        openFanLevel(context, from)
    }

    fun openFanLevel(context: Context, from: String) {
        execute(context, "$PAGE_FAN_LEVEL?from=$from")
    }

    fun openRulePage(context: Context) {
        execute(context, PAGE_FANS_CONTRIBUTION_RULE)
    }

    /** The star page rules, from the star page's more menu. */
    fun route(context: Context, from: String) {
        execute(context, "$PAGE_STAR_RULE?from=$from")
    }

    fun showStarRankRule(context: Context) {
        execute(context, PAGE_STAR_RANK_RULE)
    }

    fun showRankRule(context: Context) {
        execute(context, PAGE_RISE_RANK_RULE)
    }

    /** Makes sid the star a contribution started now goes to. */
    fun openStar(sid: Int) {
        this.sid = sid
    }

    fun setStarFollowChanged(starId: Int, code: Int) {
        followChangedStarId = starId
        followChangedCode = code
        // the star's page shows the fan's new state (joined: check-in and tasks)
        EventBus.getDefault().post(StarDetailRefreshEvent(starId, 1))
    }

    fun setSignResult(result: SvrStarTaskResult?, type: Int) {
        signResult = result
        signType = type
        // the open star page shows the fan's check-in and tasks left anew
        EventBus.getDefault().post(StarDetailRefreshEvent(starId, 1))
    }

    /** A task result (stres) that came back with an action (type 2: a like), kept as setSignResult keeps it. */
    fun handleStres(stres: SvrStarTaskResult?, type: Int) {
        setSignResult(stres, type)
    }

    /** The signed-in user's id ("" when no one is signed in). */
    fun getUserId(): String = UserSession.getUid() ?: ""

    /** Forgets the open star page, if it is the one given. */
    fun onStarDetailDestroyed(starId: Int) {
        if (this.starId == starId) {
            this.starId = -1
        }
    }

    private fun openWeb(context: Context, url: String, title: String) {
        val intent = Intent()
        intent.setClassName(context, BROWSER_ACTIVITY)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private const val BROWSER_ACTIVITY = "com.brirenix.hanju.ui.activity.browser.BrowserActivity"
        private const val PAGE_FAN_LEVEL = "/h5/star/fanLevel"
        private const val PAGE_STAR_RULE = "/h5/star/rule"
        private const val PAGE_STAR_RANK_RULE = "/h5/star/rankRule"
        private const val PAGE_RISE_RANK_RULE = "/h5/star/riseRankRule"
        private const val PAGE_FANS_CONTRIBUTION_RULE = "/h5/star/contributionRule"
        private const val PAGE_REJOIN_TASK = "/h5/task/rejoin"
        private const val PAGE_INVITE_TASK = "/h5/task/invite"

        @JvmField
        val instance: ActionRouter = ActionRouter()

        @JvmStatic
        fun getInstance(): ActionRouter = instance

        /** The page of the creative task that asks a fan to join again. */
        @JvmStatic
        fun rejoinTaskTarget(): String = PAGE_REJOIN_TASK

        /** The page of the creative task that asks a fan to invite friends. */
        @JvmStatic
        fun inviteTaskTarget(): String = PAGE_INVITE_TASK
    }
}
