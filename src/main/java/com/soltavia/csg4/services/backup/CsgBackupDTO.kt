package com.soltavia.csg4.services.backup

import com.prireto.sc3.storage.dao.DbConversationItemType
import com.soltavia.csg4.modules.export_backup.steps.export_type.CsgExportBackupType

/**
 * What a backup file holds, as JSON: the contacts and, for a full export, the conversations (null
 * otherwise). Times are in milliseconds; statuses and types keep the store's codes.
 */
data class CsgBackupDTO(
    val exportType: CsgExportBackupType,
    val contacts: List<Contact>,
    val conversations: List<Conversation>?
) {
    /** A contact with its profile card's names and, for a PBX, its extensions. */
    data class Contact(
        val uid: String?,
        val status: Int,
        val aliases: String?,
        val displayName: String?,
        val nickname: String?,
        val firstName: String?,
        val lastName: String?,
        val about: String?,
        val lastAlias: String?,
        val extensions: List<Extension>
    )

    data class Extension(val name: String?, val code: String?)

    data class Conversation(val hidden: Boolean, val updatedDate: Long?, val items: List<Item>, val calls: List<Call>)

    /**
     * A message, attachment or key exchange: only a message has a text, only a key exchange a key type, only an
     * attachment the file's details.
     */
    data class Item(
        val itemType: DbConversationItemType,
        val guid: String?,
        val incoming: Boolean,
        val timestampSort: Long,
        val messageStatus: Int,
        val text: String? = null,
        val keyType: Int? = null,
        val fileName: String? = null,
        val fileSize: Long? = null,
        val mimeType: String? = null,
        val uri: String? = null,
        val b64Key: String? = null,
        val durationMillis: Int? = null
    )

    data class Call(
        val contactUid: String?,
        val incoming: Boolean,
        val missed: Boolean,
        val disconnectCause: String?,
        val timestamp: Long?,
        val participantCount: Int?,
        val hasVideo: Boolean
    )
}
