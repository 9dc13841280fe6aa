/*
 * Shows a row of selectable tabs, one per tab type code from setData, with the tab at mSelectedPos
 * highlighted. Tapping a tab reports its type code to the listener, then moves the selection to
 * that position and redraws every tab so that only one stays highlighted.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener

class StarWorksTabAdapter : RecyclerView.Adapter<StarWorksTabAdapter.TabViewHolder>() {

    /**
     * Tab type codes in display order; each code picks its tab's label in setViews.
     */
    private var mList: List<Int> = mutableListOf()
    private var mListener: ItemClickListener<Int>? = null
    /**
     * Index of the highlighted tab, starting at the first; since it is a position, it stays the
     * same when setData supplies a new list.
     */
    private var mSelectedPos: Int = 0

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_star_works_tab, parent, false))
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.setViews(position)
    }


    /**
     * A null list is ignored and triggers no redraw.
     */
    fun setData(list: List<Int>?) {
        if (list != null) {
            mList = list
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: ItemClickListener<Int>?) {
        mListener = listener
    }


    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTabTV: TextView

        init {
            mTabTV = itemView.findViewById(R.id.tab_name)
        }

        fun setViews(pos: Int) {
            val tabType = mList[pos]
            val params = mTabTV.layoutParams as ViewGroup.MarginLayoutParams
            // The last tab gets no right margin, so the gaps fall only between tabs; with three
            // tabs, positions 0 and 1 get the _24px gap.
            if (pos == itemCount - 1) {
                params.leftMargin = 0
                params.rightMargin = 0
            } else {
                params.leftMargin = 0
                params.rightMargin = itemView.resources.getDimension(R.dimen._24px).toInt()
            }
            mTabTV.layoutParams = params
            if (mSelectedPos == pos) {
                mTabTV.setTextColor(ColorUtils.getColor(R.color.white))
                mTabTV.background = itemView.resources.getDrawable(R.drawable.title_shape_bg)
            } else {
                mTabTV.setTextColor(ColorUtils.getColor(R.color.main_color_text_148))
                mTabTV.background = itemView.resources.getDrawable(R.drawable.white_bg_6dp)
            }
            // Codes other than 1, 2 and 3 set no text.
            when (tabType) {
                1 -> mTabTV.text = ResUtil.getStringValue(R.string.star_play_tab_video)
                2 -> mTabTV.text = ResUtil.getStringValue(R.string.star_play_tab_title)
                3 -> mTabTV.text = ResUtil.getStringValue(R.string.star_play_tab_pdf)
            }

            // The listener receives the type before the selection changes; notifyDataSetChanged
            // then rebinds all tabs, so the old tab loses its highlight and the new one gains it.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mListener?.onItemClicked(tabType)
                    mSelectedPos = pos
                    notifyDataSetChanged()
                }
            })
        }
    }
}
