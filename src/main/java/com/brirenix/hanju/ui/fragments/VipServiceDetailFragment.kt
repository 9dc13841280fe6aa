/*
 * Shows the details of one privilege. newInstance stores a PrivilegeDetailForAdapter in the
 * arguments bundle under "privilege". onCreateView reads it back and finds the five views, and
 * onActivityCreated then fills them, loading both images through Glide.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailForAdapter
import com.bumptech.glide.Glide

/**
 * VIP特权详情页
 */
class VipServiceDetailFragment : Fragment() {

    /**
     * Stays null until onCreateView reads it from the arguments.
     */
    private var mData: PrivilegeDetailForAdapter? = null

    private lateinit var mIcon: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    private lateinit var mIntro: TextView
    private lateinit var mImageLarge: ImageView

    /**
     * Must run after onCreateView has assigned the lateinit views, or the first access throws.
     */
    private fun bindView() {
        Glide.with(context!!).asBitmap().load(mData?.icon).into(mIcon)
        mTitle.text = mData?.title
        mSubTitle.text = mData?.subTitle
        mIntro.text = mData?.intro
        Glide.with(context!!).asBitmap().load(mData?.imageLarge).into(mImageLarge)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast is to a non-null type, so missing arguments or a missing "privilege" entry
        // throws here instead of leaving mData null.
        mData = arguments?.getSerializable("privilege") as PrivilegeDetailForAdapter
        return inflater.inflate(R.layout.fragment_vip_service_detail, container, false).apply {
            mIcon = findViewById(R.id.sv_icon)
            mTitle = findViewById(R.id.sv_title)
            mSubTitle = findViewById(R.id.sv_sub_title)
            mIntro = findViewById(R.id.sv_intro)
            mImageLarge = findViewById(R.id.sv_icon_large)
        }
    }

    companion object {
        fun newInstance(privilege: PrivilegeDetailForAdapter) : VipServiceDetailFragment {
            val args = Bundle().apply {
                // This key must match the one read in onCreateView.
                putSerializable("privilege", privilege)
            }
            val fragment = VipServiceDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
