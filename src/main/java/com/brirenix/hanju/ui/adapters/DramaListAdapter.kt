/*
 * Shows a paged list of series rows, each with a cover, text fields and a like icon, and lets the
 * user toggle a series as a favourite. Pages arrive through setPageItems (replace) or
 * appendPageItems (add), and each looks every item up in the favourites table to cache a liked
 * flag per sid before refreshing. Binding reads that cache to pick the icon. Tapping the icon runs
 * setDramaLike, which checks the table again, adds or removes the favourite and updates cache and
 * icon; tapping the row opens the series screen.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.helper.FavoriteSeriesHelper
import com.brirenix.hanju.model.provider.FavoriteSyncManager
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.manager.favorite.FavoriteSeriesSync
import com.brirenix.hanju.base.list.page.IPagePresenter
import com.brirenix.hanju.navigation.SeriesNavigator
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.b.StringUtils
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Album recyclerview adapter.
 */
class DramaListAdapter : RecyclerView.Adapter<DramaListAdapter.AlbumViewHolder>(), IPagePresenter<SeriesView2> {

    /**
     * Holds the list passed to setPageItems by reference, so a later appendPageItems adds to that
     * same list object.
     */
    private var mList: MutableList<SeriesView2> = mutableListOf()
    /** Key is drama id, value is whether like. */
    private val mDramaLikeMap: MutableMap<String, Boolean> = mutableMapOf()


    /**
     * Inflated with no parent, so the row root's XML layout attributes are not turned into layout
     * params here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(View.inflate(parent.context, R.layout.item_drama_list, null))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The adapter position is passed on because setViews uses it both for the first row's top
     * margin and for the like-click throttle key.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.setViews(position, mList[position])
    }

    /**
     * Like flags are computed for the new items only; entries for sids from earlier pages stay in
     * the map.
     */
    override fun setPageItems(items: MutableList<SeriesView2>) {
        mList = items
        addInfoToMap(items)
        notifyDataSetChanged()
    }

    /**
     * Rereads the stored favourite state for every current item and redraws all rows, so changes
     * made outside this adapter appear in the icons.
     */
    fun notifyLikeData() {
        addInfoToMap(mList)
        notifyDataSetChanged()
    }

    /**
     * Only the appended items are looked up, then the whole list is redrawn rather than just the
     * inserted range.
     */
    override fun appendPageItems(items: MutableList<SeriesView2>) {
        mList.addAll(items)
        addInfoToMap(items)
        notifyDataSetChanged()
    }

    /**
     * Runs one synchronous DAO query per item on the calling thread. A null sid becomes the
     * empty-string key, so all such items share one entry, and a later page overwrites the flag
     * for a repeated sid.
     */
    private fun addInfoToMap(list: List<SeriesView2>) {
        for (item in list) {
            val sDramaId = item.sid ?: ""
            val dramaEntity = MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(sDramaId)
            mDramaLikeMap[sDramaId] = dramaEntity != null
        }
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dramaItemRL = itemView.findViewById<RelativeLayout>(R.id.drama_item_rl)
        private val dramaAlbumIV = itemView.findViewById<ImageView>(R.id.drama_album_iv)
        private val dramaTitleTV = itemView.findViewById<TextView>(R.id.drama_title_tv)
        private val dramaStarsTV = itemView.findViewById<TextView>(R.id.drama_stars_tv)
        private val dramaIntroTV = itemView.findViewById<TextView>(R.id.drama_intro_tv)
        private val dramaLikeIV = itemView.findViewById<ImageView>(R.id.drama_like_iv)
        private val dramsIntroRl = itemView.findViewById<RelativeLayout>(R.id.drams_intro_rl)
        private val seriesUpdateTV = itemView.findViewById<TextView>(R.id.series_update_tv)
        private val seriesRateTV = itemView.findViewById<TextView>(R.id.series_rate_tv)

        /**
         * Position 0 gets a 12dp top margin and every other row is set back to 0, because recycled
         * holders keep the margin from their previous row.
         */
        fun setViews(position: Int, item: SeriesView2) {
            val itemLp = dramaItemRL.layoutParams as RelativeLayout.LayoutParams
            if (position == 0) {
                itemLp.topMargin = ImageSizer.dpToPx(itemView.context, 12f)
            } else {
                itemLp.topMargin = 0
            }
            dramaItemRL.layoutParams = itemLp

            // The resized image is cached on disk as the transformed resource, cropped to fill and
            // then given rounded corners of the px12 dimension.
            val url = ImageUrlHelper.resize(item.image, 1);
            Glide.with(itemView.context)
                    .load(url)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).transform(CenterCrop(), RoundedCorners(ResUtil.getDimension(R.dimen.px12).toInt())))
                    .into(dramaAlbumIV)

