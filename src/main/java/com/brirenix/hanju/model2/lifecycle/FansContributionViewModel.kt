package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean
import com.brirenix.hanju.n.d.StarRankService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads a star's fans contribution rank. The value is the server's answer, or null when the
 * request failed or the server answered with a nonzero rescode.
 */
class FansContributionViewModel : ViewModel() {

    val mFansContributionData: MutableLiveData<SvrFansContributionBean> = MutableLiveData()

    private var mRequest: Disposable? = null

    fun loadFansRankData(sid: Int, type: Int, phase: Int?) {
        mRequest?.dispose()
        mRequest = ServiceFactory.create(StarRankService::class.java)
                .getFansContribution(sid, type, phase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    mFansContributionData.value = if (bean.rescode == 0) bean else null
                }, {
                    mFansContributionData.value = null
                })
    }

    override fun onCleared() {
        super.onCleared()
        mRequest?.dispose()
    }
}
