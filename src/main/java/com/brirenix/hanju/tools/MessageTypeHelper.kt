package com.brirenix.hanju.tools

/**
 * Names of the message kinds for the statistics of the message screens: 1 comments and replies,
 * 2 likes, 3 system notices, 4 official messages; no kind is the whole message page.
 */
object MessageTypeHelper {

    const val TYPE_COMMENT = 1
    const val TYPE_LIKE = 2
    const val TYPE_SYSTEM = 3
    const val TYPE_OFFICIAL = 4

    fun getTypeName(type: Int?): String {
        return when (type) {
            TYPE_COMMENT -> "评论"
            TYPE_LIKE -> "点赞"
            TYPE_SYSTEM -> "系统通知"
            TYPE_OFFICIAL -> "官方消息"
            else -> "消息中心"
        }
    }

    /** The event parameters of a message screen: its kind's name under "type". */
    fun buildParams(type: Int?): Map<String, String> {
        return mapOf("type" to getTypeName(type))
    }
}
