/*
 * Shows labelled text rows for entering tags, with one empty row after any preset tags.
 * getItemCount raises the shared row count mItemNum to fit the content list. onBindViewHolder
 * fills each row from the fixed names and the content list, and focusing the last row adds another
 * row until the limit. setDefaultTags swaps in a new list and focus flag and rebinds every row.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.R
import com.brirenix.hanju.common.util.ResUtil

import java.util.ArrayList

class VContributeLabelAdapter(var mLabelContentList: MutableList<String>?) : RecyclerView.Adapter<VContributeLabelAdapter.MyViewHolder>() {


    private val mLabelNameList = ArrayList<String>() //标签名列表，标签一到标签十
    /**
     * Current row count. It starts at 2, only ever grows, and binding reads it to tell which row
     * is last.
     */
    private var mItemNum = 2
    /**
     * Caps only the rows added by focusing; a long content list can still push mItemNum past it.
     */
    private val mItemNumLimit = 10
    /**
     * Default false keeps preset tags from taking focus; it is set through setDefaultTags.
     */
    var mLabelContentFocusable = false

    init {
        createLabelNameList()
    }

    /**
     * With no list, binding never sets text or focusability, and the row count stays at mItemNum.
     */
    constructor() : this(null)

    private fun createLabelNameList() {
        mLabelNameList.add("标签一")
        mLabelNameList.add("标签二")
        mLabelNameList.add("标签三")
        mLabelNameList.add("标签四")
        mLabelNameList.add("标签五")
        mLabelNameList.add("标签六")
        mLabelNameList.add("标签七")
        mLabelNameList.add("标签八")
        mLabelNameList.add("标签九")
        mLabelNameList.add("标签十")
    }

    /**
     * Growing here keeps one empty row after the content: with 3 tags and mItemNum 2, 3 >= 2, so
     * the count becomes 4. The count is never lowered, so a shorter later list keeps the larger
     * count.
     */
    override fun getItemCount(): Int {
        if (mLabelContentList != null) {
            if (mLabelContentList!!.size >= mItemNum) {
                mItemNum = mLabelContentList!!.size + 1
            }
        }
        return mItemNum
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val labelNameNum = mLabelNameList.size

        // Only positions 0 to 9 have a name; a later row leaves labelName as the view already had
        // it.
        if (position in 0 until labelNameNum) {
            holder.labelName.text = mLabelNameList[position]
        }

        if (position == mItemNum - 1) {
            holder.labelContent.hint = ResUtil.getString(R.string.last_input_hint)
        } else {
            holder.labelContent.hint = ResUtil.getString(R.string.input_hint)
        }

        // With a null list, text and focusability stay as the recycled view left them.
        if (mLabelContentList != null) {
            if (position <= mLabelContentList!!.size - 1) {
                val labelContent = mLabelContentList!![position]
                holder.labelContent.text = Editable.Factory.getInstance().newEditable(labelContent)
                // Focusability is set only on rows with preset content; empty rows take the
                // layout's default.
                holder.labelContent.isFocusable = mLabelContentFocusable
                holder.labelContent.isFocusableInTouchMode = mLabelContentFocusable
            } else {
                // a row past the list shows none of the content an earlier list left in it
                holder.labelContent.text = null
                holder.labelContent.isFocusable = true
                holder.labelContent.isFocusableInTouchMode = true
            }
        }

        if (position == mItemNum - 1) {
            holder.labelContent.onFocusChangeListener = object : View.OnFocusChangeListener{
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    // The listener stays on the view after mItemNum grows, so position is checked
                    // again and only the current last row adds a row. From 2 rows, focusing row 1
                    // makes 3 and inserts position 2.
                    if (hasFocus && position == mItemNum - 1 && mItemNum < mItemNumLimit) {
                        mItemNum++
                        holder.labelContent.hint = ResUtil.getString(R.string.input_hint)
                        notifyItemInserted(mItemNum - 1)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_video_tag, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var labelName: TextView = view.findViewById(R.id.label_name)
        var labelContent: EditText = view.findViewById(R.id.label_content)
    }

    /**
     * Replaces the content and focus flag together, then rebinds all rows. The next getItemCount
     * grows the row count if the list needs it.
     */
    fun setDefaultTags(list: MutableList<String>, labelContentFocusable: Boolean = false) {
        mLabelContentFocusable = labelContentFocusable
        mLabelContentList = list
        notifyDataSetChanged()
    }
}
