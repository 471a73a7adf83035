// Stands in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, retired): return codes, the output of
// the last command and the statistics callback.
package com.arthenica.mobileffmpeg

object Config {
    const val RETURN_CODE_SUCCESS = 0
    internal var statisticsCallback: StatisticsCallback? = null
    internal var lastCommandOutput = ""

    fun enableStatisticsCallback(callback: StatisticsCallback?) {
        statisticsCallback = callback
    }

    fun getLastCommandOutput() = lastCommandOutput
}

class Statistics(val time: Int)

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}
