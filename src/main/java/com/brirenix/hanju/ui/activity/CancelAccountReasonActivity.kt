/*
 * Lets the user pick one account-cancellation reason, with optional free text, and sends it to the
 * server. The chosen reason lives in mNowReasonType; each reason row's click handler sets it and
 * re-runs initView, which redraws every indicator and the confirm button from that value. Confirm
 * launches a coroutine on lifecycleScope that shows a loading dialog and calls the cancel endpoint
 * through AppDispatchers.runInBackground. On success it clears local data and two Room tables,
 * then opens the feedback screen; on failure it shows a toast. onCreate must bind the views before
 * attaching listeners, because the listeners use the lateinit views.
 */
package com.brirenix.hanju.ui.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.provider.LocalDataCleaner
import com.brirenix.hanju.model2.data.bean.helper.CancelAccountRequestBody
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.CancelAccountApi
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs
import kotlinx.coroutines.launch

class CancelAccountReasonActivity : BaseHJFragmentActivity() {

    /**
     * Created when the activity is constructed, before onCreate, and used only by the confirm
     * handler.
     */
    private val mCancelAccountApiClient =
            ServiceFactory.create(CancelAccountApi::class.java)

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mOneLL: LinearLayout
    private lateinit var mOneIV: ImageView
    private lateinit var mTwoLL: LinearLayout
    private lateinit var mTwoIV: ImageView
    private lateinit var mThreeLL: LinearLayout
    private lateinit var mThreeIV: ImageView
    private lateinit var mFourLL: LinearLayout
    private lateinit var mFourIV: ImageView
    private lateinit var mOtherLL: LinearLayout
    private lateinit var mOtherIV: ImageView
    private var mEditText: EditText? = null
    private lateinit var mConfirmBtn: Button

    private var mProgressDialog: Dialog? = null

    /**
     * -1 means nothing is selected, 1 to 4 are the fixed reasons and 999 is the "other" row; any
     * value outside these leaves confirm disabled.
     */
    var mNowReasonType = -1
    /**
     * Filled from the edit text only when confirm is pressed, and sent with every reason type, not
     * only 999.
     */
    var mNowReasonText = ""
    /**
     * Null until onCreate assigns it; finish uses it to hide the keyboard.
     */
    var mInputManager: InputMethodManager? = null

    /**
     * 初始化view
     */
    private fun initView() {
        mBackRL = findViewById(R.id.back_rl)
        mOneLL = findViewById(R.id.reason_one_ll)
        mOneIV = findViewById(R.id.reason_one_tv)
        mTwoLL = findViewById(R.id.reason_two_ll)
        mTwoIV = findViewById(R.id.reason_two_tv)
        mThreeLL = findViewById(R.id.reason_three_ll)
        mThreeIV = findViewById(R.id.reason_three_tv)
        mFourLL = findViewById(R.id.reason_four_ll)
        mFourIV = findViewById(R.id.reason_four_tv)
        mOtherLL = findViewById(R.id.reason_other_ll)
        mOtherIV = findViewById(R.id.reason_other_tv)
        mEditText = findViewById<EditText>(R.id.reason_other_et)
        mConfirmBtn = findViewById(R.id.cancel_account_reason_button)

        // Every indicator is reset to off first, so that only the current choice shows as on;
        // without this an earlier selection would stay lit.
        mOneIV.setImageResource(R.drawable.reason_select_off)
        mTwoIV.setImageResource(R.drawable.reason_select_off)
        mThreeIV.setImageResource(R.drawable.reason_select_off)
        mFourIV.setImageResource(R.drawable.reason_select_off)
        mOtherIV.setImageResource(R.drawable.reason_select_off)

        // For example, tapping the third row sets 3, so only mThreeIV turns on and the button
        // becomes enabled with the blue background.
        when (mNowReasonType) {
            1 -> {
                mOneIV.setImageResource(R.drawable.reason_select_on)
                mConfirmBtn.isEnabled = true
                mConfirmBtn.setBackgroundResource(R.drawable.button_blue_bkg)
            }
            2 -> {
                mTwoIV.setImageResource(R.drawable.reason_select_on)
                mConfirmBtn.isEnabled = true
                mConfirmBtn.setBackgroundResource(R.drawable.button_blue_bkg)
            }
            3 -> {
                mThreeIV.setImageResource(R.drawable.reason_select_on)
                mConfirmBtn.isEnabled = true
                mConfirmBtn.setBackgroundResource(R.drawable.button_blue_bkg)
            }
            4 -> {
                mFourIV.setImageResource(R.drawable.reason_select_on)
                mConfirmBtn.isEnabled = true
                mConfirmBtn.setBackgroundResource(R.drawable.button_blue_bkg)
            }
            999 -> {
                mOtherIV.setImageResource(R.drawable.reason_select_on)
                mConfirmBtn.isEnabled = true
                mConfirmBtn.setBackgroundResource(R.drawable.button_blue_bkg)
            }
            else -> {
                mConfirmBtn.isEnabled = false
                mConfirmBtn.setBackgroundResource(R.drawable.button_deen_bg)
            }
        }

    }

