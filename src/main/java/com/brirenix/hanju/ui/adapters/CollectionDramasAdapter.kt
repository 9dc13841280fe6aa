/*
 * Shows a paged list of collected drama albums in a RecyclerView, wrapping each DramaAlbum in a
 * CollectionDramaItem that starts unselected. The page presenter's setPageItems and
 * appendPageItems both feed addData, which appends to the inherited mDataList that every bind and
 * click reads. Binding depends on the inherited mCurrentMode: in mode 1 a row click opens
 * DramaActivity with the album's aid, and in mode 0 it toggles the row's selection and reports the
 * counts through mDeleteListener. A row's delete area asks for confirmation, then passes the item
 * to onItemsRemoved, which reaches the base class and DeleteCollectListener before the row leaves
 * the list.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.model.bean.CollectionDramaItem
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.base.list.page.IPagePresenter
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.brirenix.hanju.ui.activity.DramaActivity
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class CollectionDramasAdapter : EditableAdapter<CollectionDramaItem, CollectionDramasAdapter.CollectionDramasViewHolder>(), IPagePresenter<DramaAlbum> {
    private var mClickListener: ItemClickListener<*>? = null
    private var mdeleteCollectListener: DeleteCollectListener? = null

    init {
        initData()
    }

    private fun initData() {
        // mDataList belongs to the base class, so it is reused and cleared if present, or created
        // if not.
        if (mDataList != null) {
            mDataList.clear()
        } else {
            mDataList = arrayListOf()
        }
    }

    fun setDeleteCollectListener(listener: DeleteCollectListener){
        this.mdeleteCollectListener = listener
    }

    fun setItemClickListener(listener : ItemClickListener<*>){
        this.mClickListener = listener
    }

    fun addData(list : List<DramaAlbum>?){
        // A null or empty page adds nothing but still refreshes the whole list.
        if (list == null || list.size == 0) {
            notifyDataSetChanged()
        }else {
            for (drama in list) {
                val item = CollectionDramaItem()
                item.album = drama
                item.isSelected = false
                mDataList.add(item)
            }
            notifyDataSetChanged()
        }
    }

    override fun appendPageItems(items: MutableList<DramaAlbum>) {
        addData(items)
    }

    /**
     * Replaces the contents: the list is cleared first, so only the new page remains.
     */
    override fun setPageItems(items: MutableList<DramaAlbum>) {
        mDataList.clear()
        addData(items)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: CollectionDramasViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionDramasViewHolder {
        val view = View.inflate(parent.context, R.layout.collection_dramas_holder, null)
        return CollectionDramasViewHolder(view)
    }

    private fun deleteTip(context: Context, item: CollectionDramaItem, pos: Int){
        // The Runnable runs only on confirmation. Listeners get the item inside a one-element list
        // before it is removed from mDataList.
        ConfirmDialog.create(context, "删除收藏","是否删除收藏？","取消", "确定",null,Runnable {
            var tempDeleteArray = arrayListOf<CollectionDramaItem>()
            tempDeleteArray.add(item)
            onItemsRemoved(tempDeleteArray)
            mDataList.remove(item)
            notifyItemRemoved(pos)
            // Click lambdas keep the position they were bound with, so rows after the removed one
            // are rebound to refresh pos. For example, with 5 rows and pos 2, the size becomes 4
            // and rows 2 to 3 (count 2) rebind.
            notifyItemRangeChanged(pos,mDataList.size - pos)
            // After a deletion the click listener gets null, the same signal as a click while the
            // delete area shows.
            mClickListener?.onItemClicked(null)
        }, false).show()
    }


    override fun onItemsRemoved(deleteItems: MutableList<CollectionDramaItem>?) {
        super.onItemsRemoved(deleteItems)
        if(deleteItems != null && deleteItems.size > 0){
            // The listener is force-unwrapped, so setDeleteCollectListener must be called before
            // any non-empty removal reaches this method.
            mdeleteCollectListener!!.onDelete(deleteItems)
        }
    }


    inner class CollectionDramasViewHolder : RecyclerView.ViewHolder {

        var deleteRL : RelativeLayout
        var selectIV : ImageView
        var dramasAlbumRL : RelativeLayout
        var dramasAlbumIV : ImageView
        var dramasNumTV : TextView
        var dramasTitleTV : TextView
        var dramasIntroTV : TextView


        constructor(itemView: View) : super(itemView) {
            deleteRL = itemView.findViewById(R.id.delete_rl)
            selectIV = itemView.findViewById(R.id.select_iv)
            dramasAlbumRL = itemView.findViewById(R.id.drama_album_rl)
            dramasAlbumIV = itemView.findViewById(R.id.drama_album_iv)
            dramasNumTV = itemView.findViewById(R.id.dramas_num_tv)
            dramasTitleTV = itemView.findViewById(R.id.collect_drama_title_tv)
            dramasIntroTV = itemView.findViewById(R.id.collect_drama_intro_tv)
        }

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int){
            val params = dramasAlbumRL.layoutParams
            // The first row gets a 15dp top margin and every later row gets 10dp. The margin is
            // set in both branches because recycled holders keep their old params.
            if(pos == 0) {
                (params as RelativeLayout.LayoutParams).topMargin = ImageSizer.dpToPx(itemView.context, 15f)
            } else {
                (params as RelativeLayout.LayoutParams).topMargin = ImageSizer.dpToPx(itemView.context, 10f)
            }

            dramasAlbumRL.layoutParams = params

            val item = mDataList[pos]
            Glide.with(itemView.context)
                    .load(item.album.image?.thumb ?: "")
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                            .transform(CenterCrop(), RoundedCorners(10)))
                    .into(dramasAlbumIV)
            // The album's inner value followed by a fixed suffix.
            dramasNumTV!!.text = item.album.inner+"部"
            dramasTitleTV!!.text = item.album.title
            dramasIntroTV!!.text = item.album.intro

            // Mode 1 hides the selection mark. Mode 0 shows it, with a chosen or unchosen drawable
            // taken from isSelected. Any other mode leaves the visibility as it was.
            when(mCurrentMode){
                1 -> {
                    selectIV!!.visibility = View.GONE
                }
                0 -> {
                    selectIV!!.visibility = View.VISIBLE
                    if(item.isSelected) {
                        selectIV!!.setImageResource(R.drawable.delete_menu_choose)
                    }
                    else {
                        selectIV!!.setImageResource(R.drawable.delete_menu_unchoose)
                    }
                }
            }

            deleteRL!!.setOnClickListener {
               deleteTip(itemView.context, item, pos)
            }

            this.itemView.setOnClickListener {
                // getLocalVisibleRect is true when any part of the delete area is on screen. In
                // that case the click does nothing but notify the listener with null.
                if(deleteRL?.getLocalVisibleRect(Rect()) ?: false) {
                    mClickListener?.onItemClicked(null)
                }else {
                    if(mCurrentMode == 1) {
                        val mDrama = item.album
                        val intent = Intent()
                        intent.setClass(itemView.context,DramaActivity::class.java)
                        intent.putExtra("aid", mDrama.aid)
                        itemView.context.startActivity(intent)
                    }else {
                        val selectItem = mDataList[pos]!!
                        selectItem.toggleSelected()
                        notifyItemChanged(pos)
                        // Reports the selected count and whether every row is selected. With 3 of
                        // 3 rows selected, this passes 3 and true.
                        mDeleteListener?.onSelectDelete(getSelectedCount(), getSelectedCount() == itemCount)
                    }
                }
            }
        }
    }

    /**
     * onDelete receives the removed items after the base class has handled them.
     */
    open interface DeleteCollectListener {
        fun onDelete(deleteItems: MutableList<out CollectionDramaItem>)
    }
}
