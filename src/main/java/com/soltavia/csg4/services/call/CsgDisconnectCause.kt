package com.soltavia.csg4.services.call

/**
 * Why a call ended.
 */
enum class CsgDisconnectCause {
    SUCCESS,
    LOST_CONNECTION,
}
