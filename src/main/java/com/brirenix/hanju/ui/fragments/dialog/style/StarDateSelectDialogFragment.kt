/*
 * Shows a full-screen dialog with a wheel of rank dates for one rid and hands back the chosen
 * date. onCreate reads the "rid" and "selectedTitle" arguments and builds the working
 * SvrStarRankDate. onActivityCreated styles the wheel and binds it to mDateList, then starts
 * observing and loading data. Each success refills mDateList and mRanksList in the same order, so
 * one wheel index gives both a title and an rrid. Confirm sets mResultFromFrag only when the
 * picked title differs from the starting one.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarRankDate
import com.brirenix.hanju.model2.data.parse.SvrStarRankDateBean
import com.brirenix.hanju.model2.lifecycle.StarRankViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView

class StarDateSelectDialogFragment: BaseDialogFragment() {
    private lateinit var mConfirmTV: TextView
    private lateinit var mCancelTV: TextView
    private lateinit var mDateTV: TextView
    private lateinit var mWheelView: WheelView

    private lateinit var mRankViewModel: StarRankViewModel
    private lateinit var mWheelAdapter: ArrayWheelAdapter<String>

    /**
     * The wheel adapter wraps this exact list object, so it is cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing the old items.
     */
    private var mDateList: MutableList<String> = mutableListOf()
    private lateinit var mSelectedDateTitle: String
    private lateinit var mSvrStarRankDate: SvrStarRankDate
    /**
     * Stays -1 when the "rid" argument is missing, and that value is still passed to
     * loadRankDateData.
     */
    private var mRid = -1
    private var mRanksList: MutableList<SvrStarRankDate>? = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SimpleDialogFrag)
        mRankViewModel = ViewModelProviders.of(this).get(StarRankViewModel::class.java)
        mRid = arguments?.getInt("rid") ?: -1
        mSelectedDateTitle = arguments?.getString("selectedTitle")?:""
        // Starts with a null rrid and the initial title. Wheel selections then change this one
        // object in place.
        mSvrStarRankDate = SvrStarRankDate(null,mSelectedDateTitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_pon_date_select_layout, container, false)
        mCancelTV = view.findViewById(R.id.cancel_tv)
        mConfirmTV = view.findViewById(R.id.confirm_tv)
        mDateTV = view.findViewById(R.id.date_tv)
        mWheelView = view.findViewById(R.id.ranking_week_wheel_view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogFragmentAligner.alignFullScreen(this)
        DialogWindowHelper.DialogThemeHelper.setWindowBackground(this, R.color.pon_dialog_bg)

        mWheelView.setTextSize(16f)
        mWheelView.setTextColorCenter(ColorUtils.getColor(R.color.pon_text_black))
        mWheelView.setTextColorOut(ColorUtils.getColor(R.color.pon_text_03))
        mWheelView.setDividerColor(ColorUtils.getColor(R.color.pon_div_01))
        mWheelView.setCyclic(false)
        mWheelView.setLineSpacingMultiplier(2.3f)
        mWheelView.setTypeface(Typeface.DEFAULT)

        // 设置原始数据
        mWheelAdapter = ArrayWheelAdapter(mDateList)
        // The list is still empty here, so the wheel shows nothing until the view model delivers
        // dates.
        mWheelView.setAdapter(mWheelAdapter)

        mDateTV.text = mSelectedDateTitle

        initViewModel()
        initListener()
    }
    private fun initListener() {
        // A tap on the root view closes the dialog without setting a result, the same as cancel.
        view?.setOnClickListener {
            safeDismiss()
        }
        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        mConfirmTV.setOnClickListener {
            // Only titles are compared. For example, start at "A", scroll to "B", then back to
            // "A", and confirm leaves the result unset.
            if (!TextUtils.equals(mSelectedDateTitle, mSvrStarRankDate.title)) {
                mResultFromFrag = mSvrStarRankDate
            }
            safeDismiss()
        }

        mWheelView.setOnItemSelectedListener {
            // Guards against an index outside the loaded list, such as any pick made before data
            // arrives.
            if (mDateList.size > it && it>=0) {
                val newItem = mDateList[it]
                mDateTV.text = newItem
                mSvrStarRankDate.title = newItem
                // Assumes mRanksList matches mDateList index for index. If mRanksList is null, the
                // rrid becomes null.
                val newRRid = mRanksList?.get(it)?.rrid
                mSvrStarRankDate.rrid = newRRid
            }
        }
    }

    private fun initViewModel() {
        mRankViewModel.getRankDateData().observe(this, object : DataObserver<SvrStarRankDateBean>() {
            override fun onError(bean: SvrStarRankDateBean?) {
                ToastUtils2.showToast(R.string.net_error_txt)
            }

            override fun onSuccess(data: SvrStarRankDateBean) {
                // A non-zero rescode is ignored: the wheel keeps its old items and no toast is
                // shown.
                if (data.rescode == 0) {
                    mDateList.clear()
                    mRanksList = data.ranks as ArrayList<SvrStarRankDate>
                    mRanksList?.forEach {
                        mDateList.add(it.title)
                    }
                    // Moves the wheel to the entry whose title equals the title passed in the
                    // arguments.
                    mWheelView.setCurrentItem(mWheelAdapter.indexOf(mSelectedDateTitle))
                    mWheelView.requestLayout()
                    mWheelView.invalidate()
                }
            }
        })
        // Loading starts only after the observer is registered, so the response reaches the
        // callbacks above.
        mRankViewModel.loadRankDateData(mRid)
    }

}
