package com.brirenix.hanju.ui.activity

import com.brirenix.hanju.model2.data.bean.SvrPreference
import com.brirenix.hanju.model2.net.CollectionTopicService

/**
 * 切换偏好
 *
 */
internal  suspend fun switchPreference(service: CollectionTopicService, preference: SvrPreference) =
        service.setUserPreference(preference)
