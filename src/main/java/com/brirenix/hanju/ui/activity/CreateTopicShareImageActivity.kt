/*
 * Builds one tall share picture of the current topic and lets the user save it to the gallery or
 * share it to QQ, QQ zone, WeChat, WeChat moments or Weibo. Once the scroll view has its size, the
 * topic from CommonHelper is bound into hidden layout views, each view is measured at screen width
 * and drawn into its own bitmap, and the QR code is made from the share_url extra. When
 * CommonHelper has loaded the photo bitmaps, createImage stacks header, content, photos, vote and
 * bottom onto one white canvas, capped at five times the picture width. The part that crosses the
 * cap is cut, and the mask bitmap is drawn over its lower edge. The result is kept in imageBitmap
 * and shown in the preview. A button click writes it to a file after the storage permission is
 * granted, then shares that file.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.AppSettings
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.CommonHelper
import com.brirenix.hanju.common.QrCodeHelper
import com.brirenix.hanju.common.ScreenUtils
import com.brirenix.hanju.common.StatusBarUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.data.parse.SvrVUser.SvrGrade
import com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo
import com.brirenix.hanju.model2.data.parse.SvrUser
import com.brirenix.hanju.model2.data.parse.SvrVUser
import com.brirenix.hanju.manager.account.AccountManager
import com.brirenix.hanju.common.config.VipUtils
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.permission2.PermissionRequestHelper
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.view.topicvote.TopicDetailVoteView
import com.brirenix.hanju.wxapi.WechatShareHelper
import com.brirenix.hanju.app.AppConfig as GlobalConfig
import com.ralmeza.common.base.bitmap.BitmapLoader
import com.ralmeza.common.base.loading.ProgressDialog
import com.ralmeza.common.share.ShareManager
import com.ralmeza.common.share.ShareUtils
import com.ralmeza.common.share.model.ShareImage
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import java.io.File
import kotlinx.coroutines.launch

/**
 * The progress dialog stays up from onCreate until a picture is built or loading fails; until then
 * imageBitmap is null and each button only shows the not-ready toast.
 */
class CreateTopicShareImageActivity : BaseHJFragmentActivity() {

    // head 和 bottom bitmap 为必须的
    private var mHeadBitmap: Bitmap? = null
    /**
     * Rasterized content view; rebuilt on every initFixView call, unlike head and mask, which are
     * drawn only while still null.
     */
    private var mContentBitmap: Bitmap? = null
    /**
     * Stays null when the topic has no vote, and createImage then skips the vote step.
     */
    private var mVoteBitmap: Bitmap? = null
    /**
     * Drawn over the lower edge of whichever part was cut; createImage returns null without it.
     */
    private var mMaskBitmap: Bitmap? = null
    private var mBottomBitmap: Bitmap? = null

    /**
     * Composed picture; null until createImage succeeds, and every button passes it to
     * requestShareOrSaveImageToLocal.
     */
    private var imageBitmap : Bitmap? = null
    /**
     * Height cap of the picture as a multiple of its width, e.g. mImageWidth 1140 gives a budget
     * of 5700 px.
     */
    private val LARGE_RATIO = 5
    /**
     * Blank margin on both sides; each rasterized view is screen width wide and drawn at x =
     * leftMargin.
     */
    private val leftMargin = ResUtil.getDimension(R.dimen.series_rank_tab_selected_size)
    private val photoTopMargin = ResUtil.getDimension(R.dimen.share_image_photo_top_margin).toInt()
    /**
     * Extra inset for photos, which are drawn at photoLeftMargin + leftMargin; the photo width
     * given to loadResources subtracts it on both sides.
     */
    private val photoLeftMargin = ResUtil.getDimension(R.dimen.share_image_photo_left_margin)
    /**
     * Gap above the bottom view; counted in the height budget, and subtracted from the final
     * height when something was cut.
     */
    private val bottomBitmapTopMargin = ResUtil.getDimension(R.dimen.share_image_bottom_top_margin).toInt()
    private val bottomBitmapBottomMargin = ResUtil.getDimension(R.dimen.share_image_bottom_bottom_margin).toInt()
    /**
     * Which part crossed the height budget in createImage, choosing the drawing layout; NULL means
     * every part fit.
     */
    private val POSITION_NULL = 0
    private val POSITION_CONTENT = 1
    private val POSITION_PHOTO = 2
    private val POSITION_VOTE = 3

