/*
 * Shows a multi-choice dialog where each row of rl_content toggles on or off on its own, and
 * returns the on/off states when confirmed. mSettingList holds one Boolean per row index and is
 * the state shared by setViewSelect and the confirm listener. At start, onActivityCreated wires
 * the listeners, seeds rows 0 and 1 and toggles both. As a result both rows open selected. Confirm
 * passes the map as mResultFromFrag; cancel dismisses without it.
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

class SuperManagerSettingDialogFragment : BaseDialogFragment() {

    private lateinit var mContentRL : RelativeLayout
    private lateinit var mConfirmTV : TextView
    private lateinit var mCancelTV : TextView
    private lateinit var mTitleTV :TextView
    private var bundle : Bundle? = null

    /**
     * Keyed by row index, where true means selected; only keys 0 and 1 are seeded.
     */
    private var mSettingList = HashMap<Int,Boolean>()

    private var layoutId = R.layout.fragment_super_manager_setting_dialog


    private fun initListener() {

        for (k in 0 until mContentRL.childCount) {
            mContentRL.getChildAt(k).setOnClickListener {
                 setViewSelect(k)
            }
        }
        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        mConfirmTV.setOnClickListener {
           // Assigns the map itself, not a copy, so the result is the same object this fragment
           // keeps toggling.
           mResultFromFrag = mSettingList
            safeDismiss()
        }
    }

    private  fun initMap() {
        mSettingList.put(0,false) //true 为选中，false 为不选择
        mSettingList.put(1,false)
    }



    @StyleRes
    protected fun getThemeStyle(): Int {
        return R.style.DialogFullScreenTheme
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        // Either way both rows start selected: initMap stores false and each toggle below flips it
        // to true.
        initMap()
        setViewSelect(0)
        setViewSelect(1)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, getThemeStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        bundle = arguments
        if (bundle != null) {
            layoutId = bundle!!.getInt("layout", R.layout.fragment_super_manager_setting_dialog)
        }
        var rootView = inflater.inflate(layoutId, container, false)
        mContentRL = rootView.findViewById(R.id.rl_content)
        mConfirmTV = rootView.findViewById(R.id.tv_confirm)
        mCancelTV = rootView.findViewById(R.id.tv_cancel)
        return rootView
    }

    /**
     * Although it loops over every child, only the row at index is touched. Its stored state is
     * flipped, and an absent key becomes true. The row is then restyled from the new value:
     * highlight colour and visible mark for true, grey with the mark gone for false.
     */
    fun setViewSelect(index : Int) {
        for (i in 0 until mContentRL.childCount) {
            if (i == index) {
                // Rows are expected to be RelativeLayouts with the label TextView first and the
                // mark second.
                try {
                   val  state: Boolean? = mSettingList.get(index)
                    if (state!= null) {
                        mSettingList.put(index,!state)
                    }else {
                        mSettingList.put(index,true)
                    }
                    var boolean = mSettingList.get(index)
                    if (boolean == true) {
                        (mContentRL.getChildAt(index) as RelativeLayout).apply {
                            isSelected = true
                            (getChildAt(0) as TextView).setTextColor(ColorUtils.getColor(R.color.mine_text_2))
                            getChildAt(1).visibility = View.VISIBLE
                        }
                    }else {
                        (mContentRL.getChildAt(index) as RelativeLayout).apply {
                            isSelected = false
                            getChildAt(1).visibility = View.GONE
                            (getChildAt(0) as TextView).setTextColor(ColorUtils.getColor(R.color.res_color_text_6))
                        }
                    }
                }catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }


    }


}
