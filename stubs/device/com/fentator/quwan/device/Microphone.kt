// Stands in for the phone's microphone, which this host lacks (Robolectric's MediaRecorder writes nothing): a recording
// leaves at its output path a WAV file, at the sampling rate and channels set, as long as it ran (on the wall clock, as
// the app's delays count here), of a 440 Hz tone.
// Every run gets it as a shadow named in robolectric.properties.
package com.fentator.quwan.device

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

@Implements(MediaRecorder::class)
class Microphone : ShadowMediaRecorder() {
    private var started = 0L

    @Implementation
    override fun start() {
        super.start()
        started = System.nanoTime()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val rate = audioSamplingRate
        val frames = ((System.nanoTime() - started) * rate / 1_000_000_000).toInt()
        val data = frames * audioChannels * 2
        val wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(audioChannels.toShort())
            .putInt(rate).putInt(rate * audioChannels * 2).putShort((audioChannels * 2).toShort()).putShort(16).put("data".toByteArray()).putInt(data)
        repeat(frames) { i -> val sample = (8000 * sin(2 * PI * 440 * i / rate)).toInt().toShort(); repeat(audioChannels) { wav.putShort(sample) } }
        File(outputPath).writeBytes(wav.array())
    }
}
