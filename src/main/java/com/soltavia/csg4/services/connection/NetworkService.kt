package com.soltavia.csg4.services.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Whether the device is online; the server connection is opened again as a network comes.
 */
class NetworkService(private val context: Context) : KoinComponent {

    fun initialize() = context.getSystemService(ConnectivityManager::class.java)!!
        .registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = get<ConnectionService>().reconnect()
        })

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        context.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo?.isConnected == true
}
