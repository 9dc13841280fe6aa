/*
 * Shows a centered notice for a star level upgrade, built from a SvrUpgradeBean passed under the
 * "upgrade" argument. onCreate reads the bean, onCreateView binds the views, and onActivityCreated
 * fills in the text and loads the icon. Only the confirm button is wired to close the dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.SvrUpgradeBean
import com.brirenix.hanju.common.util.ResUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StarUpgradeDialogFragment: BaseDialogFragment() {

    private lateinit var mSvrUpgradeBean: SvrUpgradeBean

    private lateinit var mLevelIV: ImageView
    private lateinit var mLevelExplainTV: TextView
    private lateinit var mConfirmTV: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CommonCenterDialogStyle)
        // The bean is read here, before the view exists, so it is ready when onActivityCreated
        // formats the text.
        mSvrUpgradeBean = arguments?.getSerializable("upgrade") as SvrUpgradeBean
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // upgrade_hit is given the level, the star name and the title in that order, so its
        // placeholders must match that order.
        val levelStr = String.format(ResUtil.getStringValue(R.string.upgrade_hit),mSvrUpgradeBean.level,
            mSvrUpgradeBean.starName, mSvrUpgradeBean.title)
        mLevelExplainTV.text = levelStr
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, so
        // showing the same icon again can load it from the disk cache.
        Glide.with(context!!).load(mSvrUpgradeBean.upgradeIcon)
            .apply(RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(mLevelIV)
        initListener()
    }

    private fun initListener() {
        // Confirm is the only close action this dialog sets up.
        mConfirmTV.setOnClickListener {
            safeDismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_star_upgrade, container, false)

        mLevelIV = view.findViewById(R.id.level_iv)
        mLevelExplainTV = view.findViewById(R.id.level_explain_tv)
        mConfirmTV = view.findViewById(R.id.confirm_tv)

        return view
    }
}
