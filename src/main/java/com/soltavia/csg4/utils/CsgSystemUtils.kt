package com.soltavia.csg4.utils

import android.content.Context
import android.os.Build

/**
 * What the app tells support about the device it runs on.
 */
object CsgSystemUtils {

    /** The device's maker and model, as its owner knows it. */
    @JvmStatic
    fun getDeviceName(context: Context): String =
        if (Build.MODEL.startsWith(Build.MANUFACTURER, ignoreCase = true)) Build.MODEL else "${Build.MANUFACTURER} ${Build.MODEL}"

    @JvmStatic
    fun getOsVersion(): String = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
