package com.soltavia.csg4.storage

import android.content.Context
import org.koin.core.KoinComponent
import org.koin.core.get

/** The name the lifecycle code injects [GlobalStorage] by. */
typealias CsgGlobalStorage = GlobalStorage

/**
 * The app's settings that hold before any user signs in, kept in its own preferences file.
 */
object GlobalStorage : KoinComponent {

    private val preferences get() = get<Context>().getSharedPreferences("global_storage", Context.MODE_PRIVATE)

    fun getBoolean(key: GlobalKey): Boolean = preferences.getBoolean(key.name, false)

    fun getString(key: GlobalKey): String? = preferences.getString(key.name, null)

    fun putBoolean(key: GlobalKey, value: Boolean) = preferences.edit().putBoolean(key.name, value).apply()

    fun putString(key: GlobalKey, value: String) = preferences.edit().putString(key.name, value).apply()

    fun put(key: GlobalKey, value: Boolean) = putBoolean(key, value)
}
