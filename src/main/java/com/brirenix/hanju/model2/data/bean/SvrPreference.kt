package com.brirenix.hanju.model2.data.bean

import java.io.Serializable

/**
 * The user's posting preferences as the server keeps them: originalStatement 1 marks new posts
 * as original work by default, 0 does not.
 */
data class SvrPreference(
        var originalStatement: Int = 0
) : Serializable
