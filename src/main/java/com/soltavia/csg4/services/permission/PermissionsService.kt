package com.soltavia.csg4.services.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permissions the app holds.
 */
class PermissionsService(private val context: Context) {

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Tells [callback] whether the app holds [permission]. */
    fun checkPermissions(callback: PermissionCallback, permission: String) = callback.onPermissionResult(hasPermission(permission))

    fun interface PermissionCallback {
        fun onPermissionResult(granted: Boolean)
    }

    /** Whether the app holds every one of [permissions]. */
    suspend fun requestPermissions(permissions: Array<String>): Boolean = permissions.all(::hasPermission)
}
