/*
 * Wraps one server-sent preference object in a SvrBaseBean subclass marked ServerData.
 */
package com.brirenix.hanju.model2.data.bean

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.ralmeza.common.base.annotation.ServerData

@ServerData
data class SvrUserPreference(
        var preference: SvrPreference
) : SvrBaseBean()
