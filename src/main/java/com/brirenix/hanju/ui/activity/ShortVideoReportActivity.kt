/*
 * Lets the user report a short video by choosing a reason, typing up to 400 characters and
 * attaching up to four pictures. onCreate wires the views, and the report button goes through
 * loginWithAli before calling onClickReport. With no pictures, onClickReport builds the
 * VideoReportBean and calls sendReport at once. With pictures, it starts UploadFileManager, and
 * onSuccess gathers each uploaded PictureSource until the last index arrives, then builds the bean
 * and sends it. mPhotoSelectModle holds the current selection for the adapter, the picker and the
 * preview screens, and onActivityResult refreshes it.
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.utils.PhotoSelectModle
import com.brirenix.hanju.model.bean.InformContent
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.model2.data.bean.ImageData
import com.brirenix.hanju.model2.data.bean.VideoReportBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.ReportService
import com.brirenix.hanju.network.request.HttpRequestUtils
import com.brirenix.hanju.ui.adapters.AddDeleteablePicAdapter
import com.brirenix.hanju.ui.adapters.InformContentAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.loading.ProgressDialog
import com.ralmeza.common.share.ShareUtils

import io.reactivex.functions.Consumer
import kotlin.properties.Delegates

/**
 * 短视频举报页面
 */
class ShortVideoReportActivity : BaseHJFragmentActivity(), InformContentAdapter.SelectListener, AddDeleteablePicAdapter.AddItemListener,
        UploadFileManager.UploadListener {

    /**
     * SELECT_PHOTO_REQUEST_CODE is used for both the picker and the preview screen, so
     * onActivityResult handles both results the same way.
     */
    companion object {
        // 选择图片的请求码
        private const val SELECT_PHOTO_REQUEST_CODE = 567
        // 图片数量上限
        private const val PIC_LIMIT = 4
        // 举报字数上限
        private const val WORD_COUNT_LIMIT = 400
    }

    /**
     * Created in onCreate and used only to gate the report button behind login.
     */
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    /**
     * Passed to loginWithAli when the report button is tapped.
     */
    private lateinit var mCenter: DialogFragmentCenter

    // 举报内容选项集合
    private val mReportOptionList = ArrayList<InformContent>()
    //编辑框
    private lateinit var mEditText: EditText
    // 选择图片
    private var mPhotoSelectModle = PhotoSelectModle()
    // 图片适配器
    private val mPicAdapter = AddDeleteablePicAdapter(this, PIC_LIMIT)
    // 图片上传管理
    private lateinit var mManager:UploadFileManager
    // 加载Dialog
    private lateinit var mLoadDialog: ProgressDialog
    // 举报类型
    private var mReportType = 1
    // 举报正文
    private lateinit var mReportText: String
    // 已上传的图片
    private var mPicSources = ArrayList<PictureSource>()
    /**
     * Filled from mPicSources once the last upload succeeds. Both lists are cleared at the start
     * of each submission that has pictures.
     */
    private var mPicUrls = ArrayList<String>()
    // 举报对象
    private lateinit var mVideoReportBean: VideoReportBean
    // gvid
    private lateinit var mGvid: String
    /**
     * Holds the raw Y recorded on ACTION_DOWN. It is compared against later
     * ACTION_MOVE positions. It is 0 until the first ACTION_DOWN is recorded.
     */
    var mTmpPosY = 0f

    /**
     * Order matters: videoReportClick sets mGvid, mManager and mLoadDialog, which are lateinit and
     * must exist before the report button can be tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_video_report)
        setImmerseLayout(findViewById(R.id.title_layout), R.color.ZC0)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)

        mCenter = DialogFragmentCenter(this)
        addBackButtonListener()
        addAuthorName()
        addReportOptions()
        editTextLimitWord()
        addSelectPicture()
        videoReportClick()
    }

    // 顶部返回点击事件
    private fun addBackButtonListener() {
        findViewById<View>(R.id.btn_back).setOnClickListener { this@ShortVideoReportActivity.finish() }
    }

    //添加头显示昵称
    private fun addAuthorName() {
        val authorName = intent.getStringExtra("authorName")
        val postUserName = findViewById<TextView>(R.id.tv_author)
        // A missing or empty "authorName" extra falls back to the default string resource.
        if(TextUtils.isEmpty(authorName)){
            postUserName.text = resources.getString(R.string.video_report_default_name)
        }else{
            val ssb = SpannableString("你认为" + authorName + "的视频有什么问题")
            // The span starts at 3 because the prefix "你认为" has three characters. For the name
            // "Ann" it covers indices 3 to 6, so only the name is coloured.
            ssb.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.ZC6)), 3, authorName.length+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            postUserName.text = ssb
        }
    }

    //添加举报选项id
    private fun addReportOptions() {
        val recyclerView = findViewById<RecyclerView>(R.id.videoReport_options)
        // The list must be filled before the adapter is built, because the adapter receives this
        // list.
        listAddContent()
        val adapter = InformContentAdapter(this, mReportOptionList)
        adapter.setListener(this)
        recyclerView.layoutManager = GridLayoutManager(this@ShortVideoReportActivity, 2)
        recyclerView.adapter = adapter
    }

    //  添加文本框
    private fun editTextLimitWord() {
        mEditText = findViewById(R.id.report_details)
        val editTextLimit = findViewById<TextView>(R.id.tv_wordCount)
        mEditText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // Pasting 405 characters cuts the text to its first 400 and puts the cursor at the
                // end. Setting the text runs this watcher again with 400 characters, and that pass
                // updates the counter to "400/400".
                if (s!!.length > WORD_COUNT_LIMIT) {
                    mEditText.text = s.subSequence(0, WORD_COUNT_LIMIT) as Editable
                    mEditText.setSelection(WORD_COUNT_LIMIT)
                } else {
                    editTextLimit.text = s.length.toString() + "/" + WORD_COUNT_LIMIT
                }
            }
        })
        // The listener is a property set when the activity is constructed, so it already exists at
        // this point.
        mEditText.setOnTouchListener(mEditTextListener)
    }

    //添加图片选择
    private fun addSelectPicture() {
        val progessPics = findViewById<RecyclerView>(R.id.picture_list)

        // Four columns match PIC_LIMIT, so every picture slot fits in one row.
        progessPics.layoutManager = GridLayoutManager(this@ShortVideoReportActivity, 4)
        mPicAdapter.setListener(this)
        progessPics.adapter = mPicAdapter
    }

    /**
     * Decides whether the parent may intercept touches, so the EditText can scroll its own text
     * inside a scrolling parent. It always returns false, so the EditText still handles the event
     * itself.
     */
    private  val  mEditTextListener = View.OnTouchListener { v, event ->
        val editText = v as EditText
        val scrollY = editText.scrollY // 滚动条y的距离
        val scrollRange = editText.layout.height // 内容的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom // 控件内容的高度
        // Example: text height 600, view height 300 and paddings of 20 and 20 give an extent of
        // 260 and a maxY of 340.
        val maxY = scrollRange - scrollExtent // 最大的滚动距离
        if (maxY > 0) {
            // Strictly between top and bottom, the parent is always kept from intercepting.
            if (scrollY in 1 until maxY) {
                //处于中间位置，由编辑框自己滚动
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    mTmpPosY = event.getRawY()
                }
                v.getParent().requestDisallowInterceptTouchEvent(true)
            } else {
                // At the top, a finger moving up (raw Y falling from 500 to 450 gives 50 ≥ 0)
                // scrolls the text, so the EditText keeps the event. A finger moving down hands
                // the event to the parent.
                if (scrollY == 0) {//滑动到顶部
                    if (event!!.action == MotionEvent.ACTION_DOWN) {
                        mTmpPosY = event.getRawY()
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        val moveY: Float = event.getRawY()
                        if (mTmpPosY - moveY >= 0) {
                            v.getParent().requestDisallowInterceptTouchEvent(true)
                        } else {
                            if (v.getParent() != null) {
                                v.getParent().requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    } else {
                        if (v.getParent() != null) {
                            v.getParent().requestDisallowInterceptTouchEvent(false)
                        }
                    }
                } else {//滑动到底部
                    if (event!!.action == MotionEvent.ACTION_DOWN) {
                        mTmpPosY = event.getRawY()
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        val moveY: Float = event.getRawY()
                        if (mTmpPosY - moveY <= 0) {
                            v.getParent().requestDisallowInterceptTouchEvent(true)
                        } else {
                            if (v.getParent() != null) {
                                v.getParent().requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    } else {
                        if (v.getParent() != null) {
                            v.getParent().requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        } else {
            //内容不超出编辑框，正常事件分发即可
            if (v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(false)
            }
        }
        false

    }
    /**
     * 监听图片
     */
    override fun onAddClick() {
        // Sends the current selection and the limit. The new selection comes back through
        // onActivityResult.
        val intent = Intent(this, MultiSelectPictureActivity::class.java)
        intent.putExtra("data", mPhotoSelectModle)
        intent.putExtra("upperLimit", PIC_LIMIT)
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
    }

    override fun onPictureDrop(position: Int) {
        // Removes the picture from the shared selection, then refreshes the grid from it.
        mPhotoSelectModle.selectedList.removeAt(position)
        mPicAdapter.setSelectedModule(mPhotoSelectModle)
    }

    override fun onPictureClick(position: Int) {
        // Uses the same request code as the picker, so changes made in the preview return through
        // the same path.
        val intent = Intent(this, SimplePreViewPictureActivity::class.java)
        intent.putExtra("origin_from", 1)
        intent.putExtra("data", mPhotoSelectModle)
        intent.putExtra("start_position", position)
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
    }

    override fun select(ic: InformContent?) {
        // The type is stored for the next submission. Types 1, 6 and 999 each have their own hint,
        // and every other type shares one hint.
        mReportType = ic!!.type
        val string= when(mReportType){
            1 ->{
                resources.getString(R.string.video_report_reason_tip_1)
            }
            6 ->{
                resources.getString(R.string.video_report_reason_tip_4)
            }
            999 ->{
                resources.getString(R.string.video_report_reason_tip_999)
            }else ->{
                resources.getString(R.string.video_report_reason_tip_23567)
            }
        }
        val tvContent = findViewById<TextView>(R.id.tv_selected)
        tvContent.text = string
    }

    override fun onSuccess(index: Int, pictureSource: PictureSource) {
        // Sources are kept in the order their callbacks arrive.
        mPicSources.add(pictureSource)

        // The bean is built only when the callback for index selectedCount-1 arrives. With 3
        // pictures, index 2 triggers it and takes URLs from every source collected so far.
        if (index == mPhotoSelectModle.selectedCount-1){
            for(data in mPicSources){
                mPicUrls.add(data.image)
            }
            // mReportText was read in onClickReport before the upload started. An empty text picks
            // the constructor without text.
            if(mReportText.isNotEmpty()){
                mVideoReportBean = VideoReportBean(mGvid,mReportType,mReportText,ImageData(mPicUrls))
            }else{
                mVideoReportBean = VideoReportBean(mGvid,mReportType,ImageData(mPicUrls))
            }
            sendReport()
        }
    }

    override fun onError(index: Int, msg: String?) {
        // The loading dialog closes and the message is shown. Collected sources stay until the
        // next submission clears them.
        mLoadDialog.dismiss()
        ToastUtils2.show(msg)
    }

    private fun listAddContent(){
        // Only the first option is marked true, which matches the default mReportType of 1. The
        // vertical two-column grid fills rows in pairs: 1/5, 2/6, 3/7, 4/8, then 999 on its own.
        mReportOptionList.add(InformContent(1, resources.getString(R.string.video_report_option_seriously),true))
        mReportOptionList.add(InformContent(5,resources.getString(R.string.video_report_option_boring),false))
        mReportOptionList.add(InformContent(2,resources.getString(R.string.video_report_option_blank),false))
        mReportOptionList.add(InformContent(6,resources.getString(R.string.video_report_option_lines),false))
        mReportOptionList.add(InformContent(3,resources.getString(R.string.video_report_option_vulgar),false))
        mReportOptionList.add(InformContent(7,resources.getString(R.string.video_report_option_intimacy),false))
        mReportOptionList.add(InformContent(4,resources.getString(R.string.video_report_option_reference),false))
        mReportOptionList.add(InformContent(8,resources.getString(R.string.video_report_option_advertise),false))
        mReportOptionList.add(InformContent(999,resources.getString(R.string.video_report_option_other),false))
    }

    // 举报按钮事件
    private fun videoReportClick() {
        mGvid = intent.getStringExtra("gvid")
        mManager = UploadFileManager.getInstance()
        // Upload callbacks go to onSuccess and onError on this activity.
        mManager.setListener(this)

        mLoadDialog = ProgressDialog.Builder(this).createProgressDialog()
        mLoadDialog.setMessage(resources.getString(R.string.common_loading_dialog_content))
        // The dialog can't be dismissed by an outside touch. It stays up until sendReport or
        // onError closes it.
        mLoadDialog.setCanceledOnTouchOutside(false)

        val reportBtn = findViewById<Button>(R.id.video_report_btn)
        reportBtn.setOnClickListener {
            // onClickReport runs only when the login result is true. Otherwise the tap does
            // nothing.
            mLoginScopeCoroutines.loginWithAli(this@ShortVideoReportActivity,"短视频举报", mCenter,true, object : LoginScopeCoroutines.Callbacks {
                override fun onResult(isLogin: Boolean) {
                    if (isLogin) {
                        onClickReport()
                    }
                }
            })
        }

    }

    private fun onClickReport(){
        mLoadDialog.show()
        // The text is read once per submission, so edits made during an upload don't change the
        // report.
        mReportText = mEditText.text.toString()

        if (mPhotoSelectModle.selectedList.isNotEmpty()){
            // Clearing here keeps sources from an earlier attempt out of this report.
            mPicSources.clear()
            mPicUrls.clear()
            mManager.startUpload(mPhotoSelectModle.selectedList, 11, mContext)
        }else{
            if (mReportText.isNotEmpty()) {
                // The constructor is chosen by whether text was entered, and pictures are left out
                // on this branch.
                mVideoReportBean = VideoReportBean(mGvid, mReportType, mReportText)
            } else {
                mVideoReportBean = VideoReportBean(mGvid, mReportType)
            }
            sendReport()
        }

    }
    /**
     * Sends the prepared mVideoReportBean through ReportService and closes the loading dialog on
     * every outcome.
     */
    private fun sendReport(){
        val service = ServiceFactory.create(ReportService::class.java)
        HttpRequestUtils.request(service.reportVideo(mVideoReportBean), Consumer<SvrBaseBean> {
            // A rescode of 0 shows a success toast and closes the screen. Any other code shows an
            // error, and the screen stays open so the user can resend.
            if (it.rescode == 0) {
                ToastUtils2.show(R.string.video_report_suc)
                this@ShortVideoReportActivity.finish()
            } else {
                ToastUtils2.show(R.string.video_report_server_error)
            }
            mLoadDialog.dismiss()

        }, Consumer<Throwable> {
            // A failed request keeps the screen and its inputs for another try.
            ToastUtils2.show(R.string.network_connect_failed)
            mLoadDialog.dismiss()
        })

    }

    /**
     * Set when the activity is constructed and used as the context for the upload.
     */
    private val mContext = this@ShortVideoReportActivity


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that isn't OK or has no "data" extra leaves the selection unchanged.
        if (requestCode == SELECT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            val module = data?.getSerializableExtra("data") as PhotoSelectModle?
            module ?: return
            // The result is copied into the existing object, which the adapter and later intents
            // use.
            mPhotoSelectModle.copyFrom(module)
            mPicAdapter.setSelectedModule(mPhotoSelectModle)
        }
        // Called for every result, whatever the request code.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data)
    }

}
