/*
 * Lists a star's bill records of one type, read from the "star_id" and "type" arguments, as rows
 * with avatar, nick, description, value and date. Pages are requested from an activity-scoped
 * StarBillsViewModel and come back through its billsData, which every list of the activity
 * observes, so each list keeps only the pages of its own type. The first load runs in the first
 * onActivityCreated through refreshData. After that, the scroll listener asks for mNextPage
 * whenever the list cannot scroll further down, gated by the loading, more and loaded flags.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.logic.date.DateFormatUtil
import com.brirenix.hanju.model2.data.bean.PageItem
import com.brirenix.hanju.model2.data.parse.SvrStarBill
import com.brirenix.hanju.model2.lifecycle.StarBillsViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * One list of a star's bills screen: the gift records (type 1) or the fans experience records
 * (type 2) of the star, loaded page by page as the list is scrolled to its end. The pages come
 * through the screen's StarBillsViewModel, which both lists share.
 */
class StarBillsFragment : LazyLoadFragment() {

    companion object {
        @JvmStatic
        fun newInstance(starId: Int, type: Int): StarBillsFragment {
            val fragment = StarBillsFragment()
            fragment.arguments = Bundle().apply {
                putInt("star_id", starId)
                putInt("type", type)
            }
            return fragment
        }
    }

    /**
     * -1 and 1 are the defaults when the arguments lack these keys.
     */
    private var mStarId = -1
    private var mType = 1
    /**
     * Taken from the page number of the last accepted page plus one, not counted locally.
     */
    private var mNextPage = 1
    private var mHasMore = true
    private var mLoading = false
    /**
     * Set by the first refreshData; it keeps a recreated view from loading page 1 again and keeps
     * scrolling from loading before the first request.
     */
    private var mLoaded = false

    private lateinit var mViewModel: StarBillsViewModel
    private lateinit var mListRV: RecyclerView
    private lateinit var mEmptyTV: TextView
    private var mEmptyText: CharSequence? = null
    private val mAdapter = BillsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStarId = arguments?.getInt("star_id", -1) ?: -1
        mType = arguments?.getInt("type", 1) ?: 1
        mViewModel = ViewModelProviders.of(requireActivity()).get(StarBillsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_star_bills, container, false)
        mListRV = root.findViewById(R.id.star_bills_rv)
        mEmptyTV = root.findViewById(R.id.star_bills_empty_tv)
        // The layout's own empty text is saved so it can be restored after a load failure replaced
        // it.
        mEmptyText = mEmptyTV.text
        mListRV.layoutManager = LinearLayoutManager(context)
        mListRV.adapter = mAdapter
        mListRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on each scroll event at the bottom; loadNextPage's flags decide whether a
                // request goes out.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage()
                }
            }
        })
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.billsData.observe(viewLifecycleOwner, object : DataObserver<PageItem>() {
            override fun onSuccess(data: PageItem) {
                // Both lists share the view model, so a page of the other list is skipped.
                if (data.type != mType) {
                    return
                }
                mLoading = false
                val bills = data.bean?.bills ?: emptyList<SvrStarBill>()
                if (data.isFirstPage) {
                    mAdapter.setData(bills)
                } else {
                    mAdapter.appendData(bills)
                }
                // Needs both a more flag of 1 and a nonempty page; e.g. more 1 with zero bills
                // still stops paging.
                mHasMore = data.bean?.more == 1 && bills.isNotEmpty()
                // e.g. a first page numbered 1 sets the next request to page 2.
                mNextPage = data.page + 1
                mEmptyTV.text = mEmptyText
                mEmptyTV.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(data: PageItem?) {
                // Skips the error when no request of this list is pending or when it carries the
                // other type; a null error counts as this list's.
                if (!mLoading || (data != null && data.type != mType)) {
                    return
                }
                mLoading = false
                // Rows already shown stay; the failure text replaces the empty text only on an
                // empty list.
                if (mAdapter.itemCount == 0) {
                    mEmptyTV.setText(R.string.star_bills_load_failed)
                    mEmptyTV.visibility = View.VISIBLE
                }
            }
        })
        if (!mLoaded) {
            refreshData()
        }
    }

    /** Loads the list again from its first page. */
    fun refreshData() {
        mLoaded = true
        mLoading = true
        // mNextPage is not reset here; the first-page response sets it.
        mHasMore = true
        mViewModel.loadBills(mStarId, mType, 1)
    }

    private fun loadNextPage() {
        if (mLoading || !mHasMore || !mLoaded) {
            return
        }
        mLoading = true
        mViewModel.loadBills(mStarId, mType, mNextPage)
    }

    private class BillsAdapter : RecyclerView.Adapter<BillViewHolder>() {
        private val mBills = mutableListOf<SvrStarBill>()

        fun setData(bills: List<SvrStarBill>) {
            mBills.clear()
            mBills.addAll(bills)
            notifyDataSetChanged()
        }

        fun appendData(bills: List<SvrStarBill>) {
            val start = mBills.size
            mBills.addAll(bills)
            // Only the added range is announced, so existing rows are not rebound.
            notifyItemRangeInserted(start, bills.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_star_bill, parent, false)
            return BillViewHolder(view)
        }

        override fun getItemCount(): Int = mBills.size

        override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
            holder.bind(mBills[position])
        }
    }

    private class BillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mAvatarIV: ImageView = itemView.findViewById(R.id.star_bill_avatar_iv)
        private val mNickTV: TextView = itemView.findViewById(R.id.star_bill_nick_tv)
        private val mDescTV: TextView = itemView.findViewById(R.id.star_bill_desc_tv)
        private val mValueTV: TextView = itemView.findViewById(R.id.star_bill_value_tv)
        private val mTimeTV: TextView = itemView.findViewById(R.id.star_bill_time_tv)

        fun bind(bill: SvrStarBill) {
            Glide.with(itemView.context).load(bill.avatar)
                    .apply(RequestOptions.circleCropTransform()).into(mAvatarIV)
            mNickTV.text = bill.nick
            mDescTV.text = bill.desc
            // e.g. a value of 20 shows as +20.
            mValueTV.text = "+${bill.value}"
            // A time of 0 or less shows nothing rather than a formatted date.
            mTimeTV.text = if (bill.time > 0) DateFormatUtil.formatDate(bill.time) else ""
        }
    }
}
