/*
 * Settings screen that wires its rows to web pages, sub-settings screens, the app market,
 * feedback, login and logout, and shows the version and a feedback unread marker. Logging out
 * starts in clickToLogout. It checks for video drafts on the IO dispatcher, waits on a suspending
 * confirmation dialog, deletes drafts if there are any, and then calls logout(), which clears user
 * data and closes the screen. A style change reported back from ClassicStyleSettingActivity
 * relaunches this screen with the changeNightMode extra. That flag makes backPress restart the
 * home screen in a fresh task. Coroutines run in a MainScope that onDestroy cancels.
 */
package com.brirenix.hanju.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.brirenix.hanju.R
import com.brirenix.hanju.app.AppConfig
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.LogoutNotifier
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.ContributeManager
import com.brirenix.hanju.contribute.model.db.DraftDbHelper
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.brirenix.hanju.gate.AliBenefitGate
import com.brirenix.hanju.helper.MediaUpdateChecker
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.common.config.VipUtils
import com.brirenix.hanju.model.provider.FeedbackExtraProvider
import com.brirenix.hanju.model.provider.LocalDataCleaner
import com.brirenix.hanju.model.provider.UploadProvider
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.UserApi
import com.brirenix.hanju.tv_library.common.DeviceInfoUtil
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.view.VideoTabRedDotView
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.youngmode.helper.YoungModeHelper
import com.brirenix.thirdparty.aliyun.AliyunHelper
import com.ralmeza.common.share.ShareUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import zhangphil.iosdialog.widget.AlertDialog

/**
 * Delegating CoroutineScope to MainScope() makes every launch here start on the main thread and
 * tie its lifetime to this activity, because onDestroy cancels the scope.
 */
