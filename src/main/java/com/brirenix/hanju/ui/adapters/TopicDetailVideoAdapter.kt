/*
 * Shows one row for a topic's video through a vlayout delegate adapter, or no row at all when the
 * topic has no video data. Binding shows either a deleted notice, or the play container with a
 * thumbnail and the topic stored on the container. A display-state view reports when the row
 * appears or disappears, and hands play or pause to mVideoPlayUtil. The shared flags mVisible and
 * mInitData make the first appearance wait 400 ms before playing. Both lifecycleCoroutineScope and
 * mVideoPlayUtil are nullable, so while either is unset its calls are skipped.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.R
import com.brirenix.hanju.media.VideoThumbHelper
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.ui.widgets.TopicDetailVideoDisplayStatView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TopicDetailVideoAdapter : DelegateAdapter.Adapter<TopicDetailVideoAdapter.TopicVideoViewHolder>() {

  var lifecycleCoroutineScope: LifecycleCoroutineScope? = null

  var mTopicInfo: TopicInfo? = null
    set(value) {
      field = value
      // Rebinding lets setView read the new topic, and the item count may switch between 0 and 1.
      notifyDataSetChanged()
    }

  var mVideoPlayUtil: TopicVideoPlayUtil? = null

  /**
   * Written by both callbacks and read by the delayed coroutine, so hiding the row within the
   * delay cancels the pending play.
   */
  private var mVisible = false

  /**
   * Stays true only until the first onVisible, whether or not the delayed launch runs.
   */
  private var mInitData = true

  override fun getItemCount(): Int {
    // A topic without videoData produces no row.
    return if (mTopicInfo?.videoData == null) {
      0
    } else {
      1
    }
  }

  override fun onBindViewHolder(holder: TopicVideoViewHolder, position: Int) {
    holder.setView()
  }

  override fun onCreateLayoutHelper(): LayoutHelper {
    // The single item fills one full-width slot.
    return SingleLayoutHelper()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicVideoViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.topic_detail_video_layout, parent, false)
    return TopicVideoViewHolder(view)
  }

  inner class TopicVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mVideoContainerLayout: ConstraintLayout

    private val mVideoDisplayStatView: TopicDetailVideoDisplayStatView
    private val mVideoThumbIV: ImageView
    private val mVideoContainer: FrameLayout
    private val mVideoDeletedLayout: ConstraintLayout

    init {
      mVideoContainerLayout = itemView.findViewById(R.id.video_play_container_layout)
      mVideoDisplayStatView = itemView.findViewById(R.id.video_display_stat_view)
      mVideoThumbIV = itemView.findViewById(R.id.video_thumb_iv)
      mVideoContainer = itemView.findViewById(R.id.topic_detail_video_container)
      mVideoDeletedLayout = itemView.findViewById(R.id.topic_video_deleted_layout)
      // 视频窗口出现或者消失的回调
      mVideoDisplayStatView.setMDisplayStateListener(object : TopicDetailVideoDisplayStatView.DisplayStateListener {
        override fun onVisible() {
          this@TopicDetailVideoAdapter.mVisible = true
          // Every later appearance resumes play at once.
          if (!mInitData) {
            mVideoPlayUtil?.handleTopicDetailVideoPlayState(this@TopicDetailVideoAdapter.mTopicInfo, this@TopicVideoViewHolder.mVideoContainer, true)
          } else {
            mInitData = false
            // If the row becomes visible at 0 ms and hidden at 200 ms, mVisible is false at 400
            // ms, so nothing plays. A null scope skips this first play entirely.
            lifecycleCoroutineScope?.launch(Dispatchers.Main) {
              delay(400)
              if (this@TopicDetailVideoAdapter.mVisible) {
                mVideoPlayUtil?.handleTopicDetailVideoPlayState(this@TopicDetailVideoAdapter.mTopicInfo, this@TopicVideoViewHolder.mVideoContainer, true)
              }
            }
          }
        }

        override fun onInvisible() {
          this@TopicDetailVideoAdapter.mVisible = false
          mVideoPlayUtil?.handleTopicDetailVideoPlayState(this@TopicDetailVideoAdapter.mTopicInfo, this@TopicVideoViewHolder.mVideoContainer, false)
        }
      })
      //点击请求视频并且播放
      mVideoContainerLayout.setOnClickListener {
        // The throttle key is a fixed string, so a second tap within 1000 ms is ignored.
        if (ClickThrottle.getInstance().canClick("video_container_layout_click", 1000)) {
          mVideoPlayUtil?.startPlayWithClick(this@TopicVideoViewHolder.mVideoContainer)
        }
      }
    }

    fun setView() {
      // A missing topic or missing video data is treated as deleted.
      val isDeleted = mTopicInfo?.videoData?.isDeleted ?: true
      if (isDeleted) {
        mVideoDeletedLayout.visibility = View.VISIBLE
        mVideoContainerLayout.visibility = View.GONE
      } else {
        mVideoContainerLayout.visibility = View.VISIBLE
        mVideoDeletedLayout.visibility = View.GONE
        // 将topic_data 保存到tag中供后续使用
        mVideoContainer.setTag(R.id.topic_video_data_for_play, mTopicInfo)
        VideoThumbHelper.loadThumb(mTopicInfo?.videoData?.video, mVideoThumbIV)
      }
    }
  }
}
