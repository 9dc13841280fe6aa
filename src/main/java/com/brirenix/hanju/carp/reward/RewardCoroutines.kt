/*
 * Runs one rewarded-video flow for a given scope. It shows a loading dialog, fetches and decodes a
 * placement config from RewardService, plays a GDT or Mintegral ad, and, once the ad completes,
 * asks the server for a reward token. The SDK listener callbacks are bridged into the coroutine
 * through a cancellable continuation; the coroutine stays suspended until a listener resumes it.
 * The listeners write the error type, error message and rewarded flag straight into this instance,
 * and showReward reads them once the ad suspension returns. The outcome goes back through
 * RewardCallback.
 */
package com.brirenix.hanju.carp.reward

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.R
import com.brirenix.hanju.adcore.PlacementValidator
import com.brirenix.hanju.adcore.mtg.MtgConfigurator
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.carp.CarpConfigModel
import com.brirenix.hanju.model.bean.carp.CarpPlacement
import com.brirenix.hanju.model.net.bean.CarpKpResult
import com.brirenix.hanju.model2.data.parse.RewardTokenInfo
import com.brirenix.hanju.model2.data.parse.SvrRewardRpData
import com.brirenix.hanju.model2.data.parse.SvrRewardRpDataJson
import com.brirenix.hanju.model2.data.parse.SvrRewardToken
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.service.RewardService
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.common.PayloadCodec
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.analytics.EventTracker
import com.ralmeza.common.base.g.JsonUtils
import com.mintegral.msdk.out.MTGRewardVideoHandler
import com.mintegral.msdk.out.RewardVideoListener
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.managers.status.APPStatus
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.litepal.LitePalApplication
import kotlin.coroutines.resume

/**
 * Holds mutable per-flow state that nested listeners modify, so overlapping showReward calls on
 * one instance would overwrite each other's scope and error fields.
 */
class RewardCoroutines(lifecycleOwner: LifecycleOwner) : LifecycleAwareScopeCoroutines(lifecycleOwner) {


    /**
     * Error-type string handed to RewardCallback; it is reset at the start of every showReward and
     * then set by whichever step fails.
     */
    private var mErrorType: String? = null

    /**
     * Set only by GdtRewardListener.onReward; it is cleared before each GDT load, and onADClose
     * resumes the continuation with its value.
     */
    var mRewarded: Boolean = false
    /**
     * Kept as a field so onVideoCached can call showAD on the same instance that was loaded.
     */
    var mRewardVideoAD: RewardVideoAD? = null
    /**
     * Toast text shown at the end of showReward when non-null; setLoadErrorMsg picks it by scope.
     */
    private var mShowErrorMsg: String? = null
    var mProgressDialog: Dialog? = null
    /**
     * Current scope, used by statAd, statSkip and setLoadErrorMsg; statAd sends nothing while it
     * is null.
     */
    var mScope: Int? = null


