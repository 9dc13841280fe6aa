/*
 * Wraps one star task result from the server in a SvrBaseBean subclass.
 */
package com.brirenix.hanju.model2.data.parse

import com.ralmeza.common.base.annotation.ServerData

@ServerData
data class SvrStarVisitBean(
        var stres: SvrStarTaskResult
) : SvrBaseBean()
