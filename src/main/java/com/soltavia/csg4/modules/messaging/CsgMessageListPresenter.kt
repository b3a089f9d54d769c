package com.soltavia.csg4.modules.messaging

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.prireto.sc3.activities.ImageAttachmentActivity
import com.prireto.sc3.fragments.ImageAttachmentViewFragment
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.*
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.modules.contact_profile.CsgContactProfileActivity
import com.soltavia.csg4.services.attachment.AttachmentService
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import com.soltavia.csg4.services.messaging.dto.*
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.File
import java.util.Date

/**
 * The stored items of conversation [conversationId], received and sent, with a group's notices,
 * oldest first, as the message list's rows; none without one. The list is titled with the name of
 * the contact or group the conversation is with, and read again whenever an item is stored or
 * changed. A tap on a downloaded attachment opens it or plays its audio, on one not yet downloaded
 * downloads it; a tap on a sender's profile bubble opens their profile.
 */
class CsgMessageListPresenter(private val context: Context, private val conversationId: Long?) :
    CsgPresenter<CsgMessageListParameters>(), CsgMessagingItemListeners, KoinComponent {

    override val parameters = CsgMessageListParameters()

    /** The group the conversation is with; null in any other conversation. */
    private var group: DbContact? = null

    /** The group's members named while the rows are read, by UID: each is looked up once a read. */
    private val members = HashMap<String, CsgMessageMember>()

    /** The conversation service tells of items stored or changed: the rows are read again on the main thread. */
    private val itemEvents: (CsgMessageItemEvent, DbConversationItem) -> Unit = { _, _ ->
        handler.post { parameters.items.value = rows() }
    }

    /** The audio played or paused, one at a time, and its player. */
    private var audio: CsgAudioMessageDTO? = null
    private var player: MediaPlayer? = null

    private val handler = Handler(Looper.getMainLooper())

    /** While the audio plays, its item's progress follows the player's position. */
    private val follow: Runnable = object : Runnable {
        override fun run() {
            val player = player ?: return
            (audio?.progress as MutableLiveData).value = player.currentPosition.toLong()
            if (player.isPlaying) handler.postDelayed(this, 100)
        }
    }

    init {
        parameters.items.value = rows()
        get<ConversationService>().itemEventListeners += itemEvents
    }

    private fun rows(): List<CsgConversationItem> = conversationId?.let { id ->
        with(get<StorageAgent>().daoSession) {
            val contact = dbConversationDao.load(id)?.contactId?.let { dbContactDao.load(it) }
            group = contact?.takeIf { DbContactStatus.isGroup(it.status) }
            members.clear()
            parameters.title = contact?.let { get<ContactService>().toCsgContact(it).displayName }
            val items = listOf<List<Any>>(
                dbMessageDao.queryBuilder().where(DbMessageDao.Properties.ConversationId.eq(id)).list(),
                dbAttachmentDao.queryBuilder().where(DbAttachmentDao.Properties.ConversationId.eq(id)).list(),
                dbKeyExchangeDao.queryBuilder().where(DbKeyExchangeDao.Properties.ConversationId.eq(id)).list(),
                dbCallDao.queryBuilder().where(DbCallDao.Properties.ConversationId.eq(id)).list(),
                dbEcsNotificationDao.queryBuilder().where(DbEcsNotificationDao.Properties.ConversationId.eq(id)).list(),
            ).flatten().sortedBy(::time)
            // A run is consecutive items of one direction and sender; a notice stands alone.
            val runs = items.map { if (it is DbEcsNotification) it else incoming(it) to (it as? DbMessage)?.behalfOfUid }
            items.mapIndexed { i, item -> toRow(item, runs.getOrNull(i - 1) != runs[i], runs.getOrNull(i + 1) != runs[i]) }
        }
    }.orEmpty()

    private fun time(item: Any) = when (item) {
        is DbMessageApiItem -> item.timestampSort
        is DbCall -> item.timestamp.time
        else -> (item as DbEcsNotification).timestampSort ?: 0
    }

    private fun incoming(item: Any) = when (item) {
        is DbMessage -> item.incoming
        is DbAttachment -> item.incoming
        is DbKeyExchange -> item.incoming
        else -> (item as DbCall).incoming
    }

    /** The group's member [uid], named by the user's contact of it, else by the member's alias; null outside a group. */
    private fun member(uid: String?): CsgMessageMember? {
        val group = group ?: return null
        uid ?: return null
        return members.getOrPut(uid) {
            val storage = get<StorageAgent>()
            val contact = storage.contactRepository.getContactByUid(uid)
            val name = contact?.let { get<ContactService>().toCsgContact(it).displayName } ?: storage.daoSession.dbGroupMemberDao
                .queryBuilder().where(DbGroupMemberDao.Properties.GroupUid.eq(group.uid), DbGroupMemberDao.Properties.MemberUid.eq(uid))
                .limit(1).unique()?.alias
            CsgMessageMember(name, name, avatarId = contact?.profilePictureId, contactId = contact?.id)
        }
    }

    private fun toRow(item: Any, firstInSequence: Boolean, lastInSequence: Boolean): CsgConversationItem {
        // The tables number their rows apart, so the item's table keeps the list's ids unique.
        val table = (item as? DbConversationItem)?.itemType?.ordinal ?: DbConversationItemType.values().size
        val rowId = (item as? DbConversationItem)?.id ?: (item as DbEcsNotification).id
        val sender = (item as? DbMessage)?.takeIf { it.incoming }?.behalfOfUid
        fun details(incoming: Boolean, status: Int = DbMessageStatus.NONE.code) = CsgMessageDetails(
            (table.toLong() shl 32) + rowId, incoming,
            DbMessageStatus.values().first { it.code == status }, Date(time(item)), member(sender), group != null,
            firstInSequence, lastInSequence)
        return when (item) {
            is DbMessage -> CsgTextMessageDTO(details(item.incoming, item.messageStatus), item.text)
            // The key itself is not stored: the row shows whose it is.
            is DbKeyExchange -> CsgKeyExchangeMessageDTO(details(item.incoming, item.messageStatus), null, !item.incoming)
            // The store keeps no call's duration.
            is DbCall -> CsgCallMessageDTO(details(item.incoming), CsgDisconnectCause.valueOf(item.disconnectCause), 0, item.hasVideo)
            is DbEcsNotification -> CsgNotificationMessageDTO(details(true),
                DbEcsNotificationType.values().first { it.code == item.notificationType }, parameters.title, member(item.relatedUserUid))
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
        if (message !is CsgAttachmentMessageDTO) return
        val attachment = get<StorageAgent>().conversationItemRepository.findAttachmentById(message.attachmentId)
        when {
            message.isIncoming && message.attachmentStatus != DbAttachmentStatus.DOWNLOADED ||
                message is CsgAudioMessageDTO && source == 2 -> get<AttachmentService>().download(attachment)
            message is CsgAudioMessageDTO -> play(message, attachment.localPath, null)
            message is CsgImageMessageDTO -> context.startActivity(Intent(context, ImageAttachmentActivity::class.java)
                .putExtra(ImageAttachmentViewFragment.ARGUMENT_FILE, attachment.localPath)
                .putExtra(ImageAttachmentViewFragment.ARGUMENT_FILE_NAME, attachment.fileName))
            else -> context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".files", File(attachment.localPath)), attachment.type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null))
        }
    }

    /** Plays [message]'s file at [path] from [position]; without one, pauses it while it plays and plays it on otherwise. */
    private fun play(message: CsgAudioMessageDTO, path: String, position: Int?) {
        if (audio?.attachmentId != message.attachmentId) {
            stopAudio()
            player = MediaPlayer().apply {
                setDataSource(path)
                prepare()
                setOnCompletionListener { stopAudio() }
            }
        }
        audio = message
        val player = player!!
        when {
            position != null -> player.seekTo(position)
            player.isPlaying -> return player.pause()
        }
        player.start()
        handler.removeCallbacks(follow)
        handler.post(follow)
    }

    /** Stops the audio; its progress goes back to the start. */
    private fun stopAudio() {
        handler.removeCallbacks(follow)
        player?.release()
        player = null
        (audio?.progress as? MutableLiveData)?.value = 0
        audio = null
    }

    override fun onLongClick(message: CsgMessage, source: Int) = false

    override fun onProfileClick(message: CsgMessage) {
        val contactId = message.getGroupMember()?.contactId ?: return
        context.startActivity(Intent(context, CsgContactProfileActivity::class.java)
            .putExtra(CsgActivityParameter.CONTACT_ID, contactId.toString()))
    }

    override fun onAudioSeek(message: CsgAudioMessageDTO, position: Int) {
        if (message.attachmentStatus != DbAttachmentStatus.DOWNLOADED) return
        play(message, get<StorageAgent>().conversationItemRepository.findAttachmentById(message.attachmentId).localPath, position)
    }

    override fun onDestroy() {
        get<ConversationService>().itemEventListeners -= itemEvents
        stopAudio()
    }
}
