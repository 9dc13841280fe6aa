package com.brirenix.hanju.config

/**
 * The kinds of author recommendations: [mode] is the one shown on the follow page under the
 * authors the user follows (sent to the server as "mode"); lists elsewhere ask with no mode.
 */
class RecommendModes {
    companion object {
        val mode: String = "follow"
    }
}