    /**
     * Picture width in px: screen width plus leftMargin on each side.
     */
    private var mImageWidth = 0
    /**
     * Minimum height of a picture whose parts all fit, set from the scroll view's size.
     */
    private var  mImageShortHeight = 0

    /**
     * Text encoded into the QR code; empty when the intent has no share_url extra.
     */
    private var mShareUrl: String = ""

    private lateinit var mHeaderView: ConstraintLayout
    private lateinit var mBottomView: ConstraintLayout
    private lateinit var mMaskView: ConstraintLayout
    private lateinit var mContentView: RelativeLayout
    private lateinit var mVoteView: ConstraintLayout

    private lateinit var mPreviewIV: ImageView
    private lateinit var mDynamicPermissionsScopeCoroutines: DynamicPermissionsScopeCoroutines
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    private lateinit var mProgressDialog: ProgressDialog
    private lateinit var mImageContentSV: ScrollView
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mSaveLocalIV: ImageView
    private lateinit var mWeiBoIV: ImageView
    private lateinit var mWechatIV: ImageView
    private lateinit var mWechatCircleIV: ImageView
    private lateinit var mQQIV: ImageView
    private lateinit var mQQZoneIV: ImageView
    private lateinit var mAvatarIV: CornerImageView
    private lateinit var mHeadWidget: ImageView

    private lateinit var mNickTV: TextView
    private lateinit var mPublishTimeTV: TextView
    private lateinit var mTitleTV: TextView
    private lateinit var mBanUserTV: TextView
    private lateinit var mContentTV: TextView
    private lateinit var mManagerIV: ImageView
    private lateinit var mOfficialIV: ImageView
    private lateinit var mKstIV: ImageView
    private lateinit var mApproveIV: ImageView
    private lateinit var mFansLevelIV: ImageView
    private lateinit var mViewCountTV: TextView
    private lateinit var mVipIV: ImageView
    private lateinit var mVideoDeleteCL: ConstraintLayout
    private lateinit var mVoteDetailView: TopicDetailVoteView

    private lateinit var mQRIV: ImageView

