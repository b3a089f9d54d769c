/*
 * Builds the backup's content from the store in one pass: create() loads each table once, joins
 * rows through maps keyed by contact or conversation id, and posts progress as it goes. Contacts
 * are always read; conversations with their messages, attachments, key exchanges and calls only
 * for a FULL export, and maxProgress is posted before any count so the bar knows its end.
 */
package com.soltavia.csg4.services.backup

import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbConversationItemType
import com.soltavia.csg4.modules.export_backup.steps.export_type.CsgExportBackupType
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Reads what the export type takes from the store into a [CsgBackupDTO]. Each contact and conversation
 * read counts one in the backup's progress.
 */
class CsgBackupDTOCreator(
    private val backupInformation: CsgBackupInformation,
    private val exportType: CsgExportBackupType
) : KoinComponent {

    /**
     * Shared count for contacts and conversations alike: with 3 contacts and 2 conversations the
     * posts run 1 to 5 against a maximum of 5.
     */
    private var read = 0

    /**
     * Returns its receiver, so it can close each DTO constructor inside map.
     */
    private fun <T> T.counted(): T = also { backupInformation.progress.postValue(++read) }

    fun create(): CsgBackupDTO {
        val session = get<StorageAgent>().daoSession
        val full = exportType == CsgExportBackupType.FULL
        val contacts = session.dbContactDao.loadAll()
        val conversations = if (full) session.dbConversationDao.loadAll() else emptyList()
        backupInformation.maxProgress.postValue(contacts.size + conversations.size)

        // Built once so each contact is joined without a query; a contact with no card gets null
        // names.
        val cards = session.dbContactProfileCardDao.loadAll().associateBy { it.contactId }
        val extensions = session.dbPbxExtensionDao.loadAll().groupBy { it.contactId }
        val contactDTOs = contacts.map { contact ->
            val card = cards[contact.id]
            CsgBackupDTO.Contact(
                contact.uid, contact.status, contact.aliases, card?.displayName, card?.nickname, card?.firstName,
                card?.lastName, card?.about, card?.lastAlias,
                extensions[contact.id].orEmpty().map { CsgBackupDTO.Extension(it.name, it.code) }
            ).counted()
        }
        // A contacts-only export leaves conversations null, not empty.
        if (!full) return CsgBackupDTO(exportType, contactDTOs, null)

        val uids = contacts.associate { it.id to it.uid }
        val items = session.dbMessageDao.loadAll().map {
            it.conversationId to CsgBackupDTO.Item(
                DbConversationItemType.MESSAGE, it.guid, it.incoming, it.timestampSort, it.messageStatus, text = it.text
            )
        } + session.dbAttachmentDao.loadAll().map {
            it.conversationId to CsgBackupDTO.Item(
                DbConversationItemType.ATTACHMENT, it.guid, it.incoming, it.timestampSort, it.messageStatus,
                fileName = it.fileName, fileSize = it.fileSize, mimeType = it.type, uri = it.uri, b64Key = it.b64Key,
                durationMillis = it.durationMillis
            )
        } + session.dbKeyExchangeDao.loadAll().map {
            it.conversationId to CsgBackupDTO.Item(
                DbConversationItemType.KEY_EXCHANGE, it.guid, it.incoming, it.timestampSort, it.messageStatus, keyType = it.keyType
            )
        }
        // sortedBy is stable, so items with equal timestampSort stay messages, then attachments,
        // then key exchanges; groupBy keeps that order within each conversation.
        val itemsByConversation = items.sortedBy { it.second.timestampSort }.groupBy({ it.first }, { it.second })
        val calls = session.dbCallDao.loadAll().groupBy({ it.conversationId }, {
            // A call whose contact is not among the loaded contacts gets a null uid.
            CsgBackupDTO.Call(uids[it.contactId], it.incoming, it.missed, it.disconnectCause, it.timestamp?.time,
                it.participantCount, it.hasVideo)
        })
        return CsgBackupDTO(exportType, contactDTOs, conversations.map {
            CsgBackupDTO.Conversation(it.hidden, it.updatedDate?.time, itemsByConversation[it.id].orEmpty(), calls[it.id].orEmpty())
                .counted()
        })
    }
}
