package com.soltavia.csg4.utils

/**
 * Holds a secret until [destroy] wipes it: arrays are overwritten with zeros, then the value is dropped.
 */
class CsgDestructibleData<T>(@JvmField var data: T?) {

    fun destroy() {
        when (val secret = data) {
            is ByteArray -> secret.fill(0)
            is CharArray -> secret.fill('\u0000')
        }
        data = null
    }
}
