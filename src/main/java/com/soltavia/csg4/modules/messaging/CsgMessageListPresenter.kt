package com.soltavia.csg4.modules.messaging

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.prireto.sc3.activities.ImageAttachmentActivity
import com.prireto.sc3.fragments.ImageAttachmentViewFragment
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.*
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.messaging.dto.*
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.Date

/**
 * The stored items of conversation [conversationId], received and sent, oldest first, as the message
 * list's rows; none without one. A tap on an image opens it.
 */
class CsgMessageListPresenter(private val context: Context, conversationId: Long?) :
    CsgPresenter<CsgMessageListParameters>(), CsgMessagingItemListeners, KoinComponent {

    override val parameters = CsgMessageListParameters()

    init {
        parameters.items.value = conversationId?.let { id ->
            with(get<StorageAgent>().daoSession) {
                listOf<List<DbMessageApiItem>>(
                    dbMessageDao.queryBuilder().where(DbMessageDao.Properties.ConversationId.eq(id)).list(),
                    dbAttachmentDao.queryBuilder().where(DbAttachmentDao.Properties.ConversationId.eq(id)).list(),
                    dbKeyExchangeDao.queryBuilder().where(DbKeyExchangeDao.Properties.ConversationId.eq(id)).list(),
                ).flatten().map { it.timestampSort to toRow(it) } +
                    dbCallDao.queryBuilder().where(DbCallDao.Properties.ConversationId.eq(id)).list().map { call ->
                        // The store keeps no call's duration.
                        call.timestamp.time to CsgCallMessageDTO(details(call, call.incoming, call.timestamp.time),
                            CsgDisconnectCause.valueOf(call.disconnectCause), 0, call.hasVideo)
                    }
            }.sortedBy { it.first }.map { it.second }
        }.orEmpty()
    }

    // The four tables number their rows apart, so the item type keeps the list's ids unique.
    private fun details(item: DbConversationItem, incoming: Boolean, time: Long, status: Int = DbMessageStatus.NONE.code) =
        CsgMessageDetails((item.itemType.ordinal.toLong() shl 32) + item.id, incoming, DbMessageStatus.values().first { it.code == status }, Date(time))

    private fun toRow(item: DbMessageApiItem): CsgConversationItem {
        fun details(incoming: Boolean, status: Int) = details(item, incoming, item.timestampSort, status)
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

    override fun onClick(message: CsgMessage, source: Int) {
        if (message !is CsgImageMessageDTO) return
        val attachment = get<StorageAgent>().conversationItemRepository.findAttachmentById(message.attachmentId)
        context.startActivity(Intent(context, ImageAttachmentActivity::class.java)
            .putExtra(ImageAttachmentViewFragment.ARGUMENT_FILE, attachment.localPath)
            .putExtra(ImageAttachmentViewFragment.ARGUMENT_FILE_NAME, attachment.fileName))
    }

    override fun onLongClick(message: CsgMessage, source: Int) = false

    override fun onProfileClick(message: CsgMessage) {}

    override fun onAudioSeek(message: CsgAudioMessageDTO, position: Int) {}
}
