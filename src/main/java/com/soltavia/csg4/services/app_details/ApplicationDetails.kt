/*
 * Reads the installed package's version code through PackageInfoCompat.
 */
package com.soltavia.csg4.services.app_details

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * The installed application package.
 */
class ApplicationDetails(private val context: Context) {

    /**
     * Read again on each access and returned as a decimal string.
     */
    val applicationBuild: String
        get() = PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)).toString()
}
