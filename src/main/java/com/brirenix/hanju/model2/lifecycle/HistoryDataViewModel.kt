/*
 * Loads paged watch history from the Room DAO on an IO coroutine and publishes it through the
 * LiveData exposed by getSeriesLiveData. Work runs in a private MainScope rather than
 * viewModelScope, so releaseCoroutine must be called; later loads then do nothing.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.model.db.VideoPlayHistoryView
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HistoryDataViewModel : ViewModel() {

    /**
     * 观看历史
     */
    private val mSeriesData = MutableLiveData<List<VideoPlayHistoryView>>()

    fun getSeriesLiveData(): MutableLiveData<List<VideoPlayHistoryView>> {
        return mSeriesData
    }

    private val mDao: VideoPlayHistoryDao = MyApplication.getRoomDatabase().getVideoPlayHistoryDao()

    private val mScope = MainScope()

    /**
     * 从本地数据库获取剧集列表
     * @param mPage     页数
     */
    fun getSeriesDataFromDB(mPage: Int) {
        mScope.launch(Dispatchers.IO) {
            val list = mDao.getSeriesData(mPage)
            // postValue, not setValue, because this runs off the main thread; posts made close
            // together may deliver only the last list.
            mSeriesData.postValue(list)
        }
    }

    fun releaseCoroutine() {
        mScope.cancel()
    }

}
