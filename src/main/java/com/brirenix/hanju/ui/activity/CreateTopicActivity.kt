/*
 * Lets the user write and submit a forum topic with a title, a body, either photos or one video
 * draft, and an optional vote. Intent extras choose the board and whether media is allowed; the
 * title, body, photos and vote are restored from preferences at start and saved again in onPause.
 * Submitting goes through tryCommitTopic, which validates, uploads photos through
 * UploadFileManager when needed (carrying on in onSuccess) and then posts through doCommitTopic
 * and TopicViewModel. Some errors open a captcha whose answer comes back through onSlideUp into
 * tryCommitTopic. Child screens report back through onActivityResult, and soft keyboard changes
 * drive the PostTopicView panel and the window's input mode.
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.AppSettings
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.common.SerializeUtil
import com.brirenix.hanju.common.StatusBarUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft
import com.brirenix.hanju.model.utils.PhotoSelectModle
import com.brirenix.hanju.media.activity.TopicVideoPreviewActivity
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model.net.bean.CreateNewTopicResult
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.model2.data.bean.SvrPreference
import com.brirenix.hanju.model2.data.bean.helper.AccountHelper
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper
import com.brirenix.hanju.model2.data.parse.SvrCaptcha
import com.brirenix.hanju.model2.data.parse.VoteCreateInfo
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.module.input.view.PostTopicView
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.permission2.PermissionRequestHelper
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.tools.KeyboardUtil
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.PrefsUtils
import com.brirenix.hanju.tv_library.common.DeviceInfoUtil
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.ui.adapters.AddPictureAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.CustomHintDialogFragment
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.brirenix.hanju.ui.view.ItemTouchHelperCallback
import com.brirenix.hanju.ui.view.captcha.CaptchaDialog
import com.brirenix.hanju.ui.widgets.UploadCircleProgressDialog
import com.brirenix.hanju.ui.widgets.UploadHorizontalProgressDialog
import com.ralmeza.common.base.click.FastClickUtils
import com.ralmeza.common.base.analytics.EventTracker
import com.ralmeza.common.base.g.JsonUtils
import com.brirenix.hanju.common.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.ralmeza.common.base.image.transform.RoundCornerTransform
import kotlinx.coroutines.launch
import org.litepal.LitePalApplication

/**
 * Implements the callbacks of the picture grid, the upload manager, the bottom post panel, the
 * captcha dialog, the drag-to-delete helper and the keyboard observer, so each of those components
 * calls straight back into this activity.
 */
