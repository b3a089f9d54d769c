package com.soltavia.csg4.services.messaging.send.request

import com.prireto.sc3.attachments.AttachmentMetadata
import com.prireto.sc3.conversations.requests.SendMessageRequest
import com.prireto.sc3.enums.ArchiverMessageType
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbMessage
import com.prireto.sc3.storage.dao.DbMessageApiItem
import com.prireto.sc3.webservices.NetworkFunctions
import com.prireto.sc3.webservices.messaging.MessagingAPI
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Makes the requests that send copies of items to the account's archiver.
 */
class SendRequestFactory : KoinComponent {

    /**
     * The copy of [item] for the archiver, as JSON of its kind, GUID and content (a message's text, an
     * attachment's metadata); null when the account has no archiver.
     */
    fun createArchiverRequest(item: DbMessageApiItem, type: ArchiverMessageType): SendMessageRequest? {
        val archiver = get<PrivateStorage>()[PrivateKey.ARCHIVER_ID] ?: return null
        val (guid, content) = when (item) {
            is DbMessage -> item.guid to item.text
            is DbAttachment -> item.guid to AttachmentMetadata(item)
            else -> return null
        }
        val copy = mapOf("type" to type, "guid" to guid, "content" to content)
        return SendMessageRequest(archiver, MessagingAPI.MimeType.TEXT_PLAIN, NetworkFunctions.gson.toJson(copy), null, null)
    }
}
