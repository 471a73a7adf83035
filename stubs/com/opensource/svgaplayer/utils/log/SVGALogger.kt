// Stands in for SVGAPlayer's log switch: when on, files that fail to parse are logged.
package com.opensource.svgaplayer.utils.log

object SVGALogger {
    var isLogEnabled = false
        private set

    fun setLogEnabled(enabled: Boolean) {
        isLogEnabled = enabled
    }
}
