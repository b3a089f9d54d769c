package com.soltavia.csg4.services.contact

import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbPbxExtension
import com.prireto.sc3.storage.dao.DbPbxExtensionDao
import com.soltavia.csg4.modules.pbx.extensions.PbxExtension
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * PBX contacts and their extensions, in the open database.
 */
class PbxContactService : KoinComponent {

    private val dao get() = get<StorageAgent>().daoSession.dbPbxExtensionDao

    fun isPbxContact(contact: DbContact): Boolean = (contact.status and DbContactStatus.PBX) != 0

    /** The extensions of the contact stored under [contactId], in the order they were stored. */
    fun getExtensions(contactId: Long): List<PbxExtension> =
        dao.queryBuilder().where(DbPbxExtensionDao.Properties.ContactId.eq(contactId))
            .orderAsc(DbPbxExtensionDao.Properties.Id).list()
            .map { PbxExtension(it.name.orEmpty(), it.code.orEmpty()) }

    private fun find(contactId: Long, extension: PbxExtension) =
        dao.queryBuilder().where(DbPbxExtensionDao.Properties.ContactId.eq(contactId),
            DbPbxExtensionDao.Properties.Name.eq(extension.name),
            DbPbxExtensionDao.Properties.Code.eq(extension.code)).list()

    /** Removes the contact's stored extension with the name and code of [extension]. */
    fun deleteExtension(contactId: Long, extension: PbxExtension) {
        dao.deleteInTx(find(contactId, extension))
    }

    /** Stores [extension] for the contact: in place of its stored [replaced] when given, else added. */
    fun saveExtension(contactId: Long, extension: PbxExtension, replaced: PbxExtension?) {
        val row = replaced?.let { find(contactId, it).firstOrNull() } ?: DbPbxExtension().apply { this.contactId = contactId }
        row.name = extension.name
        row.code = extension.code
        dao.insertOrReplace(row)
    }
}
