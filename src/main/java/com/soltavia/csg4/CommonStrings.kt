package com.soltavia.csg4

import android.content.Context
import com.soltavia.csg4.services.connection.ConnectionStatus

/**
 * Texts that several screens show.
 */
class CommonStrings(private val context: Context) {

    /** What the toolbars say of the connection to the server. */
    fun getStatusText(status: ConnectionStatus): String = context.getString(
        when (status) {
            ConnectionStatus.ONLINE -> R.string.connection_status_online
            ConnectionStatus.OFFLINE -> R.string.connection_status_offline
        }
    )
}
