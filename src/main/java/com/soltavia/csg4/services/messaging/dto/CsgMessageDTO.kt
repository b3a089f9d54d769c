package com.soltavia.csg4.services.messaging.dto

import android.util.Size
import androidx.lifecycle.LiveData
import com.prireto.sc3.modules.messaging.MessageType
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.storage.dao.DbEcsNotificationType
import com.prireto.sc3.storage.dao.DbMessageStatus
import com.soltavia.csg4.services.call.CsgDisconnectCause
import java.util.Date

/**
 * The sender of a group message, or the member a group notification is about; [contactId], the
 * user's contact of them, when there is one.
 */
class CsgMessageMember(
    val name: String?,
    val csgFollowtag: String? = null,
    val isGroup: Boolean = false,
    val avatarId: Long? = null,
    val avatarKey: String? = null,
    val contactId: Long? = null,
)

/**
 * What every message of the list has. Its date is both the sent and the received date.
 */
data class CsgMessageDetails(
    val id: Long,
    val incoming: Boolean,
    val status: DbMessageStatus = DbMessageStatus.NONE,
    val date: Date? = null,
    val groupMember: CsgMessageMember? = null,
    val groupChat: Boolean = false,
    val firstInSequence: Boolean = true,
    val lastInSequence: Boolean = true,
    val selectionMode: Boolean = false,
    val selected: Boolean = false,
)

/**
 * A message of the list, answering [CsgMessage] from its [CsgMessageDetails].
 */
abstract class CsgMessageDTO(private val details: CsgMessageDetails) : CsgMessage {
    override fun getId() = details.id
    override fun isIncoming() = details.incoming
    override fun getStatus() = details.status
    override fun getSentDate() = details.date
    override fun getReceivedDate() = details.date
    override fun getGroupMember() = details.groupMember
    override fun isGroupChat() = details.groupChat
    override fun isFirstInSequence() = details.firstInSequence
    override fun isLastInSequence() = details.lastInSequence
    override fun isSelectionMode() = details.selectionMode
    override fun isSelected() = details.selected
}

/**
 * A message that carries the stored attachment [attachmentId].
 */
abstract class CsgAttachmentMessageDTO(
    details: CsgMessageDetails,
    val attachmentId: Long,
    private val fileStatus: DbAttachmentStatus,
    private val fileProgress: LiveData<Long>?,
) : CsgMessageDTO(details), CsgAttachmentMessage {
    override fun getAttachmentStatus() = fileStatus
    override fun getTransferProgress() = fileProgress
}

class CsgTextMessageDTO(details: CsgMessageDetails, val text: String?) : CsgMessageDTO(details) {
    override fun getType() = MessageType.TEXT
}

/** A call; [duration] in seconds, known once the call was connected. */
class CsgCallMessageDTO(details: CsgMessageDetails, val disconnectCause: CsgDisconnectCause, val duration: Long?, val isVideo: Boolean) :
    CsgMessageDTO(details) {
    override fun getType() = MessageType.CALL
}

/** A key sent ([isLocal]) or received, shown by its fingerprint [key]. */
class CsgKeyExchangeMessageDTO(details: CsgMessageDetails, val key: String?, val isLocal: Boolean) : CsgMessageDTO(details) {
    override fun getType() = MessageType.KEY_EXCHANGE
}

/** An audio file; [duration] and the playback [progress] in milliseconds. */
class CsgAudioMessageDTO(
    details: CsgMessageDetails, attachmentId: Long, attachmentStatus: DbAttachmentStatus, transferProgress: LiveData<Long>?,
    val fileName: String?, val duration: Long?, val progress: LiveData<Long>,
) : CsgAttachmentMessageDTO(details, attachmentId, attachmentStatus, transferProgress) {
    override fun getType() = MessageType.AUDIO
}

/** An image; [imageShape] is its size in pixels, when known. */
class CsgImageMessageDTO(
    details: CsgMessageDetails, attachmentId: Long, attachmentStatus: DbAttachmentStatus, transferProgress: LiveData<Long>?,
    val imageShape: Size?,
) : CsgAttachmentMessageDTO(details, attachmentId, attachmentStatus, transferProgress) {
    override fun getType() = MessageType.IMAGE
}

/** A video; [imageShape] is its frame size in pixels, when known. */
class CsgVideoMessageDTO(
    details: CsgMessageDetails, attachmentId: Long, attachmentStatus: DbAttachmentStatus, transferProgress: LiveData<Long>?,
    val imageShape: Size?,
) : CsgAttachmentMessageDTO(details, attachmentId, attachmentStatus, transferProgress) {
    override fun getType() = MessageType.VIDEO
}

/** A file of any other kind; [fileSize] in bytes. */
class CsgGenericFileMessageDTO(
    details: CsgMessageDetails, attachmentId: Long, attachmentStatus: DbAttachmentStatus, transferProgress: LiveData<Long>?,
    val fileName: String?, val fileSize: Long?,
) : CsgAttachmentMessageDTO(details, attachmentId, attachmentStatus, transferProgress) {
    override fun getType() = MessageType.FILE
}

/** A group event: what happened, to whom ([member]), in the group named [body]. */
class CsgNotificationMessageDTO(
    details: CsgMessageDetails, val notificationType: DbEcsNotificationType, val body: String?, val member: CsgMessageMember?,
) : CsgMessageDTO(details) {
    override fun getType() = MessageType.NOTIFICATION
}

/** The line above the first unread message. */
class CsgNewMessageTagDTO(private val itemId: Long) : CsgConversationItem {
    override fun getId() = itemId
}

/** The line above the first message of a day. */
class CsgDateTagDTO(private val itemId: Long, val date: Date) : CsgConversationItem {
    override fun getId() = itemId
}
