package com.soltavia.csg4.storage

import android.content.Context

/**
 * The app's private key-value store, kept in the app's own preferences file.
 */
class PrivateStorage(context: Context) {

    private val preferences = context.getSharedPreferences("private_storage", Context.MODE_PRIVATE)

    operator fun get(key: PrivateKey): String? = preferences.getString(key.name, key.defaultValue)

    /** A null value removes the key. */
    operator fun set(key: PrivateKey, value: String?) {
        preferences.edit().apply { if (value == null) remove(key.name) else putString(key.name, value) }.apply()
    }

    fun getString(key: PrivateKey): String = get(key) ?: ""

    fun getBoolean(key: PrivateKey): Boolean = get(key).toBoolean()

    fun putString(key: PrivateKey, value: String) = set(key, value)

    fun putBoolean(key: PrivateKey, value: Boolean) = set(key, value.toString())

    /** Numbers are kept as text, like every value here; 0 when none is stored. */
    fun getInt(key: PrivateKey): Int = get(key)?.toIntOrNull() ?: 0
}
