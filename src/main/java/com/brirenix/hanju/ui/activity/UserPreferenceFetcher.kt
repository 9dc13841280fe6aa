/*
 * Suspends while the given service loads the user's preference.
 */
package com.brirenix.hanju.ui.activity

import com.brirenix.hanju.model2.net.CollectionTopicService

internal suspend fun fetchUserPreference(service: CollectionTopicService) = service.getUserPreference()