    /**
     * 初始化监听
     */
    private fun initListener() {

        mBackRL.setOnClickListener {
            finish()
        }

        // Each row handler re-runs the whole initView, which also looks up the same views again
        // before redrawing.
        mOneLL.setOnClickListener {
            mNowReasonType = 1
            initView()
        }
        mTwoLL.setOnClickListener {
            mNowReasonType = 2
            initView()
        }
        mThreeLL.setOnClickListener {
            mNowReasonType = 3
            initView()
        }
        mFourLL.setOnClickListener {
            mNowReasonType = 4
            initView()
        }
        mOtherLL.setOnClickListener {
            mNowReasonType = 999
            initView()
        }

        mConfirmBtn.setOnClickListener {
            // The text is captured before the coroutine starts, so the request carries what was
            // typed at the moment of the tap.
            mNowReasonText = mEditText?.text.toString()

            lifecycleScope.launch {
                // The dialog is built once and reused on later confirms; touches outside it do not
                // dismiss it while the request runs.
                if (mProgressDialog == null) {
                    mProgressDialog = LoadingDialogs.LoadingDialogBuilder(this@CancelAccountReasonActivity).build()
                    mProgressDialog?.setCanceledOnTouchOutside(false)
                }
                mProgressDialog?.show()
                val bean = AppDispatchers.runInBackground {
                    mCancelAccountApiClient.cancelAccount(CancelAccountRequestBody(mNowReasonType, mNowReasonText))
                }
                // A null result and a nonzero rescode are both treated as failure.
                if (bean != null && bean.rescode == 0) {
                    // Local cleanup runs only after the server reports success: first
                    // LocalDataCleaner, then the favorites and play-history tables.
                    LocalDataCleaner.clearAll()
                    MyApplication.getRoomDatabase().favoriteSeriesDao.deleteAll()
                    MyApplication.getRoomDatabase().videoPlayHistoryDao.deleteAll()
                    // The dialog is dismissed before the next screen starts and this one finishes.
                    if (mProgressDialog != null) {
                        if (mProgressDialog!!.isShowing()) {
                            mProgressDialog?.dismiss()
                        }
                    }
                    startActi(CancelAccountFeedBackActivity::class.java)
                    finish()
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog!!.isShowing()) {
                            mProgressDialog?.dismiss()
                        }
                    }
                    ToastUtils2.show(R.string.cancel_account_action_failed)
                }
            }
        }
    }

    /**
     * Every exit path, the back row and a successful cancel alike, goes through here, so the
     * keyboard attached to the edit text's window is hidden before closing.
     */
    override fun finish() {
        //隐藏软键盘
        mInputManager?.hideSoftInputFromWindow(mEditText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cancel_account_reason_main)
        setImmerseLayout(findViewById(R.id.root_view))
        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // initView must run first, because initListener reads the lateinit views it assigns.
        initView()
        initListener()
    }
}
