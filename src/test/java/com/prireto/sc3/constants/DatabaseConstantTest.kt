/*
 * Checks DatabaseConstant.SORT_EXPRESSION by inserting five contacts, each with a profile card,
 * and ordering a raw query that joins the card table. The expected order puts contacts with a uid
 * first. Within each group they are ordered by nickname, else first name, else last alias.
 */
package com.prireto.sc3.constants

import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactProfileCard
import com.prireto.sc3.storage.dao.DbContactProfileCardDao
import com.soltavia.csg4.services.database.DBManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseConstantTest {

    @After
    fun close() = DBManager.close()

    @Test
    fun contactsWithoutUidSortAfterThoseWithOneEachByNicknameFirstNameOrLastAlias() {
        DBManager.open("alice", "https://api.test")
        val session = KoinJavaComponent.get(StorageAgent::class.java).daoSession
        // The contact is inserted first, so it.id is set before the card refers to it.
        fun contact(uid: String?, nickname: String?, firstName: String?, lastAlias: String?) = DbContact().also {
            it.uid = uid
            session.dbContactDao.insert(it)
            session.insert(DbContactProfileCard().apply {
                contactId = it.id; this.nickname = nickname; this.firstName = firstName; this.lastAlias = lastAlias
            })
        }
        val zed = contact(null, "Zed", "Adam", null)
        // An empty nickname, next to a null one, covers both kinds of missing value.
        val bob = contact(null, "", "Bob", "aaron")
        val carl = contact(null, null, null, "Carl@c.test")
        val adam = contact("u1", "adam", null, null)
        val eve = contact("u2", null, "Eve", "a")

        // greenDAO's queryRaw appends this text to its select from the contact table aliased T.
        // The card table is joined here as A.
        val sorted = session.dbContactDao.queryRaw("LEFT JOIN " + DbContactProfileCardDao.TABLENAME + " A ON A." +
            DbContactProfileCardDao.Properties.ContactId.columnName + " = T._id ORDER BY " + DatabaseConstant.SORT_EXPRESSION)
        // zed sorts last although its first name is Adam, because its nickname comes first. adam
        // precedes Eve, which plain byte order would reverse.
        assertEquals(listOf(adam, eve, bob, carl, zed).map { it.id }, sorted.map { it.id })
    }
}
