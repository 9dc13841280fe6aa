package com.brirenix.hanju.model2.data.parse

import java.io.Serializable

/**
 * A vote that the user sets up for a new topic: its title, the option texts, how many options one
 * user may pick and the duration code (1 one day, 2 three days, 3 a week). It travels between the
 * create-topic screens as an Intent extra, is kept as JSON in the draft and is sent as "voteData"
 * when the topic is created.
 */
class VoteCreateInfo : Serializable {
    var title: String? = null
    var options: ArrayList<String>? = null
    var maxVotes: Int? = 1
    var duration: Int? = 2
}
