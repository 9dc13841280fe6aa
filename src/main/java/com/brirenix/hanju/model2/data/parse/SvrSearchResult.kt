/*
 * Models a server search response that bundles star, works, series and video results with several
 * integer fields.
 */
package com.brirenix.hanju.model2.data.parse

import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.ralmeza.common.base.annotation.ServerData

/**
 * The list and object fields are nullable, but more, danmu and gift are not.
 */
@ServerData
data class SvrSearchResult(
        var starList: ArrayList<SvrStar>?,
        var works: SvrSearchWorks?,
        var seriesList: ArrayList<SvrSearchSeriesView>?,
        var videoList: ArrayList<HotVideoItem>?,
        var more: Int,
        var danmu: Int,
        var gift: Int,
        var videoAb: Int?,
        var referralTip: SvrEmptyReferral?
) : SvrBaseBean()
