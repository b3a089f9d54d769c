package com.soltavia.csg4.services.connection

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is online.
 */
class NetworkService(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        context.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo?.isConnected == true
}
