package com.soltavia.csg4.services.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.storage.dao.DaoMaster
import com.prireto.sc3.storage.dao.DaoSession
import org.koin.core.KoinComponent
import org.koin.core.get
import java.security.MessageDigest

/**
 * The user's database: one file for each user and server, opened through greenDAO on Android's SQLite.
 */
object DBManager : KoinComponent {

    /** True while a database is open and [daoSession] reaches it. */
    @JvmField
    var initialized = false

    @JvmField
    var daoSession: DaoSession? = null

    private var helper: DaoMaster.OpenHelper? = null

    val isOpen: Boolean
        get() = helper != null

    /** Opens the database of [username] on the server at [apiUrl]; a failed open leaves it closed. */
    fun open(username: String, apiUrl: String) {
        val name = MessageDigest.getInstance("SHA-256").digest("$username@$apiUrl".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val openHelper = object : DaoMaster.OpenHelper(get<Context>(), "$name.db", null) {
            // Schema version 1 is the only one.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        try {
            daoSession = DaoMaster(openHelper.writableDatabase).newSession()
        } catch (e: SQLiteException) {
            Logger.logException(DBManager::class.java, "Unable to open the database", e)
            return
        }
        helper = openHelper
        initialized = true
    }

    fun close() {
        helper?.close()
        helper = null
        daoSession = null
        initialized = false
    }

    /** Drops the cached entities, so that later reads come from the database. */
    fun clearCaches() {
        daoSession?.clear()
    }
}
