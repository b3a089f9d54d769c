package com.soltavia.csg4.modules.messaging

import androidx.lifecycle.MutableLiveData
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.*
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.messaging.dto.*
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.Date

/**
 * The stored items of conversation [conversationId] as the message list's rows; none without one.
 * The rows only show: their taps lead nowhere yet.
 */
class CsgMessageListPresenter(conversationId: Long?) :
    CsgPresenter<CsgMessageListParameters>(), CsgMessagingItemListeners, KoinComponent {

    override val parameters = CsgMessageListParameters()

    init {
        parameters.items.value = conversationId?.let { id ->
            get<StorageAgent>().conversationItemRepository.getItemsForConversation(id,
                DbConversationItemType.values(), DbMessageStatus.values()).map(::toRow)
        }.orEmpty()
    }

    private fun toRow(item: DbMessageApiItem): CsgConversationItem {
        // The three tables number their rows apart, so the item type keeps the list's ids unique.
        fun details(incoming: Boolean, status: Int) = CsgMessageDetails((item.itemType.ordinal.toLong() shl 32) + item.id,
            incoming, DbMessageStatus.values().first { it.code == status }, Date(item.timestampSort))
        return when (item) {
            is DbMessage -> CsgTextMessageDTO(details(item.incoming, item.messageStatus), item.text)
            // The key itself is not stored: the row shows whose it is.
            is DbKeyExchange -> CsgKeyExchangeMessageDTO(details(item.incoming, item.messageStatus), null, !item.incoming)
            else -> with(item as DbAttachment) {
                val details = details(incoming, messageStatus)
                val status = DbAttachmentStatus.values().first { it.code == attachmentStatus }
                val mime = type.orEmpty()
                when {
                    mime.startsWith("audio/") -> CsgAudioMessageDTO(details, id, status, null, fileName,
                        durationMillis.toLong(), MutableLiveData(0L))
                    mime.startsWith("image/") -> CsgImageMessageDTO(details, id, status, null, null)
                    mime.startsWith("video/") -> CsgVideoMessageDTO(details, id, status, null, null)
                    else -> CsgGenericFileMessageDTO(details, id, status, null, fileName, fileSize)
                }
            }
        }
    }

    override fun onClick(message: CsgMessage, source: Int) {}

    override fun onLongClick(message: CsgMessage, source: Int) = false

    override fun onProfileClick(message: CsgMessage) {}

    override fun onAudioSeek(message: CsgAudioMessageDTO, position: Int) {}
}
