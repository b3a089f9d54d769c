package com.soltavia.csg4.services.connection

/**
 * Whether the engine's connection to the server is open.
 */
enum class ConnectionStatus {
    ONLINE,
    OFFLINE
}
