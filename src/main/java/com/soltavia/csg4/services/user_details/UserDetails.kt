package com.soltavia.csg4.services.user_details

import android.content.Context
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import java.text.DateFormat
import java.util.Date

/**
 * What the app knows of its user and of the user's installation. The account settings are kept in
 * the app's own preferences file, one value for each [UserDetailsKey].
 */
class UserDetails(private val context: Context, private val privateStorage: PrivateStorage) {

    private val preferences = context.getSharedPreferences("user_details", Context.MODE_PRIVATE)

    /** When the user last updated the app, as a date. */
    val lastUpdateDate: String
        get() = DateFormat.getDateInstance().format(
            Date(context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime))

    fun isEnabled(key: UserDetailsKey): Boolean = preferences.getBoolean(key.name, false)

    fun userSetting(): String? = preferences.getString(UserDetailsKey.USER_SETTING.name, null)

    fun getUid(): String = privateStorage.getString(PrivateKey.USER_UID)
}
