package com.soltavia.csg4.services.system_details

import android.content.Context
import android.os.Build
import com.ralsalix.vphone.coreVersion
import com.ralsalix.vphone.vphoneVersion

/**
 * The client, the device it runs on and the engine under it.
 */
class SystemDetails(private val context: Context) {

    val clientVersion: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val coreVersion: String
        get() = coreVersion()

    val vphoneVersion: UInt
        get() = vphoneVersion()
}
