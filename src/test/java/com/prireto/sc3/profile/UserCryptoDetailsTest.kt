/*
 * Checks that the key data and master key of a user's crypto details survive a database close and
 * reopen. The first instance comes from Koin and saves them as row 1 of the user details table,
 * and a fresh instance built after reopening reads the same bytes back.
 */
package com.prireto.sc3.profile

import com.soltavia.csg4.services.crypto.CryptoService
import com.soltavia.csg4.services.database.DBManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserCryptoDetailsTest {

    @After
    fun close() = DBManager.close()

    @Test
    fun firstStartStoresTheCoresKeysAsRowOneAndTheNextStartReadsThemBack() {
        DBManager.open("alice", "https://api.test")
        val details = KoinJavaComponent.get(UserCryptoDetails::class.java)
        val keyData = details.keyData
        // Copied so the later comparisons hold the bytes as they were before saving, apart from
        // the object's own array.
        val masterKey = details.keyBytes.clone()
        details.saveUserDetails()
        // Saving clears the destructible key's data but leaves keyBytes equal to the copy.
        assertNull(details.destructibleKey.data)
        assertArrayEquals(masterKey, details.keyBytes)

        val row = DBManager.daoSession!!.userDetailsDao.load(1L)
        assertArrayEquals(keyData, row.keyData)
        assertArrayEquals(masterKey, row.masterKey)
        assertEquals(KoinJavaComponent.get(CryptoService::class.java).cryptoCore.identifier, row.identifier)

        DBManager.close()
        DBManager.open("alice", "https://api.test")
        // Built directly rather than taken from Koin, so its values can only come from the stored
        // row.
        val next = UserCryptoDetails()
        assertArrayEquals(keyData, next.keyData)
        assertArrayEquals(masterKey, next.keyBytes)
    }
}
