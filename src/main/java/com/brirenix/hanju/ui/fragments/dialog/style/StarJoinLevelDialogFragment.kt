/*
 * Shows a full-screen dialog about a fan's standing with a star: the star's name, two remote icons
 * and the fan's serial number in styled text. onCreate reads the "fan" and "star_name" arguments,
 * onCreateView binds the views, and onActivityCreated fills them and wires the listeners, so that
 * order of lifecycle calls is required. The confirm text and the close area both only dismiss the
 * dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StarJoinLevelDialogFragment : BaseDialogFragment() {
    private lateinit var mCloseLL: LinearLayout
    private lateinit var mLevelIV: ImageView
    private lateinit var mStarNameTV: TextView
    private lateinit var mFansPosTV: TextView
    private lateinit var mJoinLevelIV: ImageView
    private lateinit var mConfirmTV: TextView
    private lateinit var mStarName: String
    private lateinit var mFan: SvrStarFan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.dialog_fullscreen)
        // The "fan" argument must be present and be an SvrStarFan, because the non-null cast
        // throws when the argument is missing.
        mFan = arguments?.getSerializable("fan") as SvrStarFan
        // A missing "star_name" becomes an empty string, so the format below still runs and
        // inserts nothing.
        mStarName = arguments?.getString("star_name") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery,
        // which attaches the returned root itself.
        var root: View = inflater.inflate(R.layout.dialog_fragment_star_join_level, container, false)
        mCloseLL = root.findViewById(R.id.close_ll)
        mLevelIV = root.findViewById(R.id.level_iv)
        mStarNameTV = root.findViewById(R.id.star_name_tv)
        mFansPosTV = root.findViewById(R.id.star_fans_pos_tv)
        mJoinLevelIV = root.findViewById(R.id.star_join_level_iv)
        mConfirmTV = root.findViewById(R.id.confirm_tv)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val themeResId = R.color.transparent
        DialogWindowHelper.DialogThemeHelper.applyTheme(this, themeResId)
        // Inserts the star name into the star_join_name resource template.
        val content = String.format(ResUtil.getStringValue(R.string.star_join_name), mStarName)
        mStarNameTV.text = content
        // context!! requires the fragment to be attached here. DiskCacheStrategy.ALL caches both
        // the source and the transformed image on disk.
        Glide.with(context!!)
                .load(mFan.levelIcon)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mLevelIV)
        Glide.with(context!!)
                .load(mFan.titleIcon)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mJoinLevelIV)
        // This must run after onCreateView, because it writes to mFansPosTV.
        setStarFansPosTV()
        initListener()
    }

    private fun initListener() {
        mConfirmTV.setOnClickListener{
            safeDismiss()
        }
        mCloseLL.setOnClickListener {
            safeDismiss()
        }
    }

    private fun setStarFansPosTV() {
        val pos = mFan.serial
        val prefix = ResUtil.getStringValue(R.string.star_join_pos)
        val content = String.format(prefix, pos)
        val span = SpannableString(content)
        // The serial number is highlighted starting right after the first character
        val startIndex = 1
        // The end index is exclusive, so the span covers exactly the digits. For example, serial
        // 125 has 3 digits, so endIndex = 1 + 3 = 4 and characters 1 to 3 are styled. This only
        // lines up if the template puts the number right after its first character.
        val endIndex = startIndex + pos.toString().length
        // The single-argument AbsoluteSizeSpan takes pixels, so the dimension is truncated to an
        // Int pixel size.
        val textSize = ResUtil.getDimension(R.dimen.text_18).toInt()
        // All three spans share one range. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge from picking up the styling.
        span.setSpan(AbsoluteSizeSpan(textSize),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.fans_pos)),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mFansPosTV.setText(span)
    }


}
