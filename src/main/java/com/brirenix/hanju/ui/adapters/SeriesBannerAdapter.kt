/*
 * Builds the pages of a pager-style banner of drama albums from mBannerList, which comes from the
 * base class, with the page count tracking that list's size. Each page inflates a poster layout,
 * loads the album's card image cropped with rounded corners, and fills in the title, intro and
 * count. The shadow view is resized by a posted ViewHeightSync once the image has been laid out. A
 * tap opens DramaActivity with the album's aid, then notifies the optional listener.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.activity.DramaActivity
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 合集 BANNER 适配器
 */

class SeriesBannerAdapter<T> : BaseBannerAdapter<T>() {

    private var mClickListener: ItemClickListener2<Any>? = null

    /**
     * instantiateItem returns the inflated view itself as the page key, so the View check matches
     * and that view is detached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }


    override fun getCount(): Int {
        return mBannerList.size
    }

    /**
     * The page key is the view itself, so an equality check is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent so it can be added to the container explicitly below.
        val itemView = View.inflate(container.context, R.layout.item_series_poster, null)
        val image = itemView.findViewById<ImageView>(R.id.drama_album_iv)
        val bgView = itemView.findViewById<View>(R.id.shadow_view)
        val title = itemView.findViewById<TextView>(R.id.drama_title)
        val subtitle = itemView.findViewById<TextView>(R.id.drama_intro)
        val suffix = itemView.findViewById<TextView>(R.id.drama_count)
        container.addView(itemView as View)
        // 高度同步
        image.post(ViewHeightSync(bgView, image))
        // 内容显示
        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(ResUtil.getDimension(R.dimen.px10_750).toInt()))
        // Out-of-range positions leave the page empty, but it still gets the click handler.
        if (position in mBannerList.indices) {
            // Casts each banner item to DramaAlbum; an item of any other type throws
            // ClassCastException.
            val item = mBannerList[position] as DramaAlbum
            Glide.with(image.context).load(item.image?.card).apply(options).into(image)
            title.text = item.title
            subtitle.text = item.intro
            // For example, inner = 12 shows as "12部".
            suffix.text = "${item.inner}部"
        }

        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Looks the album up again at tap time, so the page opens whatever item sits at
                // that position then.
                val album = mBannerList[position] as DramaAlbum
                //打开专辑视频
                itemView.context.startActivity(Intent(itemView.context, DramaActivity::class.java).apply {
                    putExtra("aid", album.aid)
                })
                // Runs after the activity start is requested and passes the raw list item with its
                // position.
                mClickListener?.onClick(mBannerList[position], position)
            }

        })

        return itemView
    }

    override fun getDuration(t: T): Int {
        return 3000
    }

    /**
     * Passing null clears the listener.
     */
    fun setItemClickListener(listener: ItemClickListener2<Any>?) {
        mClickListener = listener
    }
    override fun getImageUrl(t: T): String {
        TODO("Not yet implemented")
    }

    override fun getRadius(): Int {
        TODO("Not yet implemented")
    }

    override fun isAd(t: T): Boolean {
        TODO("Not yet implemented")
    }

    override fun setPadding(view: View) {
        TODO("Not yet implemented")
    }

    override fun getBannerTitle(t: T): String {
        TODO("Not yet implemented")
    }


}
