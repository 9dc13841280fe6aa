/*
 * Shows a paged, pull-to-refresh list of topics for one square board, in a layout style (A or B)
 * chosen by the server with the first page of data. onCreate sets up the view model observer and
 * the page agent, and onCreateView finds the views. onActivityCreated then builds the adapter,
 * separator decoration, refresh handler and publish button, and asks the agent for the first page.
 * Page data flows from the view model's LiveData through the observer into the agent and the
 * adapter, and the observer also keeps the board used for creating topics. When the create-topic
 * screen returns result code 1, the new topic is fetched and inserted at the top of the list.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.CheckBoardResult
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.data.parse.RefBoard
import com.brirenix.hanju.model2.data.parse.SvrSquareBoard
import com.brirenix.hanju.model2.lifecycle.TopicSquareViewModel
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.base.ui.ThrottledClickListener
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.tools.other.LinearItemDecoration
import com.brirenix.hanju.ui.activity.CreateTopicActivity
import com.brirenix.hanju.ui.adapters.TopicSquareAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.analytics.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.report.page.PageSourceHelper
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.launch
import org.litepal.LitePalApplication

class TopicSquareABTestFragment : Fragment() {

    /**
     * Board from the most recent page data. While it is null, the publish button does nothing, and
     * addNewTopic fails on its non-null assertions.
     */
    private var mBoard : SvrSquareBoard? = null
    /**
     * Layout style: 2 is the B variant and anything else is A. It is set once, from the first
     * page's abstyle, and defaults to 1.
     */
    private var mTestType = 1

    private lateinit var mTopicSquareVM : TopicSquareViewModel
    private lateinit var mPageAgent : PageRequestAgent<TopicInfo>

    private lateinit var mLoginScopeCoroutines : LoginScopeCoroutines
    private lateinit var mDialogCenter : DialogFragmentCenter



    /**
     * Stays true until the first non-null page is handled, so the style and the show event are set
     * only once.
     */
    private var mInitData = true
    private lateinit var mRefreshLayout : HJRefreshLayout
    private lateinit var mAdapter: TopicSquareAdapter
    private lateinit var mRecyclerView: PosWatcherRecyclerView
    private var mVideoPlayUtil : TopicVideoPlayUtil? = null
    private lateinit var mCommitIV: ImageView


    /**
     * Fetches the created topic through AppDispatchers.call and ignores a null result. rescode -4
     * removes the tid from the adapter. Otherwise the topic is tagged with the current board and
     * placed at row 0.
     */
    private fun addNewTopic(tid : Int){
        lifecycleScope.launch {
            val result = AppDispatchers.call {
                ServiceFactory.create(CollectionTopicService::class.java).fetchTopic(tid)
            }
            if (result != null) {
                if (result.rescode == -4) {
                    mAdapter.deleteTopic(tid)
                }else{
                    result.topic?.let {
                        if(mBoard?.cateId == 3){
                            // 分类 3 使用 bid
                            it.refBoard = RefBoard(mBoard?.bid.toString(),mBoard!!.cateId,mBoard?.title!!)
                        }else{
                            // In every category but 3, the board's sid is used, and both sid and
                            // title must be non-null.
                            it.refBoard = RefBoard(mBoard?.sid!!,mBoard!!.cateId,mBoard?.title!!)
                        }
                        // Only row 0 is notified, so the existing rows keep their state, and the
                        // scroll brings the new topic into view.
                        mAdapter.mTopicLists.add(0, it)
                        mAdapter.notifyItemInserted(0)
                        mRecyclerView.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * Passes the board id twice: as its raw value under "bid" and as text under "board_id". The
     * media permissions and failure text come from the board check. The click event is sent before
     * the activity starts.
     */
    private fun go2CreateTopic(result: CheckBoardResult) {
        var cIntent = Intent()
        cIntent.setClass(context!!, CreateTopicActivity::class.java)
        cIntent.putExtra("bid", mBoard?.bid)
        cIntent.putExtra("src", "topic_square")
        cIntent.putExtra("name", "")
        cIntent.putExtra("type", "")
        cIntent.putExtra("board_id", mBoard?.bid.toString())
        cIntent.putExtra("boardAllowMedia", result.boardAllowMedia)
        cIntent.putExtra("userAllowMedia", result.userAllowMedia)
        cIntent.putExtra("userFailDoc", result.userFailDoc)
        handleCreateTopicSSDState()
        startActivityForResult(cIntent, CREATE_TOPIC)
    }

    /**
     * Records a bbs_topic_creation_click event carrying the current board id.
     */
    private fun handleCreateTopicSSDState() {
        var eventBuilder = EventBuilder.create("bbs_topic_creation_click")
        eventBuilder.addParam("btype", "")
        eventBuilder.addParam("", mBoard?.bid.toString())
        eventBuilder.addParam("bname", "")
        eventBuilder.send()
    }

    companion object {
        private const val PARAM_KEY = "test_type"
        /**
         * Request code that onActivityResult matches to find the create-topic reply.
         */
        private const val CREATE_TOPIC = 666
        /**
         * No arguments are set, so mTestType starts at 1 until the first page arrives.
         */
        fun newInstance(): TopicSquareABTestFragment {
            return TopicSquareABTestFragment()
        }
    }
    /**
     * Returns 1 until the first page sets the style from abstyle.
     */
    fun getSquareType() = mTestType

    /**
     * Runs after onCreateView, so the views exist, and after onCreate, so mPageAgent exists. The
     * video helper is created first because the adapter is handed it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mVideoPlayUtil = TopicVideoPlayUtil(mRecyclerView, 0, "topic_square", this)
        context!!.let { context->
            mAdapter = TopicSquareAdapter(context, mTestType, lifecycleScope)
            mAdapter.mVideoPlayUtil = mVideoPlayUtil
            mRecyclerView.layoutManager = LinearLayoutManager(context)
            mRecyclerView.adapter = mAdapter;
            mRecyclerView.itemAnimator = null;

            // mTestType is read on every draw and layout pass, so the separators appear once the
            // first page switches the style to 2.
            val itemDecoration = object : LinearItemDecoration(0, 1, 16){
                override fun onDraw(c: Canvas, parent: RecyclerView) {
                    if(mTestType != 2){
                        return
                    }
                    super.onDraw(c, parent)
                }

                override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                    if(mTestType != 2){
                        // In style A, rows get zero offsets, so there are no gaps or separators.
                        outRect.set(0, 0, 0, 0)
                        return
                    }
                    super.getItemOffsets(outRect, position, parent)
                }
            }
            itemDecoration.setPaintStyle(ColorUtils.getColor(R.color.black_ff666666))
            mRecyclerView.addItemDecoration(itemDecoration)


            mPageAgent.attachRecyclerView(mRecyclerView)
            mPageAgent.attachAdapter(mAdapter)
            // loadData below ignores pageSize and passes only the page number to the view model.
            mPageAgent.setPageSize(3)
            // the first page (the agent asks for page 1 as its next page)
            mPageAgent.loadMore()

            mRefreshLayout.setPtrHandler(object : PtrHandler {
                // Reloads page 1 with the refresh flag true. On success, the observer ends the
                // refresh; on failure, the agent is told and the refresh ends as failed.
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    lifecycleScope.launch {
                        val isSuccess = mTopicSquareVM.loadTopicSquarePageLiveData(1, true)
                        if (!isSuccess) {
                            mPageAgent.onLoadFailed()
                            mRefreshLayout.completeRefreshSilently(false)
                        }
                    }
                }

                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    // A pull starts only when the content is at its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                }

            })

            // The board check needs a known board id. Only a CheckBoardResult reply opens the
            // editor, and any other result is dropped.
            mCommitIV.setOnClickListener(object : ThrottledClickListener(TopicSquareABTestFragment::class.java.simpleName, 500){
                override fun onThrottledClick(v: View?) {
                    var param = Bundle()
                    param.putString("from", PageSourceHelper.getSource("", ""))
                    param.putString("bindEntry", "")

                    mBoard?.bid?.let {
                        mLoginScopeCoroutines.loginAndModifyAndBoardCheckAndBindPhone(it, activity!!, mDialogCenter, param, true, object : LoginScopeCoroutines.CheckBoardCreateTopicCallback{
                            override fun onComplete(result: Any?) {
                                if (result !is CheckBoardResult) {
                                    return
                                }
                                go2CreateTopic(result)
                            }
                        })
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The create screen signals success with result code 1. The data intent must be present; a
        // missing tid becomes 0.
        if (CREATE_TOPIC == requestCode && resultCode == 1) {
            lifecycleScope.launch {
                val tid = data!!.getIntExtra("tid", 0)
                addNewTopic(tid)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both helpers need the host to be a FragmentActivity.
        mLoginScopeCoroutines = LoginScopeCoroutines(context as FragmentActivity)
        mDialogCenter = DialogFragmentCenter(context as FragmentActivity)

        // When the fragment is attached, the view model is scoped to the activity and shared with
        // its other users. Otherwise it falls back to this fragment's scope.
        mTopicSquareVM = if(activity == null){
            ViewModelProvider(this).get(TopicSquareViewModel::class.java)
        }else{
            ViewModelProvider(activity!!).get(TopicSquareViewModel::class.java)
        }
        // Observing with this fragment as owner delivers values only once it is started, after
        // mAdapter and mRefreshLayout are set. Every emission ends the refresh as a success, and
        // the adapter is fully redrawn even when the data is null.
        mTopicSquareVM.mTopicSquarePageLiveData.observe(this, Observer{
            mRefreshLayout.completeRefreshSilently(true)
            if(it != null && it.data != null){
                mBoard = it.data!!.board

                if(mInitData){
                    // For example, abstyle 2 gives mTestType 2, the event bbs_square_show_B and
                    // visible separators. A null abstyle or 1 gives style A and bbs_square_show_A.
                    mTestType = it.data!!.abstyle ?: 1
                    mAdapter.type = mTestType
                    val key = if(mTestType == 2) "bbs_square_show_B" else "bbs_square_show_A"
                    EventTracker.trackEvent(LitePalApplication.getContext(),key)
                    mInitData = false
                }


                mPageAgent.handlePageData(it)
            }
            mAdapter.notifyDataSetChanged()
        })
        // Only requests that are not load-more trigger a fetch; load-more calls do nothing.
        // Successful data reaches the list through the observer, not here.
        mPageAgent = object : PageRequestAgent<TopicInfo>() {

            override fun loadData(pageSize: Int, page: Int, isLoadMore: Boolean) {
                // Not load more
                if (!isLoadMore) {
                    lifecycleScope.launch {
                        // The adapter state is 0 while loading, 1 after a failure and 2 after a
                        // success.
                        mAdapter.mState = 0
                        mAdapter.notifyDataSetChanged()

                        // false marks a normal page load, while pull-to-refresh passes true.
                        val isSuccess = mTopicSquareVM.loadTopicSquarePageLiveData(page, false)
                        if (!isSuccess) {
                            mPageAgent.onLoadFailed()
                            mRefreshLayout.completeRefreshSilently(false)
                            mAdapter.mState = 1
                            mAdapter.notifyDataSetChanged()
                        }else{
                            mAdapter.mState = 2
                        }
                    }
                }
            }
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Finds the three views that onActivityCreated wires up.
        var contentView = inflater.inflate(R.layout.fragment_topic_square_abtest, container, false)
        mRefreshLayout = contentView.findViewById(R.id.square_refresh_layout)
        mRecyclerView = contentView.findViewById(R.id.square_recycler_view)
        mCommitIV = contentView.findViewById(R.id.commit_iv)
        return contentView

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onActivityCreated has created mAdapter.
        mAdapter.updateTopic()
    }
}
