package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.model.db.StarFollowEntity
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.bean.FollowResult
import com.brirenix.hanju.model2.data.entity.a.FollowStore
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.n.d.StarFollowService
import com.brirenix.hanju.n.m.LiveDataLoader
import com.brirenix.hanju.network.cache.FollowStateCache
import com.ralmeza.common.network.a.ApiResponse
import com.ralmeza.common.network.b.MappedRequest
import io.reactivex.Flowable

/**
 * Joins or leaves a star's fan club. A success updates the local follow store and the star-follow
 * table (whose observers redraw their star rows) and marks every screen's follow state stale; the
 * screen named by the factory picks up follows made on other screens with notifyFollowUpdate.
 */
class StarFollowViewModel(private val name: String) : ViewModel() {

    constructor() : this(StarFollowViewModel::class.java.simpleName)

    companion object {
        /** The last follow that succeeded on any screen. */
        @Volatile
        private var sLastResult: FollowResult? = null
    }

    class Factory(private val name: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StarFollowViewModel(name) as T
    }

    val follow: UIResourceLiveData<FollowResult> = UIResourceLiveData()

    fun follow(srcStarId: Int, isFollow: Boolean) {
        LiveDataLoader.load(follow)
        LiveDataLoader.load(follow, object : MappedRequest<FollowResult, SvrBaseBean>() {
            override fun fetch(): Flowable<SvrBaseBean> =
                    ServiceFactory.create(StarFollowService::class.java).follow(srcStarId, if (isFollow) 1 else 0)

            override fun map(data: SvrBaseBean): FollowResult =
                    FollowResult(srcStarId, isFollow, data.rescode, data.message)

            override fun onSuccess(data: FollowResult) {
                if (data.code == 0) {
                    FollowStore.StarFollowState.setFollowed(srcStarId, isFollow)
                    val dao = MyApplication.getRoomDatabase().starFollowDao
                    if (isFollow) dao.insert(StarFollowEntity(srcStarId, null, null, System.currentTimeMillis())) else dao.deleteBySid(srcStarId)
                    sLastResult = data
                    FollowStateCache.getInstance().markDirty()
                    // this screen has seen its own follow
                    FollowStateCache.getInstance().clearDirty(name)
                }
            }
        })
    }

    /** Hands this screen the last follow made on another screen since it last looked. */
    fun notifyFollowUpdate() {
        val last = sLastResult
        if (last != null && FollowStateCache.getInstance().isDirty(name)) {
            FollowStateCache.getInstance().clearDirty(name)
            follow.value = ApiResponse.success(last)
        }
    }
}
