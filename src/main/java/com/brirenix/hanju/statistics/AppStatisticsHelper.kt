package com.brirenix.hanju.statistics

/**
 * Stand-in for the app-wide usage statistics (analytics): set up once per launch from the
 * launcher; nothing is recorded or sent.
 */
class AppStatisticsHelper {

    companion object {

        fun init() {
        }
    }
}
