/*
 * Shows a single-choice dialog. The option rows are the children of rl_content, and confirming
 * turns the chosen row into a result. onCreateView inflates and binds the views. onActivityCreated
 * then wires the listeners and preselects row 0. Row clicks go through setViewSelect, which
 * records the index in mSelected. Confirm reads that index into mResultFromFrag, while cancel
 * dismisses without setting it.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StyleRes

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils

class SuperManagerDialogFragment : BaseDialogFragment() {

    private lateinit var mContentRL : RelativeLayout
    private lateinit var mConfirmTV : TextView
    private lateinit var mCancelTV : TextView
    private lateinit var mTitleTV :TextView
    private var bundle : Bundle? = null

    private var layoutId = R.layout.fragment_super_manager_dialog
    /**
     * Index of the highlighted row; only setViewSelect changes it.
     */
    private var mSelected = 0

    private fun initListener() {

        // Each listener captures its own k, so the first child is index 0, the second 1, and so
        // on.
        for (k in 0 until mContentRL.childCount) {
            mContentRL.getChildAt(k).setOnClickListener {
                setViewSelect(k)
            }
        }
        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        mConfirmTV.setOnClickListener {
            // Maps the row to a ban length: index 2 yields 7, index 3 yields a string instead of a
            // number, and any other index leaves mResultFromFrag unchanged.
            when (mSelected) {
                0 -> {
                    // 1天
                    mResultFromFrag = 1
                }
                1 -> {
                    //3天
                    mResultFromFrag = 3
                }
                2 -> {
                    //7天
                    mResultFromFrag = 7
                }
                3 -> {
                    //拉黑永久
                    mResultFromFrag = "ban_time_forever"
                }
            }
            safeDismiss()

        }
    }

    @StyleRes
    protected fun getThemeStyle(): Int {
        return R.style.DialogFullScreenTheme
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        setViewSelect(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, getThemeStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A caller may pass another layout id under "layout"; it still needs rl_content,
        // tv_confirm and tv_cancel for the lookups below.
        bundle = arguments
        if (bundle != null) {
            layoutId = bundle!!.getInt("layout", R.layout.fragment_super_manager_dialog)
        }
        var rootView = inflater.inflate(layoutId, container, false)
        mContentRL = rootView.findViewById(R.id.rl_content)
        mConfirmTV = rootView.findViewById(R.id.tv_confirm)
        mCancelTV = rootView.findViewById(R.id.tv_cancel)
        return rootView
    }

    /**
     * Each child of rl_content is treated as a RelativeLayout whose first child is the label
     * TextView and whose second is the selection mark. The chosen row gets the highlight colour
     * and a visible mark, and every other row is greyed with its mark gone.
     */
    fun setViewSelect(index : Int) {
        for (i in 0 until mContentRL.childCount) {
            if (i == index) {
                try {
                    (mContentRL.getChildAt(index) as RelativeLayout).apply {
                        isSelected = true
                        (getChildAt(0) as TextView).setTextColor(ColorUtils.getColor(R.color.mine_text_2))
                        getChildAt(1).visibility = View.VISIBLE
                        // Set inside the try, so mSelected changes only if the row's casts
                        // succeed.
                        mSelected = index
                    }
                }catch (e : Exception) {
                    e.printStackTrace()
                }
            }else {
                (mContentRL.getChildAt(i) as RelativeLayout).apply {
                    isSelected = false
                    getChildAt(1).visibility = View.GONE
                    try {
                        (getChildAt(0) as TextView).setTextColor(ColorUtils.getColor(R.color.res_color_text_6))
                    }catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }


    }


}
