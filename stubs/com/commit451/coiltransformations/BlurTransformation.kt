// Stands in for coil-transformations' BlurTransformation (com.commit451:coil-transformations): blurs the
// bitmap by the given radius, with three box-blur passes each way (close to a Gaussian blur).
package com.commit451.coiltransformations

import android.content.Context
import android.graphics.Bitmap
import coil3.size.Size
import coil3.transform.Transformation

class BlurTransformation(context: Context, private val radius: Float = 10f) : Transformation() {
    override val cacheKey = "${BlurTransformation::class.java.name}-$radius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val w = input.width
        val h = input.height
        val pixels = IntArray(w * h)
        val swap = IntArray(w * h)
        input.getPixels(pixels, 0, w, 0, 0, w, h)
        val r = radius.toInt().coerceAtLeast(1)
        repeat(3) {
            blurRowsTransposed(pixels, swap, w, h, r)
            blurRowsTransposed(swap, pixels, h, w, r)
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, w, 0, 0, w, h) }
    }

    // Blurs each row of src (w x h) with a box of 2r+1 pixels and writes it transposed into dst (h x w).
    private fun blurRowsTransposed(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int) {
        val n = 2 * r + 1
        val sums = IntArray(4)
        for (y in 0 until h) {
            val row = y * w
            sums.fill(0)
            for (i in -r..r) add(sums, src[row + i.coerceIn(0, w - 1)], 1)
            for (x in 0 until w) {
                dst[x * h + y] = (sums[0] / n shl 24) or (sums[1] / n shl 16) or (sums[2] / n shl 8) or (sums[3] / n)
                add(sums, src[row + (x + r + 1).coerceAtMost(w - 1)], 1)
                add(sums, src[row + (x - r).coerceAtLeast(0)], -1)
            }
        }
    }

    private fun add(sums: IntArray, color: Int, sign: Int) {
        sums[0] += sign * (color ushr 24)
        sums[1] += sign * (color shr 16 and 0xff)
        sums[2] += sign * (color shr 8 and 0xff)
        sums[3] += sign * (color and 0xff)
    }
}
