package com.soltavia.csg4.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object CsgMediaUtils {

    /** The bitmap as JPEG bytes; with [recycle] the bitmap's memory is freed afterwards. */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        if (recycle) {
            bitmap.recycle()
        }
        return out.toByteArray()
    }
}