class MySettingActivity : BaseHJFragmentActivity(), View.OnClickListener,
    UploadFileManager.LogUploadCallback, CoroutineScope by MainScope() {
    /**
     * Passed to loginWithAli in startLogin. It is created in onCreate before any click can reach
     * startLogin.
     */
    private lateinit var mCenter: DialogFragmentCenter
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    private var mVersionRL: RelativeLayout? = null
    private var mYoungModeEntranceRL: RelativeLayout? = null

    private var mLogoutTV: TextView? = null
    /**
     * Created on the first logout() call and reused on later calls.
     */
    private var mProgressDialog: Dialog? = null

    /**
     * Read from the "changeNightMode" extra. onActivityResult sets that extra to true when it
     * relaunches this screen. When the flag is true, backPress restarts HanjuHomeActivity instead
     * of only finishing.
     */
    private var mChangeNightMode = false

    /**
     * The red dot and the new-message text share one visibility, set from the unread count in
     * onResume.
     */
    private var mFeedbackRedDotView: VideoTabRedDotView? = null
    private var mFeedbackNewMsgTV: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_setting)

        mCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)

        val topLayout = findViewById<View>(R.id.top_bar)
        
        setImmerseLayout(topLayout, R.color.white_100)
        
        val feedbackRL = findViewById<RelativeLayout>(R.id.feedback_helpcenter_rl)

        mLogoutTV = findViewById(R.id.logout_tv)
        // The label is chosen once from the login state at creation. After that, only a successful
        // login in startLogin changes it, to the logout text.
        mLogoutTV?.text = if (UserSession.isLoggedIn()) ResUtil.getString(R.string.logout) else ResUtil.getString(R.string.login)

        findViewById<View>(R.id.back_img).setOnClickListener(this)
        findViewById<View>(R.id.settings_hvdoc_rl).setOnClickListener(this)
        findViewById<View>(R.id.upload_log_tv).setOnClickListener(this)
        findViewById<View>(R.id.ad_control_rl).setOnClickListener(this)
        findViewById<View>(R.id.check_rl).setOnClickListener(this)
        findViewById<View>(R.id.protocol_about_rl).setOnClickListener(this)
        findViewById<View>(R.id.settings_account_safecenter_rl).setOnClickListener(this)
        findViewById<View>(R.id.settings_judge).setOnClickListener(this)
        findViewById<View>(R.id.settings_mycache_rl).setOnClickListener(this)
        findViewById<View>(R.id.settings_changeStyle_rl).setOnClickListener(this)
        findViewById<View>(R.id.settings_newStuffPush_rl).setOnClickListener(this)

        mYoungModeEntranceRL = findViewById(R.id.settings_youngmode_entrance_rl)
        mYoungModeEntranceRL?.setOnClickListener(this)

        val showYMEntranceFlag = YoungModeHelper.shouldShowEntrance()
        // The young mode row needs both conditions. A VIP user never sees it, even when
        // shouldShowEntrance() returns true.
        if (showYMEntranceFlag && !VipUtils.isVip()) {
            mYoungModeEntranceRL?.visibility = View.VISIBLE
        } else {
            mYoungModeEntranceRL?.visibility = View.GONE
        }

        mLogoutTV?.setOnClickListener(this)
        feedbackRL.setOnClickListener(this)
        // The feedback row shows only for channel type 0. Any other channel hides it.
        feedbackRL.visibility =
            if (AppConfig.getChannelType() == 0) View.VISIBLE else View.GONE
        val versionTV = findViewById<TextView>(R.id.echo_version_tv)
        val version = appVersion
        versionTV.text = version

        // Feedback is initialised with the current user and device identity here, before onResume
        // asks it for the unread count.
        AliyunHelper.init(
            MyApplication.getInstance(), "", "",
            UserSession.getUserId(), DeviceInfoUtil.getDeviceId(), UserSession.getUserName(), FeedbackExtraProvider.getExtra()
        )

        mVersionRL = findViewById<RelativeLayout>(R.id.version_echo_rl)
        // Long press shows the channel name as a toast. onLongClick returns false, so the event is
        // not consumed.
        mVersionRL?.setOnLongClickListener(VersionLongClickListener)

        mChangeNightMode = intent.getBooleanExtra("changeNightMode", false)

        mFeedbackRedDotView = findViewById<VideoTabRedDotView>(R.id.setting_feedback_red_dot)
        mFeedbackNewMsgTV = findViewById<TextView>(R.id.setting_feedback_new_message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any running clickToLogout coroutine, including one suspended
        // on a confirmation dialog.
        cancel(CancellationException("triggered by Activity onDestroy()"))
    }

    override fun onResume() {
        super.onResume()
        // The count is fetched on every resume, so returning from the feedback screen refreshes
        // the marker. The callback posts to the UI thread before it touches views.
        AliyunHelper.fetchUnreadCount(object : AliyunHelper.UnreadCountCallback {
            override fun onSuccess(count: Int) {
                runOnUiThread(Runnable {
                    val visibility = if (count > 0) View.VISIBLE else View.GONE
                    mFeedbackRedDotView?.visibility = visibility
                    mFeedbackNewMsgTV?.visibility = visibility
                })
            }
        })
    }

    /**
     * A singleton object holds no reference to this activity. It reads the channel name through
     * the application instance.
     */
    private object VersionLongClickListener : View.OnLongClickListener {

        override fun onLongClick(v: View?): Boolean {
            val application = MyApplication.getInstance()
            ToastUtils2.show(application.getChannelName())
            return false
        }

    }

    override fun finish() {
        super.finish()
        // Disables the exit animation for every way this screen closes.
        overridePendingTransition(0, 0)
    }

    /**
     * Upload result callback: whatever string the log upload reports is shown as a toast.
     */
    override fun complete(result: String) {
        ToastUtils2.show(result)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_img -> onBackPressed()
            // This activity is passed both as context and as LogUploadCallback, so the outcome
            // comes back through complete().
            R.id.upload_log_tv -> UploadProvider.getInstance().uploadLog(this, this, "myInfo", null, null, 0)
            R.id.ad_control_rl -> {
                val webIntent = Intent()
                // The "web_type" extra chooses which page SimpleWebViewActivity shows. This screen
                // uses 0, 4 and 3.
                webIntent.putExtra("web_type", 0)
                webIntent.setClass(this, SimpleWebViewActivity::class.java)
                startActivity(webIntent)
            }
            R.id.check_rl -> openMarket()
            R.id.protocol_about_rl -> {
                val intent = Intent()
                intent.putExtra("web_type", 4)
                intent.setClass(this, SimpleWebViewActivity::class.java)
                startActivity(intent)
            }
            R.id.feedback_helpcenter_rl -> AliyunHelper.openFeedback(this)
            R.id.settings_judge -> {
                val i = Intent()
                i.putExtra("web_type", 3)
                i.setClass(this, SimpleWebViewActivity::class.java)
                startActivity(i)
            }
            R.id.settings_account_safecenter_rl -> {
                if (!UserSession.isLoggedIn()) {
                    // A logged-out user gets the login flow instead of the page. onClick returns,
                    // so the user must tap again after logging in.
                    startLogin("账号安全中心")
                    return
                }
                val intent = Intent(this@MySettingActivity, AccountSecurityCenterActivity::class.java)
                startActivity(intent)
            }
            R.id.settings_mycache_rl -> {
                val intent = Intent()
                intent.setClass(this, CacheSettingActivity::class.java)
                startActivity(intent)
            }
            R.id.settings_changeStyle_rl -> {
                val i = Intent()
                i.setClass(this, ClassicStyleSettingActivity::class.java)
                // Request code 999 is the only one onActivityResult reacts to.
                startActivityForResult(i, 999)
            }
            R.id.settings_newStuffPush_rl -> {
                startActi(DirectionalPushActivity::class.java)
            }
            R.id.settings_youngmode_entrance_rl -> {
                if (!UserSession.isLoggedIn()) {
                    startLogin("")
                    return
                }
                // On a night-mode relaunch, backPress first restarts the home screen and finishes
                // this one. Only then does it open the young mode setting.
                if (mChangeNightMode) {
                    backPress()
                }
                YoungModeHelper.openSetting(this)
            }
            R.id.logout_tv -> {
                if (UserSession.isLoggedIn()) {
                    // Logged-in users go through the confirm-and-logout flow. Everyone else gets
                    // the login flow from the same button.
                    clickToLogout()
                } else {
                    startLogin("")
                }
            }
            else -> { }
        }
    }

    private fun clickToLogout() {
        launch(Dispatchers.Main) {
            // Drafts are read off the main thread. Whether any exist decides which confirmation is
            // shown and whether drafts are deleted.
            val hasVideoDrafts = withContext(Dispatchers.IO) {
                return@withContext !DraftDbHelper.getAllDrafts().isEmpty()
            }
            if (!hasVideoDrafts) {
                if (!_requestConfirmLogout()) {
                    return@launch
                }
            } else {
                if (!_requestConfirmLogoutEvenHasVideoDrafts()) {
                    return@launch
                }
                // Only after confirming the drafts warning are all contributions cancelled and the
                // draft table emptied, on IO and before the server logout.
                withContext(Dispatchers.IO) {
                    // 退出登录时，需要删除视频投稿
                    ContributeManager.getInstance().cancelAll()
                    DraftDbHelper.deleteAll()
                }
            }
            // logout() closes the activity in its finally block. The notifier is called after
            // that, still inside this coroutine.
            logout()
            LogoutNotifier.instance.onLogout()
        }
    }

    /**
     * Suspends until the dialog is dismissed, then resumes with ok. The buttons only set the flag,
     * and the dismiss listener reports it. Any dismissal without the positive button, such as
     * back, yields false.
     */
    suspend fun _requestConfirmLogout() = suspendCancellableCoroutine<Boolean> { cont ->
        var ok = false
        val dialog =
            AlertDialog(this)
        dialog.builder()
        dialog.setMsg("\n确定退出登录？\n")
        dialog.setPositiveButton("", View.OnClickListener {
            ok = true
        })
        dialog.setNegativeButton("", View.OnClickListener {
            ok = false
        })
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            cont.resume(ok)
        })
        dialog.show()
    }

    /**
     * Uses the same suspend-until-dismissed pattern as _requestConfirmLogout, with a message
     * warning that running contributions will be cancelled.
     */
    suspend fun _requestConfirmLogoutEvenHasVideoDrafts() = suspendCancellableCoroutine<Boolean> { cont ->
        var ok = false
        val dialog =
            AlertDialog(this)
        dialog.builder()
        dialog.setMsg("\n有投稿任务正在进行中，退出将取消投稿，是否继续退出登录？\n")
        dialog.setPositiveButton("", View.OnClickListener {
            ok = true
        })
        dialog.setNegativeButton("", View.OnClickListener {
            ok = false
        })
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            cont.resume(ok)
        })
        dialog.show()
    }

    /**
     * Shows a loading dialog while UserApi.logout() runs. A nonzero rescode is only logged. Local
     * user data is cleared whether the call succeeds or throws. In both cases the finally block
     * hides the dialog, sets result 1 and closes the screen.
     */
    suspend fun logout() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = LoadingDialogs.Builder(this).create()
            }
            mProgressDialog?.show()
            val repo = ServiceFactory.create(UserApi::class.java)
            val resp = repo.logout()
            if (resp.rescode != 0) {
                Log.e(TAG, "")
            }
            LocalDataCleaner.clearUserData()

        } catch (e : Throwable) {
            Log.w(TAG, "getUserInfoSuspend() 异常 e = ${e.message}")
            // the page closes as logged out, as after a refused request: the user's data goes too
            LocalDataCleaner.clearUserData()
        } finally {
            mProgressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // Result code 1 tells the launching activity that a logout happened.
            setResult(1)
            backPress()
        }
    }

    private fun startLogin(loginFrom: String) {
        // Does nothing if already logged in.
        if (UserSession.isLoggedIn()) return

        mLoginScopeCoroutines.loginWithAli(this, loginFrom, mCenter, true, object : LoginScopeCoroutines.Callbacks {

            override fun onResult(result: Boolean) {
                if (!result) {
                    return
                }
                // Only a successful login changes the button to the logout text. A failed or
                // cancelled one leaves it as it is.
                mLogoutTV?.text = ResUtil.getString(R.string.logout)
            }
        })
    }

    private fun openMarket() {
        try {
            // Uses the market scheme with this app's own package name. If no app can handle the
            // intent, startActivity throws and the toast below is shown instead.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils2.show("没有发现应用市场，请检查是否安装了应用市场！")
        }

    }

    override fun onBackPressed() {
        // Back is sent through backPress, so a night-mode relaunch returns to a fresh home screen
        // rather than to the old stack.
        backPress()
    }

    private fun backPress() {
        if (mChangeNightMode) {
            val i = Intent(this@MySettingActivity, HanjuHomeActivity::class.java)
            overridePendingTransition(0, 0)
            i.putExtra("tab", "mine")
            // NEW_TASK with CLEAR_TASK discards the existing task, so home starts alone on its
            // "mine" tab.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share results are forwarded for every request before the style-change filter below.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data)

        // Only the style screen's request 999 with result 9999 goes on. For example, result 0
        // returns here. The relaunched copy carries changeNightMode=true, and this instance is not
        // finished here.
        if (requestCode != 999 || resultCode != 9999) {
            return
        }
        val intent = Intent(this@MySettingActivity, MySettingActivity::class.java)
        intent.putExtra("changeNightMode", true)
        overridePendingTransition(0, 0)
        startActivity(intent)
    }

    /**
     * Formats "versionName/versionCode", so name 1.2 with code 12 gives "1.2/12". Any failure
     * while reading package info yields an empty string.
     */
    private val appVersion: String
        get() {
            try {
                val packageManager = packageManager
                val packageInfo = packageManager.getPackageInfo(
                    packageName, 0
                )
                return (StringBuilder()).append(packageInfo.versionName).append("/")
                    .append(packageInfo.versionCode).append("").toString()
            } catch (ignored: Throwable) {
            }

            return ""
        }

    /**
     * Runs the benefit check and the picture and video update checks. It shows the benefit result
     * followed by both update results in one alert.
     */
    fun _onClickTest() {
        val resultCheckPicVideo = AliBenefitGate.instance.checkPicVideo()
        val resultUpdatePic = MediaUpdateChecker.instance.updatePic()
        val resultUpdateVideo = MediaUpdateChecker.instance.updateVideo()
        val resultInfo = ";\n\npicResult=$resultUpdatePic;\n  videoResult=$resultUpdateVideo"
        val dialog =
            SweetAlertDialog(this@MySettingActivity).setTitleText("").setContentText(resultCheckPicVideo.toString() + resultInfo)
                .setConfirmText("")
        dialog.show()
    }

    companion object {
        /**
         * Tag for the log lines written during logout().
         */
        private var TAG = "MySettingActivity"
    }
}
