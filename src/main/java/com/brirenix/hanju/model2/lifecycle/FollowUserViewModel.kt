/*
 * Runs follow-related network calls for the screens that observe this ViewModel. Each public
 * method launches a coroutine on viewModelScope, makes its API request inside
 * AppDispatchers.withIO, and posts the outcome to one of the LiveData fields. The list loaders
 * wrap a response with rescode 0 together with the caller's isRefresh flag (and the page number
 * for fans and follow lists), and post null for anything else. The mine and other variants of each
 * list share one LiveData, and follow or unfollow also updates the relation cached in
 * VideoAuthorRepository before posting.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.bean.FansPageItem
import com.brirenix.hanju.model2.data.bean.FollowPageItem
import com.brirenix.hanju.model2.data.bean.FollowUserData
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.bean.FollowVideoPageItem
import com.brirenix.hanju.model2.data.parse.SvrFollow
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.UserFollowApi
import com.brirenix.hanju.data.cache.VideoAuthorRepository
import kotlinx.coroutines.launch

class FollowUserViewModel : ViewModel() {

    /**
     * One client instance is used by every request this ViewModel makes.
     */
    private val mFollowClient = ServiceFactory.create(UserFollowApi::class.java)
    /**
     * Gets a value only when the request returns rescode 0 or 35001; the self check and other
     * failures post nothing here.
     */
    val mFollowUserLiveData = MutableLiveData<FollowUserResult>() // 其他人主页；关注人、被关注人的页面。
    val mFollowPageLiveData = MutableLiveData<FollowPageItem>() // 自己or他人的 关注列表
    val mFansPageLiveData = MutableLiveData<FansPageItem>() // 自己or他人的 粉丝列表
    val mRecommendLiveData = MutableLiveData<SvrFollow>() // 关注推荐
    val mFollowVideoPageItemLiveData = MutableLiveData<FollowVideoPageItem>()

    //关注or取消关注 用户
    fun followOrUnfollowUser(uid: Int, isFollow: Boolean) {
        // The check runs before any coroutine starts, so for one's own uid no request is sent and
        // nothing is posted.
        if(UserSession.isSelf(uid.toString())) {
            ToastUtils2.showToast(R.string.follow_do_not_follow_self)
            return
        }
        viewModelScope.launch {
            val followRes = AppDispatchers.withIO {
                val followUserData = FollowUserData(uid)
                if(isFollow) {
                    mFollowClient.follow(followUserData)
                } else {
                    mFollowClient.unfollow(followUserData)
                }
            }
            // A null response gives a null rescode, which falls to the else branch like any
            // unknown code.
            when (followRes?.rescode) {
                0 -> {
                    ToastUtils2.showToast(if(isFollow) R.string.follow_success else R.string.come_on)
                }
                35001 -> {
                    ToastUtils2.showToast(R.string.followed_already)
                }
                else -> {
                    ToastUtils2.showToast(if(isFollow) R.string.follow_error else R.string.unfollow_error)
                    // Returning here skips both the cache update and the post, so observers see no
                    // change after a failed request.
                    return@launch
                }
            }
            val followUserResult = FollowUserResult(uid, followRes)
            // 默认视为已关注
            val relation = followRes?.relation ?: 1
            // The cache is written before posting, so an observer reading VideoAuthorRepository
            // when the value arrives sees the new relation.
            VideoAuthorRepository.getInstance().updateRelation(uid, relation)
            mFollowUserLiveData.postValue(followUserResult)
        }
    }

    /**
     * All four cursor arguments are passed to getFollowVideo unchanged and may be null; the caller
     * keeps track of them between pages.
     */
    fun getFollowAndVideo(mode: Int?, offsetPub: Long?, offsetId: Int?, offset: Int?, isRefresh: Boolean) {
        viewModelScope.launch {
            // 关注视频的列表
            val videoPageItem = AppDispatchers.withIO {
                mFollowClient.getFollowVideo(mode, offsetPub, offsetId, offset)
            }
            if (videoPageItem?.rescode == 0) {
                val pageItem = FollowVideoPageItem()
                pageItem.data = videoPageItem
                pageItem.isRefresh = isRefresh
                mFollowVideoPageItemLiveData.postValue(pageItem)
            } else {
                // Null is the failure signal, for a null response as well as a nonzero rescode, so
                // observers must handle a null value.
                mFollowVideoPageItemLiveData.postValue(null)
            }
        }
    }

    /**
     * The prevTime and prevId cursor goes to the server along with page, and page is copied into
     * the posted item so the observer knows which page arrived.
     */
    fun getMineFans(page: Int, isRefresh:Boolean, prevTime:Long?, prevId: Long?) {
        viewModelScope.launch {
            // 我的粉丝
            val mineFansPageItem = AppDispatchers.withIO {
                mFollowClient.getMineFans(page, prevTime, prevId)
            }
            if(mineFansPageItem?.rescode == 0) {
                val pageItem = FansPageItem()
                pageItem.data = mineFansPageItem
                pageItem.isRefresh = isRefresh
                pageItem.page = page
                // getOtherFans posts to the same LiveData, so whichever request finishes last sets
                // the value.
                mFansPageLiveData.postValue(pageItem)
            } else {
                mFansPageLiveData.postValue(null)
            }
        }
    }

    fun getMineFollow(page: Int, isRefresh: Boolean, prevTime:Long?, prevId: Long?) {
        viewModelScope.launch {
            // 我的关注列表
            val minePageItem = AppDispatchers.withIO {
                mFollowClient.getMineFollow(page, prevTime, prevId)
            }
            if(minePageItem?.rescode == 0) {
                val pageItem = FollowPageItem()
                pageItem.data = minePageItem
                pageItem.isRefresh = isRefresh
                pageItem.page = page
                // getOtherFollow posts to the same LiveData, so concurrent requests overwrite each
                // other.
                mFollowPageLiveData.postValue(pageItem)
            } else {
                mFollowPageLiveData.postValue(null)
            }
        }
    }

    fun getOtherFans(uid: Int, page: Int, isRefresh: Boolean, prevTime:Long?, prevId: Long?) {
        viewModelScope.launch {
            // 他人的粉丝列表
            val otherFansPageItem = AppDispatchers.withIO {
                mFollowClient.getOtherFans(uid, page, prevTime, prevId)
            }
            if(otherFansPageItem?.rescode == 0) {
                val pageItem = FansPageItem()
                pageItem.data = otherFansPageItem
                pageItem.isRefresh = isRefresh
                pageItem.page = page
                mFansPageLiveData.postValue(pageItem)
            } else {
                mFansPageLiveData.postValue(null)
            }
        }
    }

    fun getOtherFollow(uid: Int, page: Int, isRefresh: Boolean, prevTime:Long?, prevId: Long?) {
        viewModelScope.launch {
            // 他人关注列表
            val otherPageItem = AppDispatchers.withIO {
                mFollowClient.getOtherFollow(uid, page, prevTime, prevId)
            }
            if(otherPageItem?.rescode == 0) {
                val pageItem = FollowPageItem()
                pageItem.data = otherPageItem
                pageItem.isRefresh = isRefresh
                pageItem.page = page
                mFollowPageLiveData.postValue(pageItem)
            } else {
                mFollowPageLiveData.postValue(null)
            }
        }
    }

    /**
     * Unlike the list loaders, this does not check rescode: whatever getRecommend returns,
     * including null, is posted as is.
     */
    fun getRecommend(mode: String?, exUids: String?) {
        viewModelScope.launch {
            val query = AppDispatchers.withIO {
                mFollowClient.getRecommend(mode, exUids)
            }
            mRecommendLiveData.postValue(query)
        }
    }

}