    /**
     * Passes every result on to ShareUtils, so share flows started through ShareManager can get
     * their results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_topic_share_image)
        setImmerseLayout(findViewById(R.id.title_bar), R.color.share_image_title_bar)
        StatusBarUtils.setColor(window, R.color.dialog_status_bar_color)
        // Views are later measured at mImageWidth - 2 * leftMargin, which is exactly the screen
        // width.
        mImageWidth = ScreenUtils.getScreenWidth(this) + leftMargin.toInt() * 2
        mShareUrl = intent.getStringExtra("share_url") ?: ""
        initView()
        initListener()
        mDynamicPermissionsScopeCoroutines = DynamicPermissionsScopeCoroutines(this)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        mProgressDialog = ProgressDialog.Builder(this).createProgressDialog()
        mProgressDialog.setMessage(ResUtil.getStringValue(R.string.share_image_loading))
        mProgressDialog.setCancelable(false)
        // Not cancelable: it stays until onLoaded builds a picture or onError runs.
        mProgressDialog.show()
        // Posted so the scroll view has been laid out; before that its width and height are 0.
        mImageContentSV.post {
            // Scales the visible area to picture width: a 1000 x 1600 scroll view with mImageWidth
            // 1140 gives 1824, so a short topic still makes a screen-shaped picture.
            mImageShortHeight = (mImageContentSV.height * (mImageWidth.toFloat() / mImageContentSV.width)).toInt()
            startPrepareResource()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog can still be showing here if no picture was built.
        mProgressDialog.dismiss()
    }

    /**
     * All these fields are lateinit, so this must run before initListener, setTopicContent and
     * initFixView touch them.
     */
    fun initView() {
        mHeaderView = findViewById(R.id.head_view)
        mBottomView = findViewById(R.id.bottom_view)
        mMaskView = findViewById(R.id.mask_view)
        mContentView = findViewById(R.id.content_view)
        mVoteView = findViewById(R.id.vote_cl)
        mPreviewIV = findViewById(R.id.preview_iv)
        mImageContentSV = findViewById(R.id.image_content)
        mBackRL = findViewById(R.id.back_rl)
        mSaveLocalIV = findViewById(R.id.save_local_iv)
        mWeiBoIV = findViewById(R.id.share_wb_iv)
        mWechatIV = findViewById(R.id.share_wx_iv)
        mWechatCircleIV = findViewById(R.id.share_wx_moment_iv)
        mQQIV = findViewById(R.id.share_qq_iv)
        mQQZoneIV = findViewById(R.id.share_qq_zone_iv)
        mAvatarIV = findViewById(R.id.avatar_iv)
        mHeadWidget = findViewById(R.id.head_widget)
        mNickTV = findViewById(R.id.nick_name_tv)
        mPublishTimeTV = findViewById(R.id.publish_time_tv)
        mTitleTV = findViewById(R.id.title_tv)
        mBanUserTV = findViewById(R.id.ban_user_tv)
        mContentTV = findViewById(R.id.content_tv)
        mManagerIV = findViewById(R.id.bbs_manager_iv)
        mOfficialIV = findViewById(R.id.official_iv)
        mKstIV = findViewById(R.id.kst_iv)
        mApproveIV = findViewById(R.id.approve_icon)
        mFansLevelIV = findViewById(R.id.star_fans_level_iv)
        mViewCountTV = findViewById(R.id.topic_view_count_tv)
        mVipIV = findViewById(R.id.vip_iv)
        mVideoDeleteCL = findViewById(R.id.topic_video_deleted_layout)
        mVoteDetailView = findViewById(R.id.vote_view)

        mQRIV = findViewById(R.id.qr_code_image)
    }