class CreateTopicActivity : BaseHJFragmentActivity(),
        AddPictureAdapter.PictureActionListener,
        UploadFileManager.UploadListener,
        PostTopicView.PostTopicListener,
        CaptchaDialog.CaptchaCallback,
        ItemTouchHelperCallback.DragListener,
        KeyboardUtil.OnSoftKeyboardChangeListener {

    private lateinit var mTopFL: FrameLayout
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mTitleET: EditText
    private lateinit var mContentET: EditText
    /**
     * Board name, board id and board type are read only by handleCreateResultSSDEvent, apart from
     * mBid also being sent as the "bid" parameter.
     */
    private var mBName = ""
    private lateinit var mSrc: String
    private var mBid: Int = 0
    private var mBType = ""
    /**
     * Passed to the view model in onCreate, together with a topic type derived from mSrc.
     */
    private var mBoardId: String? = null
    /**
     * Snapshot of the photo count taken at submit time, reported as photo_count in the submit
     * event.
     */
    private var mImageCount: Int = 0
    private lateinit var mFragmentCenter: DialogFragmentCenter
    private lateinit var mDynamicPermissionsScopeCoroutines: DynamicPermissionsScopeCoroutines
    private var mHelper: ItemTouchHelper? = null
    private lateinit var mPostTopicView: PostTopicView
    private var mIsOriginal: Boolean = false
    private lateinit var mCountTV: TextView
    private lateinit var mHandler: Handler
    private var mCallback: ItemTouchHelperCallback? = null
    private lateinit var mCommitRL: RelativeLayout
    /**
     * Set to false when either the board or the user may not post media; tryCommitTopic then
     * ignores any selected photos and onAddPicture shows mMsg instead.
     */
    private var mCanAddPhoto = true
    /**
     * Text from the "userFailDoc" extra, shown only when adding a picture is blocked and the text
     * is non-empty.
     */
    private var mMsg = ""
    private var mBoardAllowMedia = false
    private var mUserAllowMedia = false
    private lateinit var mCaptchaDialog: CaptchaDialog
    /**
     * Captcha id and answer. The commit button clears both, onSlideUp sets them, and doCommitTopic
     * sends them only when the id is non-null.
     */
    private var mCapId: String? = null
    private var mAnswer: String? = null
    /**
     * Kept current by onSoftKeyBoardChange and reported to PostTopicView through isKeyboardShow.
     */
    private var mKeyboardVisible = false
    private var mVoteCreateInfo: VoteCreateInfo? = null
    private var mSelectVideoDraft: SvrVideoDraft? = null

    /**
     * Upload results in arrival order. When its size equals the selected photo count,
     * tryCommitTopic reuses them instead of uploading again. It is cleared before a new upload and
     * whenever the photo selection changes.
     */
    private val mPictureSources = ArrayList<PictureSource>()

    private lateinit var mSelectVideoFL: FrameLayout
    private lateinit var mSelectVideoBackgroundIV: ImageView
    private lateinit var mSelectVideoThumbIV: ImageView
    private lateinit var mSelectVideoTitleTV: TextView
    private lateinit var mSelectVideoCancelFL: FrameLayout

    private lateinit var mVoteRL: RelativeLayout
    private lateinit var mVoteTitleTV: TextView
    private lateinit var mVoteDeleteFL: FrameLayout

    private lateinit var mTopicViewModel: TopicViewModel
    /**
     * 20-character random id sent as "reqId". It stays the same across retries, and a new one is
     * generated only after an error whose code is not -1.
     */
    private var mReqId2Server = ""
    /**
     * Kept so onDestroy can unregister the same listener instance that observeSoftKeyboard
     * returned.
     */
    private lateinit var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private var photoSelectModle: PhotoSelectModle = PhotoSelectModle()

    companion object {
        // Request codes that tell onActivityResult which child screen returned. The preview and
        // the multi-select screens share 567 because both return a photo selection.
        private const val SELECT_PHOTO_REQUEST_CODE = 567
        private const val SELECT_VIDEO_REQUEST_CODE = 568
        private const val CREATE_VOTE_REQUEST_CODE = 569
        // Limit on the trimmed content length, used by both the live overflow counter and the
        // pre-submit check.
        private const val POST_TOPIC_CONTENT_COUNT_LIMIT = 10000
        // Preference keys for the draft. onPause writes them; initViews2 restores title, content
        // and vote, and checkBoard restores the pictures.
        private const val LAST_EDIT_TOPIC_TITLE = "last_edit_topic_title"
        private const val LAST_EDIT_TOPIC_CONTENT = "last_edit_topic_content"
        private const val LAST_EDIT_TOPIC_PICTURE = "last_edit_topic_picture"
        private const val LAST_EDIT_TOPIC__VOTE = "last_edit_topic_vote"

        // Lives in the companion, so it is shared by all instances and outlives a single activity.
        // A new instance can therefore size the panel before the keyboard first opens. -1 means no
        // height is known yet.
        private var mKeyBoardHeight = -1
    }

    private lateinit var mAdapter: AddPictureAdapter
    private lateinit var mManager: UploadFileManager

    private lateinit var mPicRV: RecyclerView

    private lateinit var mImageUploadProgressDialog: UploadHorizontalProgressDialog
    private lateinit var mCircleProgressDialog: UploadCircleProgressDialog
    private lateinit var mDeleteRl: RelativeLayout
    private lateinit var mDeleteIv: ImageView
    private lateinit var mDeleteText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for the soft keyboard to be visible when the screen opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        StatusBarUtils.init(window)
        setContentView(R.layout.activity_create_topic)
        mBid = intent.getIntExtra("bid", 0)
        mSrc = intent.getStringExtra("src") ?: ""
        mBName = intent.getStringExtra("name") ?: ""
        mBType = intent.getStringExtra("type") ?: ""
        mBoardId = intent.getStringExtra("board_id")
        mMsg = intent.getStringExtra("userFailDoc") ?: ""
        // Both media flags default to true when the extras are absent, so media is allowed unless
        // the caller says otherwise.
        mBoardAllowMedia = intent.getBooleanExtra("boardAllowMedia", true)
        mUserAllowMedia = intent.getBooleanExtra("userAllowMedia", true)
        mReqId2Server = DeviceInfoUtil.generateRandomId(20)

        mTopicViewModel =
                ViewModelProvider(this).get(TopicViewModel::class.java)
        // The view model needs board type and id before createTopic is called in doCommitTopic.
        mTopicViewModel.setBoardTypeAndId(
                TopicOperationHelper.topicType.fromSrc(mSrc),
                mBoardId
        )

        mFragmentCenter = DialogFragmentCenter(this)
        mDynamicPermissionsScopeCoroutines = DynamicPermissionsScopeCoroutines(this)
        // Order matters: initViews1 creates the views, adapter and dialogs that initViews2,
        // checkBoard and getUserPreference all use, and checkBoard needs the grid and adapter to
        // be ready.
        initViews1()
        initViews2()
        checkBoard()
        getUserPreference()

        mGlobalLayoutListener = KeyboardUtil.observeSoftKeyboard(this, this)
        // Reuses the height recorded by an earlier instance, so the panel is sized correctly
        // before this instance sees the keyboard.
        if (mKeyBoardHeight != -1) {
            mPostTopicView.setPanelHeight(mKeyBoardHeight)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtil.unobserveSoftKeyboard(this, mGlobalLayoutListener)
        // When the pending flag is set, the flag is consumed and the shared keyboard height is
        // kept for the next instance. Otherwise the height is forgotten and the next instance
        // waits for the keyboard to report it.
        if (AppSettings.instance.isPending()) {
            AppSettings.instance.setPending(false)
        } else {
            mKeyBoardHeight = -1
        }
    }

    private fun initViews1() {
        mTopFL = findViewById(R.id.create_topic_title_fl)
        mBackRL = findViewById(R.id.back_rl)
        mTitleET = findViewById(R.id.topic_title_et)
        mPicRV = findViewById(R.id.pics_rv)
        mContentET = findViewById(R.id.topic_content_et)
        mCommitRL = findViewById(R.id.topic_commit_rl)
        mCountTV = findViewById(R.id.title_count_tv)
        mPostTopicView = findViewById(R.id.create_topic_post_view)
        mDeleteRl = findViewById(R.id.delete_rl)
        // The drag-to-delete zone stays hidden until dragState(true) shows it.
        mDeleteRl.visibility = View.GONE
        mDeleteIv = findViewById(R.id.delete_image)
        mDeleteText = findViewById(R.id.delete_text)

        mSelectVideoFL = findViewById(R.id.select_video_fl)
        mSelectVideoBackgroundIV = findViewById(R.id.select_video_background_iv)
        mSelectVideoThumbIV = findViewById(R.id.select_video_thumb_iv)
        mSelectVideoTitleTV = findViewById(R.id.select_video_title_tv)
        mSelectVideoCancelFL = findViewById(R.id.select_video_cancel_fl)
        ImageSizer.adjustSize(mSelectVideoBackgroundIV, mSelectVideoBackgroundIV.context)

        mVoteRL = findViewById(R.id.vote_rl)
        mVoteTitleTV = findViewById(R.id.vote_title_tv)
        mVoteDeleteFL = findViewById(R.id.vote_delete_fl)

        mImageUploadProgressDialog = UploadHorizontalProgressDialog(this)
        mCircleProgressDialog = UploadCircleProgressDialog(this)

        mAdapter = AddPictureAdapter(this)
        mManager = UploadFileManager.getInstance()
        mCaptchaDialog = CaptchaDialog(this@CreateTopicActivity)
        mCaptchaDialog.setCaptchaCallback(this)
        // A Handler created with no arguments uses the current thread's looper, which is the main
        // thread here; closeInput posts to it.
        mHandler = Handler()
    }

    private fun initViews2() {
        setImmerseLayout(findViewById(R.id.create_topic_title_fl), R.color.play_history_top_bar)
        // Pushes the top bar below the status bar, because the immersive layout draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTopFL.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        }

        mAdapter.setListener(this)
        mManager.setListener(this)

        mPicRV.layoutManager = GridLayoutManager(this, 3)
        mPicRV.adapter = mAdapter

        // Hides the keyboard and closes the screen with RESULT_CANCELED. onPause still saves the
        // draft.
        mBackRL.setOnClickListener {
            closeInput()
            finish()
            setResult(Activity.RESULT_CANCELED)
        }
        mCommitRL.setOnClickListener {
            // A fresh tap starts without a captcha; only onSlideUp supplies an id and answer.
            mCapId = null
            mAnswer = null
            tryCommitTopic()
        }

        mPostTopicView.setPostTopicListener(this)
        mPostTopicView.setEditTexts(mTitleET, mContentET)

        // The watchers are installed before the saved text is restored, so setText fires them and
        // the title counter and overflow hint match the restored draft.
        initListener()

        mTitleET.setText(PrefsUtils.getString(LAST_EDIT_TOPIC_TITLE, ""))
        mContentET.setText(PrefsUtils.getString(LAST_EDIT_TOPIC_CONTENT, ""))

        // Restores the vote from JSON saved in onPause; setVoteInfo then shows or hides the vote
        // row.
        mVoteCreateInfo = JsonUtils.fromJson(
                PrefsUtils.getString(LAST_EDIT_TOPIC__VOTE, ""),
                VoteCreateInfo::class.java
        )
        setVoteInfo()
    }

    private fun initListener() {
        mTitleET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                // Counts untrimmed characters, so a 12-character title shows "12/30". Nothing here
                // stops input past 30.
                mCountTV.text = "${s.length}/30"
            }
        })
        mContentET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Uses the trimmed length. For example, 10005 trimmed characters give 5 and show
                // "-5"; at or under the limit an empty string clears the hint.
                val exceedCount = s.toString().trim()
                        .length - POST_TOPIC_CONTENT_COUNT_LIMIT
                mPostTopicView.setBeyondLimitCountTV(if (exceedCount > 0) "-$exceedCount" else "")
            }
        })
        // Only drops the chosen draft and hides its card. Nothing is uploaded for a video here,
        // since doCommitTopic sends just the draft's gvid.
        mSelectVideoCancelFL.setOnClickListener {
            mSelectVideoDraft = null
            mSelectVideoFL.visibility = View.GONE
        }
        mSelectVideoFL.setOnClickListener {
            // Each throttle key ignores repeat taps within 1000 ms, independently of the other
            // keys.
            if (!ClickThrottle.getInstance().isAllowed("select_video_click", 1000)) {
                return@setOnClickListener
            }
            val intent =
                    Intent(this@CreateTopicActivity, TopicVideoPreviewActivity::class.java).apply {
                        // Sends an empty gvid when no draft is set.
                        putExtra("gvid", mSelectVideoDraft?.gvid ?: "")
                    }
            startActivity(intent)
        }
        mVoteRL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("vote_edit_click", 1000)) {
                return@setOnClickListener
            }
            jumpToCreateTopicVoteActivity()
        }
        mVoteDeleteFL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("vote_delete_click", 1000)) {
                return@setOnClickListener
            }
            deleteVote()
        }
    }

    private fun getUserPreference() {
        lifecycleScope.launch {
            val service = ServiceFactory.create(CollectionTopicService::class.java)
            // The request runs on the IO dispatcher. A null result returns silently, while a
            // non-zero rescode shows a toast.
            val result = AppDispatchers.instance.withIo {
                service.userPreferenceData()
            } ?: return@launch
            if (result.rescode != 0) {
                // 获取偏好设定失败
                ToastUtils2.show(R.string.create_topic_preference_failed)
            } else {
                // An originalStatement of 1 turns the switch on; any other value turns it off.
                val isOriginal = result.preference.originalStatement == 1
                mPostTopicView.setSwitchOn(isOriginal)
                mIsOriginal = isOriginal
            }
        }
    }

    private fun checkBoard() {
        // If the board forbids media, the picture entry and grid are hidden, and no drag helper is
        // attached.
        if (!mBoardAllowMedia) {
            mPostTopicView.setAddPictureVisible(false)
            mPicRV.visibility = View.GONE
            mCanAddPhoto = false
        } else {
            if (mUserAllowMedia) {
                if (!StringUtils.isEmpty(PrefsUtils.getString(LAST_EDIT_TOPIC_PICTURE, ""))) {
                    try {
                        // Restores the serialized photo selection from the last draft; if that
                        // fails, the empty default model is kept.
                        photoSelectModle =
                                SerializeUtil.deSerialize(PrefsUtils.getString(LAST_EDIT_TOPIC_PICTURE, ""))
                    } catch (e: Exception) {// 本地缓存解析失败（比如出现ClassNotFoundException这种兼容问题）
                    }
                }
            } else {
                // If the user may not post media, nothing is restored and the model stays empty,
                // so setPics below hides the grid.
                mCanAddPhoto = false
            }
            // Runs whenever the board allows media, even for users who may not add photos.
            setPics()
            setTouchHelper()
        }
    }

    private fun tryCommitTopic() {
        val title = mTitleET.text.toString()
        val content = mContentET.text.toString()
        // The pre-check shows its own toast, and the button stays enabled when it fails.
        if (!_creatingPreCheck(title, content)) {
            return
        }
        mImageCount = photoSelectModle.photoCount()
        // Disabled to block double submits. It is re-enabled by onError and by most branches of
        // _creatingErrorHandling.
        mCommitRL.isEnabled = false
        // Without photo permission, any restored photos are skipped, and the video draft's gvid is
        // sent if one is set.
        if (photoSelectModle.photoCount() == 0 || !mCanAddPhoto) {
            //没有图片或无图片权限，直接发布话题
            mCircleProgressDialog.show()
            doCommitTopic(
                    mBid,
                    title,
                    content,
                    mReqId2Server,
                    "",
                    mCapId,
                    mAnswer,
                    gvid = mSelectVideoDraft?.gvid
            )
        } else {
            // For example, 3 photos already uploaded before a captcha retry leave mPictureSources
            // at size 3, so the topic is posted without uploading again. The early return skips
            // the bbs_send_topic event.
            if (mPictureSources.size == photoSelectModle.photoCount()) {
                mCircleProgressDialog.show()
                doCommitTopic(
                        mBid,
                        title,
                        content,
                        mReqId2Server,
                        JsonUtils.toJsonString(mPictureSources),
                        mCapId,
                        mAnswer,
                        gvid = null
                )
                return
            } else {
                //图片上传
                mImageUploadProgressDialog.setProgress(0, photoSelectModle.photoCount())
                // Cleared so results from an interrupted earlier upload are not mixed with the new
                // ones.
                mPictureSources.clear()
                // The post continues in onSuccess once the last photo is done; a failure arrives
                // in onError.
                mManager.startUpload(photoSelectModle.photos(), 11, this)
            }
        }
        EventTracker.track(this, "bbs_send_topic", mSrc)
    }

    private fun doCommitTopic(
            bid: Int,
            title: String,
            content: String,
            reqIdToServer: String,
            jsonPictureSource: String?,
            capId: String?,
            answer: String?,
            gvid: String?
    ) {
        if (mIsOriginal) {
            EventTracker.track(this, "bbs_send_topic_original")
        }
        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            // A linked map keeps the parameters in insertion order.
            val params = linkedMapOf<String, String>()
            params["bid"] = bid.toString()
            params["title"] = title
            params["content"] = content
            params["reqId"] = reqIdToServer
            if (capId != null) {
                params["capId"] = capId
                // The answer is sent only alongside a captcha id, and is empty if missing.
                params["answer"] = answer ?: ""
            }
            // Photos win over video. A picture JSON like [..] becomes { "photoes": [..]}, and a
            // gvid abc becomes { "gvid": "abc"}.
            if (!TextUtils.isEmpty(jsonPictureSource)) {
                params["topicData"] =
                        "{ \"photoes\": $jsonPictureSource}"
            } else if (!TextUtils.isEmpty(gvid)) {
                params["topicData"] = "{ \"gvid\": \"$gvid\"}"
            }
            // Copied to a local val so the smart cast to non-null holds inside the block.
            val voteCreateInfo = mVoteCreateInfo
            if (voteCreateInfo != null) {
                params["voteData"] = JsonUtils.toJsonString(voteCreateInfo)
            }
            try {
                // createTopic reports failure by throwing TopicApiError; other exception types are
                // not caught here.
                val topic = mTopicViewModel.createTopic(params)
                _creatingReturnCommonHandling()

                if (mVoteCreateInfo != null) {
                    EventTracker.track(LitePalApplication.getContext(),
                            "bbs_send_topic_vote",
                            mSrc)
                }

                // The draft fields are cleared before finish, so the onPause that follows saves an
                // empty draft and the next launch starts blank.
                mTitleET.setText("")
                mContentET.setText("")
                photoSelectModle = PhotoSelectModle()
                mVoteCreateInfo = null

                ToastUtils2.show(R.string.create_topic_success)

                handleCreateResultSSDEvent(true, "")

                val intent = Intent()
                intent.putExtra("tid", topic.tid)
                // Returns result code 1 with the new topic's tid to the caller.
                setResult(1, intent)
                closeCaptchaDialog()
                closeInput()
                finish()
            } catch (apiError: TopicViewModel.TopicApiError) {
                _creatingReturnCommonHandling()
                // For code -1 the same request id is kept, so the retry is sent with the same
                // reqId.
                if (apiError.code != -1) {
                    // 重新生成请求 id
                    mReqId2Server = DeviceInfoUtil.generateRandomId(20)
                }
                _creatingErrorHandling(apiError)
            }
        }
    }

    private fun _creatingPreCheck(title: String, content: String): Boolean {
        // The checks run in order and stop at the first failure. A title of spaces passes the
        // emptiness check, which is not trimmed, and then fails here as "too short". "  abcd "
        // trims to 4 characters, which is also too short.
        if (StringUtils.isEmpty(title)) {
            ToastUtils2.show(R.string.create_topic_title_empty)
            return false
        }
        if (title.trim().length < 5) {
            ToastUtils2.show(R.string.create_topic_title_too_short)
            return false
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtils2.show(R.string.create_topic_content_empty)
            return false
        }
        if (content.trim().length - POST_TOPIC_CONTENT_COUNT_LIMIT > 0) {
            ToastUtils2.show(R.string.create_topic_content_too_long)
            return false
        }
        if (!FastClickUtils.isNetworkAvailable()) {
            ToastUtils2.show(resources.getString(R.string.create_topic_no_network))
            return false
        }
        return true
    }

    private fun _creatingReturnCommonHandling() {
        // Dismisses whichever progress dialog is up, whether the post succeeded or failed.
        if (mImageUploadProgressDialog.isShowing) {
            mImageUploadProgressDialog.dismiss()
        }
        if (mCircleProgressDialog.isShowing) {
            mCircleProgressDialog.dismiss()
        }
    }

    private fun _creatingErrorHandling(apiError: TopicViewModel.TopicApiError) {
        handleCreateResultSSDEvent(false, "${apiError.code}")
        // For 10009 and 10010 the commit button stays disabled, and the retry comes through the
        // captcha's onSlideUp. 40006 closes the screen.
        when (apiError.code) {
            10001 -> {
                mCommitRL.isEnabled = true
                UserSession.handleError(apiError.code, this)
            }
            10009 -> {
                // The captcha opens only when the error carries a CreateNewTopicResult.
                val result = apiError.data as? CreateNewTopicResult
                if (result != null) {
                    mCaptchaDialog.setCaptcha(result.captcha)
                    mCaptchaDialog.show()
                }
            }
            10010 -> {
                // If the captcha is already open, its state is updated and the image refreshed in
                // place; otherwise a new captcha is opened.
                if (mCaptchaDialog.isShowing) {
                    // 验证码错误状态
                    mCaptchaDialog.setStatus(4)
                    val result = apiError.data as? CreateNewTopicResult
                    if (result != null) {
                        mCaptchaDialog.updateCaptcha(result.captcha)
                    }
                } else {
                    val result = apiError.data as? CreateNewTopicResult
                    if (result != null) {
                        mCaptchaDialog.setCaptcha(result.captcha)
                        mCaptchaDialog.show()
                    }
                }
            }
            10100 -> {
                closeCaptchaDialog()
                ToastUtils2.show(R.string.operate_too_often)
                mCommitRL.isEnabled = true
            }
            30201 -> {
                AccountHelper.instance.requireLogin(this, mFragmentCenter)
                mCommitRL.isEnabled = true
            }
            40009 -> {
                closeCaptchaDialog()
                ToastUtils2.show(R.string.create_topic_banned)
                mCommitRL.isEnabled = true
            }
            40006 -> {
                finish()
            }
            40103, 40005 -> {
                mCommitRL.isEnabled = true
                val result = apiError.data as? CreateNewTopicResult
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    ToastUtils2.show(result.message)
                }
            }
            else -> {
                //未知错误
                mCommitRL.isEnabled = true
                // For an unlisted code such as 12345 with an empty message, the toast reads
                // "发布失败(错误码：12345)". If the data is not a CreateNewTopicResult, no toast is shown.
                val result = apiError.data as? CreateNewTopicResult
                if (result != null) {
                    if (!StringUtils.isEmpty(result.message)) {
                        ToastUtils2.show(result.message)
                    } else {
                        ToastUtils2.show("发布失败(错误码：${apiError.code})")
                    }
                }
            }
        }
    }

    private fun handleCreateResultSSDEvent(success: Boolean, msg: String) {
        // Sends success=true with an empty err on success, or false with the error code string or
        // an upload failure text.
        val builder = EventBuilder.create("bbs_topic_submit")
        builder.put("btype", mBType)
        builder.put("bid", mBid.toString())
        builder.put("bname", mBName)
        builder.put("photo_count", mImageCount)
        builder.put("success", success)
        builder.put("err", msg)
        builder.send()
    }

    private fun closeCaptchaDialog() {
        // Only touches the dialog while it is showing.
        if (mCaptchaDialog.isShowing) {
            // 关闭状态
            mCaptchaDialog.setStatus(3)
            mCaptchaDialog.dismiss()
        }
    }

    /**
     * Uses the same request code as selection, so edits made in the preview update the selection
     * through onActivityResult.
     */
    override fun onPictureClick(pos: Int) {
        closeInput()
        val intent = Intent(this, SimplePreViewPictureActivity::class.java)
        intent.putExtra("data", photoSelectModle)
        intent.putExtra("origin_from", 1)
        intent.putExtra("start_position", pos)
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
    }

    /**
     * The upload failure hides the progress dialog, re-enables commit and shows the no-network
     * toast; the index and message are not shown.
     */
    override fun onError(index: Int, msg: String) {
        mImageUploadProgressDialog.dismiss()
        mCommitRL.isEnabled = true
        handleCreateResultSSDEvent(false, "上传图片失败")
        ToastUtils2.show(resources.getString(R.string.create_topic_no_network))
    }

    /**
     * With 3 photos, indices 0, 1 and 2 move progress to 1/3, 2/3 and 3/3. The topic is posted
     * when the callback for index 2 arrives.
     */
    override fun onSuccess(index: Int, pictureSource: PictureSource) {
        mImageUploadProgressDialog.setProgress(index + 1, photoSelectModle.photoCount())
        mPictureSources.add(pictureSource)
        if (index == photoSelectModle.photoCount() - 1) {
            val content = mContentET.text.toString()
            val title = mTitleET.text.toString()
            doCommitTopic(
                    mBid,
                    title,
                    content,
                    mReqId2Server,
                    JsonUtils.toJsonString(mPictureSources),
                    mCapId,
                    mAnswer,
                    gvid = null
            )
            EventTracker.track(this, "bbs_send_pic_topic", mSrc)
        }
    }

    /**
     * mIsOriginal and the switch change only after the server accepts the update. A null result
     * leaves both as they were. In this class mIsOriginal is read only by doCommitTopic for
     * analytics.
     */
    override fun onSwitchClick(isOn: Boolean) {
        lifecycleScope.launch {
            val service = ServiceFactory.create(CollectionTopicService::class.java)
            val pre = SvrPreference(if (isOn) 1 else 0)
            val result = AppDispatchers.instance.withIo {
                service.updateUserPreference(pre)
            } ?: return@launch
            if (result.rescode != 0) {
                ToastUtils2.show(R.string.create_topic_preference_save_failed)
            } else {
                mIsOriginal = isOn
                mPostTopicView.setSwitchOn(isOn)
            }
        }
    }

    override fun onAddPicture() {
        // Photos and a video are exclusive: a chosen video blocks adding photos, and onAddVideo
        // blocks the reverse.
        if (mSelectVideoDraft != null) {
            ToastUtils2.show(ResUtil.getString(R.string.create_topic_media_exclusive))
            return
        }
        closeInput()
        if (!mCanAddPhoto) {
            if (!StringUtils.isEmpty(mMsg)) {
                ToastUtils2.show(mMsg)
            }
            return
        }
        // The picker opens only after storage permission is granted; otherwise a toast is shown.
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4PublishVideoImage(
                mFragmentCenter,
                this,
                object : PermissionRequestHelper.PermissionCallback {
                    override fun onResult(granted: Boolean) {
                        if (granted) {
                            val intent = Intent()
                            intent.setClass(this@CreateTopicActivity,
                                    MultiSelectPictureActivity::class.java)
                            intent.putExtra("data", photoSelectModle)
                            startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
                        } else {
                            ToastUtils2.show(R.string.storage_permission_denied)
                        }
                    }

                })
    }

    override fun onAddVideo() {
        if (photoSelectModle.photoCount() > 0) {
            ToastUtils2.show(ResUtil.getString(R.string.create_topic_media_exclusive))
            return
        }
        closeInput()
        val intent = Intent(this@CreateTopicActivity, TopicSelectVideoActivity::class.java)
        intent.putExtra("topic_select_video", mSelectVideoDraft)
        startActivityForResult(intent, SELECT_VIDEO_REQUEST_CODE)
    }

    override fun onAddVote() {
        closeInput()
        // A login state other than 1 is handed to ClickStatHelper.record, and the vote screen is
        // not opened.
        if (UserSession.getLoginState() != 1) {
            ClickStatHelper.record(this@CreateTopicActivity, mFragmentCenter, "create_topic")
            return
        }

        jumpToCreateTopicVoteActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. A new photo selection invalidates earlier upload results, so
        // mPictureSources is cleared.
        if (requestCode == SELECT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val mData = data?.getSerializableExtra("data") as? PhotoSelectModle
            photoSelectModle.update(mData)
            mPictureSources.clear()
            setPics()
        } else if (requestCode == SELECT_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing or mistyped extra gives null, which hides the video card.
            val mData =
                    data?.getSerializableExtra("topic_select_draft_video") as? SvrVideoDraft
            mSelectVideoDraft = mData
            setSelectVideo()
        } else if (requestCode == CREATE_VOTE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val voteInfo =
                    data?.getSerializableExtra("vote_info") as? VoteCreateInfo
            mVoteCreateInfo = voteInfo
            setVoteInfo()
        }
    }

    private fun setPics() {
        // Shows the grid only when the model holds photos; otherwise the grid is hidden.
        if (photoSelectModle.photoCount() > 0) {
            mPicRV.visibility = View.VISIBLE
            mAdapter.setSelectedModule(photoSelectModle)
        } else {
            mPicRV.visibility = View.GONE
        }
    }

    private fun setSelectVideo() {
        if (mSelectVideoDraft == null) {
            mSelectVideoFL.visibility = View.GONE
        } else {
            mSelectVideoFL.visibility = View.VISIBLE
            mSelectVideoTitleTV.text = mSelectVideoDraft?.title
            // The same thumb loads twice: the background gets center crop plus corners rounded by
            // 10, and the small thumb gets center crop only.
            Glide
                    .with(mSelectVideoBackgroundIV.context)
                    .load(mSelectVideoDraft?.thumb)
                    .apply(
                            RequestOptions().transform(
                                    CenterCrop(),
                                    RoundCornerTransform(10)
                            )
                    )
                    .into(mSelectVideoBackgroundIV)
            Glide
                    .with(mSelectVideoThumbIV.context)
                    .load(mSelectVideoDraft?.thumb)
                    .apply(
                            RequestOptions.centerCropTransform()
                    )
                    .into(mSelectVideoThumbIV)
        }
    }

    private fun setVoteInfo() {
        val voteInfo = mVoteCreateInfo
        // No vote hides the row; otherwise the row shows the vote title.
        if (voteInfo == null) {
            mVoteRL.visibility = View.GONE
        } else {
            mVoteRL.visibility = View.VISIBLE
            mVoteTitleTV.text = voteInfo.title
        }
    }

    /**
     * Called from the drag helper. Once the last photo has been dragged away, the grid hides and
     * the add-picture entry is shown again.
     */
    override fun clearView() {
        if (photoSelectModle.photoCount() == 0) {
            mPicRV.visibility = View.GONE
            mPostTopicView.setAddPictureVisible(true)
        }
    }

    private fun setTouchHelper() {
        val list = photoSelectModle.photos()
        // The callback is given the model's photo list, so drag moves and deletes act on that
        // list.
        mCallback = ItemTouchHelperCallback(mAdapter, list, this@CreateTopicActivity)
        mCallback?.setDragListener(this)
        mHelper = ItemTouchHelper(mCallback!!)
        mHelper?.attachToRecyclerView(mPicRV)
    }

    /**
     * Switches the label and icon between "release to delete" and "drag to delete" as the dragged
     * photo enters or leaves the delete zone.
     */
    override fun deleteState(needEnable: Boolean) {
        if (needEnable) {
            mDeleteText.text = ResUtil.getString(R.string.create_topic_release_to_delete)
            mDeleteIv.setImageResource(R.mipmap.topic_drag_delete_active)
        } else {
            mDeleteText.text = ResUtil.getString(R.string.create_topic_drag_to_delete)
            mDeleteIv.setImageResource(R.mipmap.topic_drag_delete_normal)
        }
    }

    override fun dragState(isStart: Boolean) {
        // While a drag is in progress, the delete zone takes the post panel's place.
        if (isStart) {
            mDeleteRl.visibility = View.VISIBLE
            mPostTopicView.visibility = View.INVISIBLE
        } else {
            mDeleteRl.visibility = View.GONE
            mPostTopicView.visibility = View.VISIBLE
        }
    }

    override fun getStartAndEndIndex(startIndex: Int, endIndex: Int) {

    }

    override fun onPause() {
        super.onPause()
        PrefsUtils.putString(LAST_EDIT_TOPIC_TITLE, mTitleET.text.toString())
        PrefsUtils.putString(LAST_EDIT_TOPIC_CONTENT, mContentET.text.toString())
        // A serialization failure is ignored, so the other draft fields are still saved.
        try {
            PrefsUtils.putString(
                    LAST_EDIT_TOPIC_PICTURE,
                    SerializeUtil.serialize(photoSelectModle)
            )
        } catch (e: Exception) {
        }
        PrefsUtils.putString(LAST_EDIT_TOPIC__VOTE, JsonUtils.toJsonString(mVoteCreateInfo))
    }

    override fun onAddClick() {
        onAddPicture()
    }

    override fun hideKeyboard() {
        closeInput()
    }

    override fun isKeyboardShow(): Boolean {
        return mKeyboardVisible
    }

    /**
     * The slider distance becomes the answer text; for example, 137 gives "137". A null captcha
     * does nothing.
     */
    override fun onSlideUp(captcha: SvrCaptcha?, distance: Int) {
        if (captcha == null) {
            return
        }
        mCapId = captcha.capId
        mAnswer = "$distance"

        tryCommitTopic()
    }

    override fun onSoftKeyBoardChange(softKeyboardHeight: Int, show: Boolean) {
        // Each time the keyboard opens, its height is stored for later instances and applied to
        // the panel. An open panel is hidden so the two do not stack. When the keyboard closes
        // while the panel is hidden, the panel returns to the fold state.
        mKeyboardVisible = show
        if (show) {
            mKeyBoardHeight = softKeyboardHeight
            mPostTopicView.setPanelHeight(softKeyboardHeight)
            if (!mPostTopicView.isPanelHidden()) {
                mPostTopicView.setPanelState(PostTopicView.PanelState.PANEL_HIDE)
                onPanelHide()
            }
        } else {
            if (mPostTopicView.isPanelHidden()) {
                mPostTopicView.setPanelState(PostTopicView.PanelState.PANE_FOLD)
                onPanelFold()
            }
        }
    }

    private fun onPanelHide() {
        // Keeps the layout from resizing and lets the window draw without limits.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        StatusBarUtils.addFlags(window, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun onPanelFold() {
        // Restores resize-on-keyboard and clears the no-limits flag set by onPanelHide.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        StatusBarUtils.clearFlags(window, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun closeInput() {
        // Hiding is delayed by 50 ms and applied to both fields' window tokens.
        mHandler.postDelayed({
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.apply {
                this.hideSoftInputFromWindow(mTitleET.windowToken, 0, null)
                this.hideSoftInputFromWindow(mContentET.windowToken, 0, null)
            }
        }, 50)
    }

    override fun onPanelShowWhenFold() {
        onPanelHide()
    }

    private fun jumpToCreateTopicVoteActivity() {
        val intent = Intent(this@CreateTopicActivity, CreateTopicVoteActivity::class.java)
        // Passes the current vote, if any, so the vote screen edits it; the result returns under
        // CREATE_VOTE_REQUEST_CODE.
        intent.putExtra("vote_info", mVoteCreateInfo)
        startActivityForResult(intent, CREATE_VOTE_REQUEST_CODE)
    }

    private fun deleteVote() {
        val args = CustomHintDialogFragment.Companion.createArguments(
                ResUtil.getString(R.string.create_topic_delete_vote_confirm),
                ResUtil.getString(R.string.cancel),
                ResUtil.getString(R.string.topic_operate_object_prefix),
                false
        )

        // The vote is removed only when the dialog's result is true. The result is cleared
        // afterwards so a stale value is not read again.
        mFragmentCenter.showFragment(
                CustomHintDialogFragment::class.java,
                object : BaseDialogFragment.DialogCallbackAdapter() {
                    override fun onDismissed(frag: BaseDialogFragment?) {
                        super.onDismissed(frag)
                        val result = frag?.resultFromFrag
                        if (result == true) {
                            mVoteCreateInfo = null
                            mVoteRL.visibility = View.GONE
                        }
                        frag?.clearResult()
                    }
                },
                args
        )
    }
}
