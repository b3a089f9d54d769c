package com.soltavia.csg4.services.user_details

import android.content.Context
import java.text.DateFormat
import java.util.Date

/**
 * What the app knows of its user and of the user's installation.
 */
class UserDetails(private val context: Context) {

    /** When the user last updated the app, as a date. */
    val lastUpdateDate: String
        get() = DateFormat.getDateInstance().format(
            Date(context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime))
}
