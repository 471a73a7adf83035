/*
 * Integer codes for the states of a record-and-playback flow, numbered 1 through 5.
 */
package com.fentator.quwan.chat.ui.compose

object RecordState {
    const val READY = 1

    const val RECORDING = 2

    const val RECORD_DONE = 3

    const val PLAYING = 4

    const val PAUSED = 5
}
