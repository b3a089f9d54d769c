package com.soltavia.csg4.services.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permissions the app holds.
 */
class PermissionsService(private val context: Context) {

    /** Whether the app holds every one of [permissions]. */
    suspend fun requestPermissions(permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
