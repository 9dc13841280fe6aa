/*
 * Server-data bean extending SvrBaseBean that carries one mutable SvrTopicVote.
 */
package com.brirenix.hanju.model2.data.parse

import com.ralmeza.common.base.annotation.ServerData

@ServerData
data class SvrVoteResultBean(
    var vote: SvrTopicVote
): SvrBaseBean()