            dramaTitleTV.text = item.name
            dramaStarsTV.text = item.crew
            seriesUpdateTV.text = item.conerMemo
            // The rank is shown divided by ten, for example 87 is displayed as 8.7.
            seriesRateTV.text = (item.rank / 10.0).toString()
            // INVISIBLE keeps the intro block's space, so rows with and without a shorthand keep
            // the same layout; the text is still formatted either way.
            if (StringUtils.isEmpty(item.shorthand)) {
                dramsIntroRl.visibility = View.INVISIBLE
            } else {
                dramsIntroRl.visibility = View.VISIBLE
            }
            dramaIntroTV.text = String.format(ResUtil.getStringValue(R.string.drama_intro_text), item.shorthand)
            // A sid that is missing from the cache is drawn as not liked.
            val isLiked = mDramaLikeMap[item.sid ?: ""] ?: false
            switchDramaLikeStatus(dramaLikeIV, isLiked)

            // setDramaLike runs only when ClickThrottle.check passes for a key built from the row
            // position plus a fixed suffix, with 2800 as the interval argument.
            dramaLikeIV.setOnClickListener {
                if (ClickThrottle.getInstance().check(position.toString() + "click_collect", 2800)) {
                    setDramaLike(item, dramaLikeIV, itemView.context)
                }
            }
            // Opens the series screen with the sid (empty if null), the name, refer "album" and a
            // fixed source label, the same label used by the favourite events.
            itemView.setOnClickListener {

                val intent = SeriesNavigator.createIntent(it.context)
                intent.putExtra("seriesId", item.sid ?: "")
                intent.putExtra("series_name", item.name)
                intent.putExtra("refer", "album")
                intent.putExtra("source", "\u5267\u5355")
                SeriesNavigator.start(it.context, intent)
            }
        }
    }

    /**
     * Decides add or remove from the stored favourites table rather than the cache, so the toggle
     * follows the real stored state even if the cache is stale.
     */
    private fun setDramaLike(item: SeriesView2, dramaLikeIV: ImageView, context: Context) {
        val sDramaId = item.sid ?: ""
        val dramaEntity = MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(sDramaId)
        if (dramaEntity == null) {
            // The favourite is saved with the series item id of the latest play-history entry, or
            // 0 when the series was never played.
            val playHis = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().findLatestBySid(sDramaId)
            val itemId = playHis?.seriesItemId ?: 0
            FavoriteSeriesHelper.addFavorite(
                    sDramaId,
                    item.name,
                    item.image,
                    itemId,
                    item.conerMemo,
                    item.detailMemo
            )
            // Icon and cache are updated right after the local write. Account sync runs only when
            // logged in, while FavoriteSeriesSync.upload is called in every add case.
            switchDramaLikeStatus(dramaLikeIV, true)
            ToastUtils2.show(ResUtil.getStringValue(R.string.teleplay_like_successful))
            if (UserSession.isLoggedIn()) {
                FavoriteSyncManager.getInstance().sync(true)
            }
            mDramaLikeMap[sDramaId] = true
            FavoriteSeriesSync.getInstance().upload(sDramaId)
            EventTracker.trackEvent(context, "series_fav_count", "\u5267\u5355")
            val eventBuilder = EventBuilder.create("series_fav_click")
            eventBuilder.put("source", "\u5267\u5355")
            eventBuilder.put("sid", sDramaId)
            eventBuilder.put("series_name", item.name)
            eventBuilder.send()
        } else {
            // Removing skips FavoriteSeriesSync and the EventBuilder event, and remote deletion
            // happens only for a logged-in user.
            FavoriteSeriesHelper.removeFavorite(sDramaId)
            switchDramaLikeStatus(dramaLikeIV, false)
            ToastUtils2.show(ResUtil.getStringValue(R.string.teleplay_dislike_successful))
            if (UserSession.isLoggedIn()) {
                FavoriteSyncManager.getInstance().delete(sDramaId)
            }
            mDramaLikeMap[sDramaId] = false
            EventTracker.trackEvent(context, "series_unfav_count", "\u5267\u5355")
        }
    }

    /**
     * The liked icon has its colour filter cleared and the normal icon is tinted light blue;
     * clearing is needed because recycled icons may still carry the tint from an earlier row.
     */
    fun switchDramaLikeStatus(dramaLikeIV: ImageView, like: Boolean) {
        if (like) {
            dramaLikeIV.setImageResource(R.drawable.drama_like_selected)
            dramaLikeIV.colorFilter = null
        } else {
            dramaLikeIV.setImageResource(R.drawable.drama_like_normal)
            dramaLikeIV.setColorFilter(ColorUtils.getColor(R.color.c_girl_light_blue))
        }
    }

}