    /**
     * Share buttons pass their target code; the save button passes null, which also picks the
     * gallery folder in imageSavePath.
     */
    private fun initListener() {
        mSaveLocalIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, null)
        }

        mBackRL.setOnClickListener {
            finish()
        }

        mWeiBoIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 4)
        }

        mWechatIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 2)
        }

        mWechatCircleIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 3)
        }

        mQQIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 0)
        }

        mQQZoneIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 1)
        }
    }

    /**
     * Saves bitmap to a file, then shares that file for a non-null behavior; a code outside the
     * when branches just leaves the saved file.
     */
    private fun requestShareOrSaveImageToLocal(bitmap: Bitmap?, behavior: Int?) {
        // imageBitmap stays null until createImage has produced a picture.
        if (bitmap == null) {
            ToastUtils2.show(R.string.share_image_not_ready)
            return
        }
        // Saving happens inside the callback, so nothing is written until the permission result
        // arrives.
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveImage(mDialogFragmentCenter, this, object: PermissionRequestHelper.PermissionCallback {
            override fun onResult(granted: Boolean) {
                if (!granted) {
                    ToastUtils2.show(R.string.storage_permission_denied)
                    return
                }
                // Each call makes a new timestamped name, so repeated taps make separate files.
                val saveUrl = imageSavePath(behavior)
                try {
                    BitmapLoader.saveBitmap(bitmap, saveUrl)
                } catch (e: Exception) {
                    ToastUtils2.show(R.string.share_image_save_failed)
                    return
                }

                if (behavior == null) {
                    // Files saved for sharing are not scanned.
                    scanSavedImage(saveUrl)
                    ToastUtils2.show(R.string.share_image_saved)
                } else {

                    val shareImage = ShareImage(saveUrl)
                    // Both helpers are built for every code; only the WeChat branches use
                    // shareHelper, while QQ and Weibo go through shareManager with the saved file.
                    val shareHelper : WechatShareHelper = WechatShareHelper(this@CreateTopicShareImageActivity)
                    val shareManager: ShareManager = ShareUtils.getShareManager(this@CreateTopicShareImageActivity)

                    // 0: QQ, 1: QQ zone, 2: WeChat, 3: WeChat moments, 4: Weibo
                    when(behavior) {
                        3 -> {
                            // WeChat gets the bitmap and the file path; moments (3) and chat (2)
                            // differ only by the boolean.
                            shareHelper.shareImage(bitmap, saveUrl, false)
                        }
                        2 -> {
                            shareHelper.shareImage(bitmap, saveUrl, true)
                        }
                        4 -> {
                            // Weibo is the only target given a caption, built from the current
                            // topic's nick and title.
                            val info = CommonHelper.getTopicInfo()
                            shareImage.setText("推荐【" + info?.getUserNick() + "】的示例影视帖子：【"+ CommonHelper.getTopicInfo()?.title + "】(来自@示例影视)")
                            shareManager.weibo().share(shareImage, false)
                        }
                        // QQ zone and QQ use the same call, told apart only by the boolean.
                        1 -> shareManager.qq().share(shareImage, false)
                        0 -> shareManager.qq().share(shareImage, true)
                    }

                }
            }
        })
    }

    /**
     * Fills the hidden header and content views; it must run before initFixView, which rasterizes
     * whatever they show. A null topic leaves the views as inflated.
     */
    fun setTopicContent(info: TopicInfo?) {
        info ?: return

        val requestBuilder = Glide.with(this@CreateTopicShareImageActivity).load(info.getUserAvatar())
                .apply(RequestOptions.circleCropTransform())
        requestBuilder.into(mAvatarIV)
        mNickTV.text = info.getUserNick()
        mManagerIV.visibility = if(info.getUser().moderator == 1) View.VISIBLE else View.GONE
        val user: SvrUser? = info.getUser()
        mOfficialIV.visibility = if(user?.official == 1) View.VISIBLE else View.GONE
        mKstIV.visibility = if(user?.kst == 1) View.VISIBLE else View.GONE
        mApproveIV.visibility = if(user?.approve == 1) View.VISIBLE else View.GONE
        val fans = info.getFan()
        if (fans != null) {
            mFansLevelIV.visibility = View.VISIBLE
            val fansLevelRequestBuilder: RequestBuilder<Drawable> = Glide.with(this@CreateTopicShareImageActivity).load(fans.getLevelSimpleIcon())
            fansLevelRequestBuilder.into(mFansLevelIV)

            // Nick colour by fan level: 13 to 14 uses a colour resource, 15 to 17 and above 17 use
            // two fixed literals, and below 13 uses the default resource; e.g. level 16 takes the
            // first literal.
            if (fans.getLevel() >= 13 && fans.getLevel() < 15) {
                mNickTV.setTextColor(ColorUtils.getColor(R.color.topic_nick_fan_high))
            } else if (fans.getLevel() >= 15 && fans.getLevel() <= 17) {
                mNickTV.setTextColor(Color.parseColor("#f12622"))
            } else if (fans.getLevel() > 17) {
                mNickTV.setTextColor(Color.parseColor("#a166fc"))
            } else {
                mNickTV.setTextColor(ColorUtils.getColor(R.color.topic_nick_default))
            }

            // INVISIBLE rather than GONE keeps the widget's space, so the header layout is the
            // same at every level.
            if (fans.getLevel() >= 16) {
                mHeadWidget.visibility = View.VISIBLE;
            } else {
                mHeadWidget.visibility = View.INVISIBLE;
            }
        } else {
            mFansLevelIV.visibility = View.GONE
            mHeadWidget.visibility = View.INVISIBLE
            mNickTV.setTextColor(ColorUtils.getColor(R.color.topic_nick_default))
        }
        val vnJoy: SvrVUser? = info.getVnjoy();
        if (vnJoy != null) {
            // The server flag and the local VIP state must both hold, and the grade must have an
            // icon; otherwise mVipIV keeps its current visibility, while a null vnJoy hides it.
            if (vnJoy.at == 1 && VipUtils.isVip()) {
                var grade: SvrGrade = vnJoy.grade
                if (grade.icon != null) {
                    var requestBuilder:RequestBuilder<Drawable> = Glide.with(this).load(vnJoy.grade.icon)
                    requestBuilder.into(mVipIV)
                    mVipIV.visibility = View.VISIBLE
                }
            }
        } else {
            mVipIV.visibility = View.GONE
        }

        val viewCount = info.getViewCount()
        // The formatted text is shown, but the raw count decides visibility: 99 hides the label,
        // 100 shows it.
        val sr = NumberFormatter.formatCount(viewCount)

        val viewCountStr = String.format(ResUtil.getStringValue(R.string.topic_view_count),  sr)
        mViewCountTV.text = viewCountStr
        mViewCountTV.visibility = if (viewCount >= 100) View.VISIBLE else View.GONE
        if (user!= null && user.banned ==1) {
            mBanUserTV.text = "(此人已被封禁,无法发言)"
            mBanUserTV.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the line's space when the user is not banned.
            mBanUserTV.visibility = View.INVISIBLE
        }

        mTitleTV.text = info.title
        // Title weight follows the app's font setting.
        if (AppSettings.isNormalFont()) {
            mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // Content is HTML, so tags become styled spans before the view is measured.
        mContentTV.text = Html.fromHtml(info.content)

        mPublishTimeTV.text = NumberFormatter.formatDate(info.postTime)
        val video: SvrTopicVideoInfo? = info.videoData
        if (video != null && video.isDeleted) {
            mVideoDeleteCL.visibility = View.VISIBLE
        } else {
            mVideoDeleteCL.visibility = View.GONE
        }
        // Only fills the vote view; initFixView rasterizes its container only when the topic has a
        // vote.
        mVoteDetailView.setVoteData(info.vote)
    }

    /**
     * Runs the steps in order: bind data, draw the QR code, rasterize views, then wait for
     * CommonHelper to load photos before composing. lifecycleScope ties the coroutine to this
     * activity.
     */
    private fun startPrepareResource() {
        lifecycleScope.launch {
            setTopicContent(CommonHelper.getTopicInfo())
            // Size comes from a dimension, with share_qr_logo passed in; a null result leaves the
            // QR view empty.
            val qrImage: Bitmap? = QrCodeHelper.createQrCode(mShareUrl, ResUtil.getDimension(R.dimen.share_image_qr_size).toInt(), Color.BLACK, Color.WHITE, BitmapFactory.decodeResource(resources, R.mipmap.share_qr_logo))
            mQRIV.setImageBitmap(qrImage)
            initFixView()
            // Photo width: picture width minus leftMargin and photoLeftMargin on both sides, the
            // same span photos fill when drawn at x = photoLeftMargin + leftMargin.
            CommonHelper.loadResources(this@CreateTopicShareImageActivity,
                    mImageWidth.toFloat() - this@CreateTopicShareImageActivity.photoLeftMargin * 2 - 2 * leftMargin, object : CommonHelper.TopicLoadCallback {
                override fun onLoaded() {

                    mProgressDialog.setMessage(ResUtil.getStringValue(R.string.share_image_creating))
                    // createImage reads the photo bitmaps CommonHelper has just loaded, so it runs
                    // from this callback.
                    imageBitmap = createImage()
                    val bitmap = imageBitmap
                    if (bitmap != null) {
                        mProgressDialog.cancel()
                        var layoutParam: ViewGroup.LayoutParams = mPreviewIV.layoutParams
                        // Preview width is screen width minus the leftMargin dimension on each
                        // side, and height keeps the picture's ratio: a 1140 x 5660 picture at
                        // width 1020 gets height 5064.
                        layoutParam.width = (ScreenUtils.getScreenWidth(this@CreateTopicShareImageActivity) - ResUtil.getDimension(R.dimen.series_rank_tab_selected_size) * 2).toInt()
                        layoutParam.height = (layoutParam.width * (bitmap.height.toFloat() / bitmap.width)).toInt()
                        mPreviewIV.layoutParams = layoutParam
                        mPreviewIV.setImageBitmap(bitmap)

                    }
                }

                override fun onError() {
                    // No picture is built, so imageBitmap stays null and the buttons only show the
                    // not-ready toast.
                    mProgressDialog.cancel()
                    mProgressDialog.dismiss()
                }
            })
        }
    }

    /**
     * Rasterizes each hidden view: measure at screen width, lay out at the origin, and draw onto a
     * new ARGB_8888 bitmap. Header and mask have fixed heights and are drawn only while null.
     * Content and bottom are redrawn each call, and the vote only when the topic has one.
     */
    private fun initFixView() {
        if (mHeadBitmap == null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ResUtil.getDimension(R.dimen.dlna_pieces_margin_small).toInt(), MeasureSpec.EXACTLY))
            val viewWidth = mHeaderView.measuredWidth
            // The width and height read next come from this layout call.
            mHeaderView.layout(0, 0, viewWidth, mHeaderView.measuredHeight)
            val w = mHeaderView.width
            val h = mHeaderView.height
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                mHeaderView.draw(canvas)
                mHeadBitmap = bitmap
            }
        }

        // UNSPECIFIED lets the content grow to its full length, however long; createImage trims it
        // to the height budget later.
        mContentView.measure(MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val viewWidth = mContentView.measuredWidth
        mContentView.layout(0, 0, viewWidth, mContentView.measuredHeight)
        val w = mContentView.width
        val h = mContentView.height
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            mContentView.draw(canvas)
            mContentBitmap = bitmap
        }

        val topicInfo = CommonHelper.getTopicInfo()

        // Without a vote, mVoteBitmap is not touched and stays null on a first call.
        if (topicInfo?.vote != null) {
            mVoteView.measure(MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val viewWidth = mVoteView.measuredWidth
            mVoteView.layout(0, 0, viewWidth, mVoteView.measuredHeight)
            val w = mVoteView.width
            val h = mVoteView.height
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                mVoteView.draw(canvas)
                mVoteBitmap = bitmap
            }
        }

        if (mMaskBitmap == null) {
            mMaskView.measure(MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ResUtil.getDimension(R.dimen.share_image_mask_height).toInt(), MeasureSpec.EXACTLY))
            val viewWidth = mMaskView.measuredWidth
            mMaskView.layout(0, 0, viewWidth, mMaskView.measuredHeight)
            val w = mMaskView.width
            val h = mMaskView.height
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                mMaskView.draw(canvas)
                mMaskBitmap = bitmap
            }
        }

        // Fixed height, redrawn on every call so it shows the current data.
        mBottomView.measure(MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ResUtil.getDimension(R.dimen.share_image_bottom_height).toInt(), MeasureSpec.EXACTLY))
        val viewWidth1 = mBottomView.measuredWidth
        mBottomView.layout(0, 0, viewWidth1, mBottomView.measuredHeight)


        val w1 = mBottomView.width
        val h1 = mBottomView.height
        val bitmap1 = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888)
        if (bitmap1 != null) {
            val canvas1 = Canvas(bitmap1)
            mBottomView.draw(canvas1)
            mBottomBitmap = bitmap1
        }
    }

    /**
     * Stacks the parts under a height budget of mImageWidth * LARGE_RATIO. bitmapList keeps head
     * first and bottom last, with content, photos and vote inserted before the bottom in that
     * order. The first part that exhausts the budget is cut from its top to what remains, later
     * parts are dropped, and position records which part it was. Returns null if head, bottom,
     * mask or content is missing.
     */
    fun createImage(): Bitmap? {
        if (mHeadBitmap == null || mBottomBitmap == null || mMaskBitmap == null || mContentBitmap == null) {
            return null
        }

        // Example: mImageWidth 1140 starts the budget at 5700; a 300 px head leaves 5400, and a
        // 400 px bottom with 40 px margins above and below leaves 4920.
        var surplusHeight: Int  = mImageWidth * LARGE_RATIO
        var position = POSITION_NULL
        var bitmapList : ArrayList<Bitmap> = ArrayList<Bitmap>()
        mHeadBitmap?.let {
            bitmapList.add(it)
            surplusHeight -= it.height
        }
        mBottomBitmap?.let {
            bitmapList.add(it)
            surplusHeight -= (it.height + bottomBitmapTopMargin + bottomBitmapBottomMargin)
        }
        // A 5000 px content makes surplus -80, so the content is cut to 5000 - 80 = 4920 rows from
        // its top.
        mContentBitmap?.let {
            surplusHeight -= it.height
            if (surplusHeight <= 0) {
                position = POSITION_CONTENT
                // Inserting before the last element, the bottom, keeps the bottom last.
                var index : Int = bitmapList.size - 1
                val bitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height + surplusHeight, null, false)
                bitmapList.add(index, bitmap)

            } else {
               bitmapList.add(bitmapList.size - 1, it)
            }
        }
        if (surplusHeight > 0) {
            // Photos are tried only when the content fit; each costs its height plus
            // photoTopMargin.
            for (bitmapItem in CommonHelper.getPhotoBitmaps()) {
                surplusHeight -= photoTopMargin + bitmapItem.height
                if (surplusHeight <= 0) {
                    position = POSITION_PHOTO
                    var index : Int = bitmapList.size - 1;
                    // If the space left would not even cover the photo's top margin, the photo is
                    // dropped instead of cut; position is still PHOTO.
                    if (bitmapItem.height + surplusHeight > 0) {
                        val bitmap = Bitmap.createBitmap(bitmapItem, 0, 0, bitmapItem.width, bitmapItem.height + surplusHeight, null, false)
                        bitmapList.add(index, bitmap)
                    }
                    break
                } else {
                    bitmapList.add(bitmapList.size - 1, bitmapItem)
                }
            }
        }
        // The vote follows the photos and is only tried while budget remains.
        mVoteBitmap?.let {
            if (surplusHeight > 0) {
                surplusHeight -=  it.height
                if (surplusHeight <= 0) {
                    position = POSITION_VOTE
                    var index : Int = bitmapList.size - 1
                    val bitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height + surplusHeight, null, false)
                    bitmapList.add(index, bitmap)
                } else {
                    bitmapList.add(bitmapList.size - 1, it)
                }
            }
        }
        var bitmapHeight: Int
        // All fit: the height used, margins included, but not below mImageShortHeight. Something
        // cut: 5700 - 40 = 5660 in the example, while head, cut content and bottom fill 5620,
        // leaving bottomBitmapBottomMargin blank below.
        if (surplusHeight > 0) {
            bitmapHeight = Math.max(mImageWidth * LARGE_RATIO - surplusHeight, mImageShortHeight)
        } else {
            bitmapHeight = mImageWidth * LARGE_RATIO - bottomBitmapTopMargin
        }

        var bitmap = Bitmap.createBitmap(mImageWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        var canvas : Canvas = Canvas(bitmap)
        canvas.drawColor(ColorUtils.getColor(R.color.white))
        var currentY = 0
        // Everything fit: head and content flush, photos inset with photoTopMargin above each,
        // vote flush.
        if (position == POSITION_NULL) {

            for ( i in 0..bitmapList.size - 1) {
                if (i == 0 || i == 1) {
                    canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                    currentY += bitmapList[i].height
                } else if (i == bitmapList.size - 2) {
                    if (mVoteBitmap != null) {
                        canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                        currentY += bitmapList[i].height
                    } else {
                        canvas.drawBitmap(bitmapList[i], photoLeftMargin + leftMargin, (currentY + photoTopMargin).toFloat(), null)
                        currentY += (bitmapList[i].height + photoTopMargin)
                    }

                } else if (i == bitmapList.size - 1) {
                    // Taller than the short height: the bottom follows the stack after its top
                    // margin. At the short height it is pinned bottomBitmapBottomMargin above the
                    // lower edge, with white space between.
                    if (bitmapHeight > mImageShortHeight) {
                        canvas.drawBitmap(bitmapList[i], leftMargin, (currentY + bottomBitmapTopMargin).toFloat(), null)
                    } else {
                        canvas.drawBitmap(bitmapList[i], leftMargin, (bitmapHeight - bottomBitmapBottomMargin - bitmapList[i].height).toFloat(), null)
                    }
                } else {
                    canvas.drawBitmap(bitmapList[i], photoLeftMargin + leftMargin, (currentY + photoTopMargin).toFloat(), null)
                    currentY += (bitmapList[i].height + photoTopMargin)
                }
            }
        }
        // Content was cut, so the list is head, cut content and bottom. The mask covers the
        // content's last rows, and the bottom follows with no top margin.
        if (position == POSITION_CONTENT) {
            for (i in 0..bitmapList.size - 1) {
                if (i != 1) {
                    canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                    currentY += bitmapList[i].height
                } else {
                    canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                    currentY += bitmapList[i].height
                    mMaskBitmap?.let {
                        canvas.drawBitmap(it, leftMargin, currentY.toFloat() - it.height, null)
                    }

                }
            }
        }
        // A photo was cut: photos stay inset, the item just before the bottom gets the mask over
        // its lower edge, and the bottom follows with no top margin.
        if (position == POSITION_PHOTO) {
            for (i in 0 .. bitmapList.size - 1) {
                if (i == 0 || i == 1 || i == bitmapList.size -1) {
                    canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                    currentY += bitmapList[i].height
                } else if (i == bitmapList.size - 2) {
                    canvas.drawBitmap(bitmapList[i], photoLeftMargin + leftMargin, (currentY + photoTopMargin).toFloat(), null)
                    currentY += (bitmapList[i].height + photoTopMargin)
                    mMaskBitmap?.let {
                        canvas.drawBitmap(it, leftMargin, (currentY - it.height).toFloat(), null)
                    }
                } else {
                    canvas.drawBitmap(bitmapList[i], photoLeftMargin + leftMargin, (currentY + photoTopMargin).toFloat(), null)
                    currentY += (bitmapList[i].height + photoTopMargin)
                }
            }
        }
        // The vote was cut: it is drawn flush, as in the all-fit layout, and masked; photos before
        // it keep their inset.
        if (position == POSITION_VOTE) {
            for (i in 0 .. bitmapList.size - 1) {
                if (i == 0 || i == 1 || i == bitmapList.size -1) {
                    canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                    currentY += bitmapList[i].height
                } else if (i == bitmapList.size - 2) {
                    canvas.drawBitmap(bitmapList[i], leftMargin, currentY.toFloat(), null)
                    currentY += bitmapList[i].height
                    mMaskBitmap?.let {
                        canvas.drawBitmap(it, leftMargin, (currentY - it.height).toFloat(), null)
                    }
                } else {
                    canvas.drawBitmap(bitmapList[i], photoLeftMargin + leftMargin, (currentY + photoTopMargin).toFloat(), null)
                    currentY += (bitmapList[i].height + photoTopMargin)
                }
            }
        }

        return bitmap
    }

    companion object {
        /** Where a picture is saved: a folder under DCIM/Camera for a null behavior, else the share directory. */
        @JvmStatic
        fun imageSavePath(behavior: Int?): String {
            // A null behavior is a gallery save under the external storage camera folder, which
            // scanSavedImage then announces.
            val path: String = if (behavior == null) {
                val s = Environment.getExternalStorageDirectory().absolutePath + File.separator + "DCIM" + File.separator + "Camera" + File.separator
                s + "示例影视"
            } else {
                AccountManager.SHARE_IMAGE_DIR
            }
            // Named by millisecond time, so two calls in the same millisecond give the same path.
            val fileName = "image@${System.currentTimeMillis()}.jpg"
            return path + File.separator + fileName
        }

        /** The media scan broadcast makes a locally saved file show up in the gallery. */
        @JvmStatic
        fun scanSavedImage(saveUrl: String) {
            // Sent from the application object held by GlobalConfig, so this static helper needs
            // no activity.
            val localIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$saveUrl"))
            GlobalConfig.getInstance().application.sendBroadcast(localIntent)
        }
    }
}
