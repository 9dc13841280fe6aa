/*
 * Shows up to three fan avatars in three image slots inflated into this LinearLayout. initView
 * captures the slots and their right margins from the layout, and sets each slot's colour and a
 * width of 1. setTopThreeFans loads each avatar through Glide with a circle crop and makes the
 * filled slots visible. It then zeroes the right margin of the last filled slot.
 */
package com.brirenix.hanju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.model2.data.parse.SvrStarFans
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 支持从右向左显示top3粉丝
 */
class TopThreeFansRightToLeftView : LinearLayout {

    private lateinit var  mFirstFan: CornerImageView
    private lateinit var  mSecondFan: CornerImageView
    private lateinit var  mThirdFan: CornerImageView
    /**
     * Right margins from the inflated layout, restored at the start of each setTopThreeFans call
     * because an earlier call may have set them to zero.
     */
    private var mFirstFanRightMargin = 0
    private var mSecondFanRightMargin = 0

    constructor(context: Context) : super(context) {
        initView(this.context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(this.context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr : Int) : super(context, attributeSet, defStyleAttr) {
        initView(this.context)
    }

    private fun initView(context: Context) {
        // With attachToRoot true the layout is added to this view, so findViewById on the result
        // finds the three slots.
        val parentView = LayoutInflater.from(context).inflate(R.layout.sub_detail_top_three_fans, this, true)
        mFirstFan = parentView.findViewById(R.id.fans_first)
        mSecondFan = parentView.findViewById(R.id.fans_second)
        mThirdFan = parentView.findViewById(R.id.fans_third)
        mFirstFanRightMargin = (mFirstFan.layoutParams as LayoutParams).rightMargin
        mSecondFanRightMargin = (mSecondFan.layoutParams as LayoutParams).rightMargin
        mFirstFan.setColor(ColorUtils.getColor(R.color.hj_gray_ea))
        mFirstFan.setWitdth(1)
        mSecondFan.setColor(ColorUtils.getColor(R.color.hj_gray_ea))
        mSecondFan.setWitdth(1)
        mThirdFan.setColor(ColorUtils.getColor(R.color.hj_gray_ea))
        mThirdFan.setWitdth(1)
    }

    fun setTopThreeFans(topFans: List<SvrStarFans>?) {
        // A null or empty list returns early, leaving visibility and images as they were.
        if(topFans == null || topFans.isEmpty()) {
            return
        }
        this.visibility = View.VISIBLE
        val context = this.context?:return
        mFirstFan.visibility = View.VISIBLE
        Glide.with(context).load((topFans[0]).avatar).apply(RequestOptions.circleCropTransform()).into(mFirstFan)
        // Both margins are restored first, so a longer list than the previous one regains the
        // spacing between slots.
        setRightMargin(mFirstFan, mFirstFanRightMargin)
        setRightMargin(mSecondFan, mSecondFanRightMargin)
        if(topFans.size <=1) {
            // With one fan the first slot is the last one shown, so it loses its trailing margin;
            // the other slots' visibility is not changed.
            setRightMargin(mFirstFan, 0)
            return
        }
        mSecondFan.visibility = View.VISIBLE
        Glide.with(context).load((topFans[1]).avatar).apply(RequestOptions.circleCropTransform()).into(mSecondFan)
        if(topFans.size <=2 ) {
            // With two fans the second slot is the last one shown and loses its trailing margin.
            setRightMargin(mSecondFan, 0)
            return
        }
        mThirdFan.visibility = View.VISIBLE
        // Only the first three entries are used; later entries are ignored.
        Glide.with(context).load((topFans[2]).avatar).apply(RequestOptions.circleCropTransform()).into(mThirdFan)
    }

    private fun setRightMargin(view: CornerImageView, margin: Int) {
        // The cast requires LinearLayout.LayoutParams; the params are changed in place and
        // reassigned so the view picks up the new margin.
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.rightMargin = margin
        view.layoutParams = layoutParams
    }

}