    /**
     * 请求激励配置
     */
    private suspend fun requestRewardConfig(scope: Int): CarpKpResult? {
        // Rethrowing CancellationException lets lifecycle cancellation stop the coroutine. Any
        // other failure becomes null, which later yields a null model and the missing-config error
        // type.
        return try {
            ServiceFactory.get(RewardService::class.java).requestRewardConfig(scope)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    private fun dismissDialog() {
        // Called from SDK callbacks; catching here keeps a dismiss failure from escaping into the
        // ad SDK.
        try {
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                mProgressDialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e("tmk", "dismiss dialog", e)
        }
    }

    /**
     * 展示激励广告
     */
    fun showReward(scope: Int, context: Context, dialogCenter: DialogFragmentCenter?, cb: RewardCallback?) {
        // Runs on Main because dialogs, toasts and the ad SDK calls all touch the UI.
        launch(Dispatchers.Main) {
            mScope = scope
            // Clears leftovers from a previous run so a stale message is not toasted again.
            mShowErrorMsg = null
            mErrorType = null
            mProgressDialog = LoadingDialogs.LoadingDialogBuilder(context).build()
            // Non-cancelable so the user cannot leave the dialog while the ad loads; the listeners
            // dismiss it when the video is ready.
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.show()
            EventTracker.track(LitePalApplication.getContext(), "carp_reward_init", scope.toString())
            val result = requestRewardConfig(scope)
            if (result?.data != null) {
                EventTracker.track(LitePalApplication.getContext(), "carp_reward_pass", scope.toString())
            }
            // Empty data or an undecodable payload gives a null model, which fails the placement
            // check below.
            val model = parseCarpModel(result?.data)
            // Every path through this block ends in false. The only success exit is the
            // return@launch inside it, so the callback below always reports failure.
            val isShowReward = run {
                // A null model and an invalid placement share this branch; the error type tells
                // them apart by whether placement is null.
                if (!PlacementValidator.isValid(model?.placement)) {
                    //广告位填写有误
                    mShowErrorMsg = ResUtil.getString(R.string.reward_no_ad_place_err_msg)
                    if (model?.placement == null) {
                        mErrorType = "没取到广告配置"
                    } else {
                        mErrorType = "其它"
                    }
                    return@run false
                }
                // Suspends until a listener resumes the continuation; an unknown channel counts as
                // not shown.
                val isShowSuccess = when (model?.placement?.channel) {
                    "qq" -> {
                        showGdtReward(context, model.placement)
                    }
                    "mtg" -> {
                        showMtgReward(context, model.placement)
                    }
                    else -> {
                        false
                    }
                }
                //请求服务端发放奖励
                if (isShowSuccess) {
                    // The trace id from the config response ties the reward request to this ad
                    // view; without it no reward request is made.
                    val traceId = result?.traceId ?: return@run false
                    val rewardTokenResult = rewardRp(traceId, scope)
                    val rewardToken = rewardTokenResult
                    //播放与下载激励需要返回奖励token
                    val isReward = (scope == RewardSlots.slots.play() || scope == RewardSlots.slots.download())
                            && TextUtils.isEmpty(rewardToken?.rewardTokenInfo?.token)
                    //奖励发放成功
                    if (rewardToken != null && rewardToken.rescode == 0 && !isReward) {
                        cb?.onResult(true, rewardToken.rewardTokenInfo, null)
                        // Leaves the coroutine early, so the dismiss, toast and failure callback
                        // below are skipped; the dialog was already dismissed when the video
                        // loaded.
                        return@launch
                    }
                    // Null means the request threw; a non-zero rescode means the server refused;
                    // otherwise only the token check failed.
                    if (rewardToken == null) {
                        mShowErrorMsg = ResUtil.getString(R.string.reward_sy_err_msg)
                    } else if (rewardToken.rescode != 0) {
                        mShowErrorMsg = ResUtil.getString(R.string.reward_lj_err_msg)
                    } else {
                        mShowErrorMsg = ResUtil.getString(R.string.reward_normal_err_msg)
                    }
                    mErrorType = "其它"
                }
                false
            }
            // Reached on every failure path, including the ones where no listener ever dismissed
            // the dialog.
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                mProgressDialog?.dismiss()
            }
            if (mShowErrorMsg != null) {
                ToastUtils2.show(mShowErrorMsg)
            }
            cb?.onResult(isShowReward, null, mErrorType)
        }
    }

    /**
     * 优量汇激励广告
     */
    class GdtRewardListener(
            private val continuation: CancellableContinuation<Boolean>,
            private val coroutines: RewardCoroutines,
            val placement: CarpPlacement, context: Context) : RewardVideoADListener {
        /**
         * Listener for GDT rewarded video; each callback logs and reports stats tagged with the
         * placement name.
         */
        override fun onADClick() {
            Log.e("tmk", "onADClick")
            coroutines.statAd("carp_reward_clicked", placement.placeName)
        }

        override fun onADClose() {
            Log.e("tmk", "onAdClose")
            // A close without a prior onReward counts as a skip. onReward must fire before close
            // for the flow to succeed.
            if (!coroutines.mRewarded) {
                coroutines.statSkip()
                coroutines.mErrorType = "没看完广告"
            }
            // The isActive guard stops a second resume (e.g. an error after close) from throwing
            // IllegalStateException.
            if (continuation.isActive) {
                continuation.resume(coroutines.mRewarded)
            }
        }

        override fun onADExpose() {
            Log.e("tmk", "onADExpose")
            coroutines.statAd("carp_reward_impress", placement.placeName)
        }

        override fun onADLoad() {
            Log.e("tmk", "onADLoad")
            coroutines.statAd("carp_reward_loaded", placement.placeName)
        }

        override fun onADShow() {
            Log.e("tmk", "onADShow")
        }

        /**
         * Load errors set the scope-specific toast and resume with false, which ends the ad step.
         */
        override fun onError(error: AdError?) {
            Log.e("tmk", "onError:" + error?.errorMsg)
            coroutines.setLoadErrorMsg()
            coroutines.mErrorType = "广告加载失败"
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }

        override fun onReward(map: MutableMap<String, Any>?) {
            Log.e("tmk", "onReward")
            coroutines.mRewarded = true
            coroutines.statAd("carp_reward_effective", placement.placeName)
        }

        /**
         * The ad is shown only once its video is cached, and the loading dialog is removed just
         * before.
         */
        override fun onVideoCached() {
            Log.e("tmk", "onVideoCached")
            coroutines.dismissDialog()
            coroutines.mRewardVideoAD?.showAD()
        }

        override fun onVideoComplete() {
        }
    }

    /**
     * com.mintegral.msdk广告
     */
    class MtgRewardListener(
            private val handler: MTGRewardVideoHandler,
            private val continuation: CancellableContinuation<Boolean>, private val coroutines: RewardCoroutines,
            context: Context, val placement: CarpPlacement
    ) : RewardVideoListener {
        /**
         * The Mintegral close callback reports completion directly, so no separate rewarded flag
         * is needed here.
         */
        override fun onAdClose(isCompleteView: Boolean, rewardName: String, rewardAmout: Float) {
            if (isCompleteView) {
                coroutines.statAd("carp_reward_effective", placement.placeName)
            } else {
                coroutines.statSkip()
                coroutines.mErrorType = "没看完广告"
            }
            if (continuation.isActive) {
                continuation.resume(isCompleteView)
            }
        }

        override fun onAdShow() {
            coroutines.statAd("carp_reward_impress", placement.placeName)
        }

        override fun onLoadSuccess(placementId: String, unitId: String) {
            coroutines.statAd("carp_reward_loaded", placement.placeName)
        }

        /**
         * Show and load failures are handled the same way as load errors.
         */
        override fun onShowFail(errorMsg: String) {
            coroutines.setLoadErrorMsg()
            coroutines.mErrorType = "广告加载失败"
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }

        override fun onVideoAdClicked(placementId: String, unitId: String) {
            coroutines.statAd("carp_reward_clicked", placement.placeName)
        }

        override fun onVideoComplete(placementId: String, unitId: String) {

        }

        /**
         * Showing happens on video load success, mirroring GDT's onVideoCached.
         */
        override fun onVideoLoadSuccess(placementId: String, unitId: String) {
            coroutines.dismissDialog()
            handler.show("1")
        }

        override fun onVideoLoadFail(errorMsg: String) {
            coroutines.setLoadErrorMsg()
            coroutines.mErrorType = "广告加载失败"
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }

        override fun onEndcardShow(placementId: String, unitId: String) {
        }
    }

    /**
     * 显示优量汇广告
     */
    private suspend fun showGdtReward(context: Context, placement: CarpPlacement): Boolean {
        // Custom app info is applied before the ad object is created; without appInfo the SDK's
        // own settings remain.
        placement.appInfo?.let {
            APPStatus.setCustomAppInfo(placement.appId,
                    placement.appInfo.pkg,
                    placement.appInfo.vname,
                    placement.appInfo.appname)
        }
        return suspendCancellableCoroutine { continuation ->
            mRewarded = false
            val rewardListener = GdtRewardListener(continuation, this, placement, context)
            mRewardVideoAD = RewardVideoAD(context, placement.appId, placement.placeId, rewardListener)
            mRewardVideoAD?.loadAD()
            // Request stats are sent after loadAD is started, once per attempt.
            statAd("carp_reward_request", placement.placeName)
        }
    }

    /**
     * Sets only the toast text; scopes outside these four leave mShowErrorMsg unchanged.
     */
    private fun setLoadErrorMsg() {
        when (mScope) {
            RewardSlots.slots.play() -> {
                mShowErrorMsg = ResUtil.getString(R.string.reward_play_err_msg)
            }
            RewardSlots.slots.download() -> {
                mShowErrorMsg = ResUtil.getString(R.string.reward_play_err_msg)
            }
            RewardSlots.slots.redeem() -> {
                mShowErrorMsg = ResUtil.getString(R.string.reward_duihuan_err_msg)
            }
            RewardSlots.slots.ad() -> {
                mShowErrorMsg = ResUtil.getString(R.string.reward_glcg_err_msg)
            }
        }
    }

    /**
     * 显示mtg广告
     */
    private suspend fun showMtgReward(context: Context, placement: CarpPlacement): Boolean {
        // Any missing id means no load attempt and an immediate false, with no error message set.
        if (placement.appId == null || placement.ak == null || placement.placeId == null || placement.unitId == null) {
            return false
        }
        // The SDK is configured with this placement's app id and key before the handler is
        // created.
        MtgConfigurator.callback.configure(placement.appId, placement.ak)
        return suspendCancellableCoroutine { continuation ->
            val rewardVideoHandler = MTGRewardVideoHandler(context, placement.placeId, placement.unitId)
            rewardVideoHandler.setRewardVideoListener(MtgRewardListener(rewardVideoHandler, continuation, this, context, placement))
            rewardVideoHandler.load()
            statAd("carp_reward_request", placement.placeName)
        }
    }

    /**
     * 请求服务端发放奖励
     */
    private suspend fun rewardRp(traceId: String, scope: Int): SvrRewardToken? {
        return try {
            // The trace id and scope are serialized to JSON, then encoded with PayloadCodec before
            // they are sent.
            val rpDataJson = SvrRewardRpDataJson(traceId, scope)
            val body = SvrRewardRpData(PayloadCodec.encode(JsonUtils.toJson(rpDataJson)))
            ServiceFactory.get(RewardService::class.java).rewardRp(body)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析payload
     */
    private fun parseCarpModel(data: String?): CarpConfigModel? {
        // An empty or null payload skips decoding entirely.
        if (TextUtils.isEmpty(data)) {
            return null
        }
        // Decode or JSON errors become null rather than propagating into showReward.
        val carpPayloadJson: CarpConfigModel? = try {
            JsonUtils.fromJson(PayloadCodec.decode(data), CarpConfigModel::class.java)
        } catch (e: Exception) {
            null
        }
        return carpPayloadJson
    }

    /**
     * Sends a tracking event with scope and place arguments; it does nothing when either one is
     * missing.
     */
    private fun statAd(key: String, place: String?) {
        if (mScope == null || place == null) {
            return
        }
        val args = HashMap<String, String>()
        args["scope"] = mScope.toString()
        args["place"] = place
        EventTracker.track(LitePalApplication.getContext(), key, args)
    }

    /**
     * Maps the current scope to its own skip event; other scopes are not tracked.
     */
    private fun statSkip() {
        when (mScope) {
            RewardSlots.slots.play() -> {
                EventTracker.track(LitePalApplication.getContext(), "vnjoy_play_reward_skipped")
            }
            RewardSlots.slots.download() -> {
                EventTracker.track(LitePalApplication.getContext(), "vnjoy_download_reward_skipped")
            }
            RewardSlots.slots.redeem() -> {
                EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_reward_skipped")
            }
            RewardSlots.slots.ad() -> {
                EventTracker.track(LitePalApplication.getContext(), "task_rewardad_skipped")
            }
        }
    }

    /**
     * Receives the final outcome: isReward with the token info on success, or false with an error
     * type.
     */
    interface RewardCallback {

        fun onResult(isReward: Boolean, rewardToken: RewardTokenInfo?, errorType: String?)
    }
}
