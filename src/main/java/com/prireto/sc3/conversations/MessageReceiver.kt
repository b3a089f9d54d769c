/*
 * Processes one batch of incoming messaging records. Each record is checked against the stored
 * conversation items, then dispatched by MIME type to one of these actions: store a decrypted text
 * message or attachment, record a key exchange, update a contact profile, or apply a group CCI
 * response or notification. The companion handleMessages drives the whole batch through the
 * instance's repositories, agents and the decryptBody, queueStatus and acknowledgeDelivered
 * helpers, which gather delivery and error statuses in pendingStatusRequests. After the loop those
 * statuses go into the shared StatusSetter queue, and the setter runs if anything new was added.
 * onDoneRunnable then runs immediately for an empty batch, or otherwise when an
 * OnStatusSettingCompleteEvent reaches this receiver through EventBus.
 */
package com.prireto.sc3.conversations

import com.prireto.sc3.R
import android.os.Handler
import android.os.HandlerThread
import com.soltavia.csg4.services.attachment.AttachmentService
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.crypto.CryptoService
import com.soltavia.csg4.services.group.CsgGroupCreationEvent
import com.soltavia.csg4.services.messaging.MessagingService
import com.soltavia.csg4.services.messaging.send.request.SendRequestFactory
import com.soltavia.csg4.services.notification.MessageNotificationProvider
import com.soltavia.csg4.services.notification.NotificationService
import com.soltavia.csg4.storage.PrivateKey
import com.google.common.collect.Collections2
import com.google.gson.JsonSyntaxException
import com.prireto.sc3.MainApplication
import com.prireto.sc3.attachments.AttachmentMetadata
import com.prireto.sc3.contacts.ContactsAgent
import com.prireto.sc3.conversations.requests.SendContactResponseGatewayRequest
import com.prireto.sc3.crypto.enums.CoreReturnEnum
import com.prireto.sc3.crypto.exceptions.CryptoCoreException
import com.prireto.sc3.enums.ArchiverMessageType
import com.prireto.sc3.eventbus.events.statuses.OnStatusSettingCompleteEvent
import com.prireto.sc3.factories.UidFactory
import com.prireto.sc3.groups.GroupManager
import com.prireto.sc3.groups.GroupPermissionEnum
import com.prireto.sc3.groups.cci.CciAction
import com.prireto.sc3.groups.cci.notifications.AddGroupCciNotification
import com.prireto.sc3.groups.cci.requests.GroupMember
import com.prireto.sc3.groups.cci.responses.AddGroupCciResponse
import com.prireto.sc3.groups.cci.responses.BaseCciResponse
import com.prireto.sc3.groups.cci.responses.EditMembersCciResponse
import com.prireto.sc3.groups.cci.responses.GroupInfoCciResponse
import com.prireto.sc3.groups.cci.responses.ListMembersCciResponse
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.modules.group_profile.service.GroupService
import com.prireto.sc3.profile.ProfileCard
import com.prireto.sc3.profile.UserCryptoDetails
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbEcsNotificationType
import com.prireto.sc3.storage.dao.DbKeyExchange
import com.prireto.sc3.storage.dao.DbKeyExchangeType
import com.prireto.sc3.storage.dao.DbMessage
import com.prireto.sc3.storage.dao.DbMessageApiItem
import com.prireto.sc3.storage.repository.BaseConversationItemRepository
import com.prireto.sc3.storage.repository.GroupMemberRepository
import com.prireto.sc3.utils.Utils
import com.prireto.sc3.webservices.NetworkFunctions
import com.prireto.sc3.webservices.messaging.MessagingAPI.MimeType
import com.prireto.sc3.webservices.messaging.MessagingAPI.Status
import com.prireto.sc3.webservices.messaging.structs.IncomingMessageDto
import com.prireto.sc3.webservices.messaging.structs.IncomingMessageDtoArray
import de.greenrobot.event.EventBus
import filters.MemberListFilter
import org.koin.java.KoinJavaComponent
import runnables.ContactRunnable
import sorting.MessageOrdering
import app.background.tasks.MultiTaskRunnable
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.UUID

/**
 * Holds the services and repositories that handleMessages uses, plus a private background thread
 * for follow-up work. onDoneRunnable is the completion callback for a batch. It runs directly when
 * a batch is empty and from onEvent after status setting completes. fetchMoreRunnable is posted to
 * the handler whenever a batch reports that more messages remain on the server. Every service
 * field is resolved through Koin while the object is constructed, so each of these types must be
 * resolvable from Koin before a receiver is created.
 */
open class MessageReceiver(
    @JvmField val onDoneRunnable: Runnable,
    @JvmField val fetchMoreRunnable: Runnable
) {
    /**
     * Bound to the looper of the HandlerThread started in init, so everything posted here runs one
     * item at a time, in posting order, off the caller's thread. This includes the fetch-more
     * runnable and the per-contact runnables queued after key exchanges.
     */
    @JvmField val handler: Handler
    /**
     * Per-batch buffer of status reports. queueStatus adds to it while handleMessages walks the
     * messages, and the end of handleMessages copies the contents into
     * statusSetter.pendingRequests and clears it. Because it is a HashSet, a request that equals
     * one already buffered is not added twice. It is not synchronized, so it relies on a single
     * batch at a time using a given receiver.
     */
    @JvmField val pendingStatusRequests = HashSet<StatusSetter.SetStatusRequest>()
    @JvmField val sendRequestFactory = KoinJavaComponent.get(SendRequestFactory::class.java)
    @JvmField val messagingService = KoinJavaComponent.get(
        MessagingService::class.java
    )
    @JvmField val context = MainApplication.getContext()
    @JvmField val notificationService = KoinJavaComponent.get(NotificationService::class.java)
    @JvmField val contactsAgent = KoinJavaComponent.get(
        ContactsAgent::class.java
    )
    /**
     * Resolves the StorageAgent from Koin and keeps only its contact repository. The other
     * repository fields below repeat the same lookup, so each of them refers to whatever
     * repository the agent holds at construction time.
     */
    @JvmField val contactRepository = KoinJavaComponent.get(
        StorageAgent::class.java
    )
        .contactRepository
    @JvmField val groupManager = KoinJavaComponent.get(
        GroupManager::class.java
    )
    @JvmField val conversationsAgent = KoinJavaComponent.get(
        ConversationsAgent::class.java
    )
    /**
     * Unlike the other collaborators, this StatusSetter is created here rather than taken from
     * Koin, so each receiver has its own setter. Its pendingRequests set and executor are the ones
     * used at the end of handleMessages.
     */
    @JvmField val statusSetter = StatusSetter(
        EventBus.getDefault()
    )
    @JvmField val userCryptoDetails = KoinJavaComponent.get(
        UserCryptoDetails::class.java
    )
    /**
     * Only the cryptoCore of the CryptoService is kept. Its name selects which stored contact key
     * decryptBody uses, and it also does the decryption and the key-exchange decoding.
     */
    @JvmField val cryptoCore = KoinJavaComponent.get(
        CryptoService::class.java
    )
        .cryptoCore
    @JvmField val conversationItemRepository = KoinJavaComponent.get(
        StorageAgent::class.java
    )
        .conversationItemRepository
    /**
     * A second item store, obtained from the repository factory. handleMessages treats a message
     * as already stored if either this repository or conversationItemRepository finds its guid.
     */
    @JvmField val baseConversationItemRepository =
        KoinJavaComponent.get(
            StorageAgent::class.java
        ).repositoryFactory.getRepository(
            BaseConversationItemRepository::class.java
        )
    @JvmField val cciRequestRepository = KoinJavaComponent.get(
        StorageAgent::class.java
    )
        .cciRequestRepository
    @JvmField val conversationRepository = KoinJavaComponent.get(
        StorageAgent::class.java
    )
        .conversationRepository
    /**
     * Starts as a listener with an empty body, so code that calls it before a real listener is
     * assigned does nothing instead of failing.
     */
    @JvmField var conversationListener: ConversationListener = ConversationListener { }

    /**
     * Creates the background thread and its handler, then subscribes to EventBus so onEvent can
     * receive the status-completion event. The isRegistered check means that constructing a second
     * time on the same instance does not register it twice, which EventBus would otherwise reject.
     */
    init {
        val handlerThread = HandlerThread(
            javaClass.name
        )
        // The thread must be started before its looper is read, because the looper is only
        // prepared once the thread is running.
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    /**
     * Marks a stored item as sent on behalf of another user. This only happens when the contact is
     * a group and the record carries a behalfOf value. For a one-to-one contact, or when behalfOf
     * is null, the item is left unchanged.
     */
    fun applyBehalfOf(
        dbContact: DbContact,
        dbMessageApiItem: DbMessageApiItem,
        incomingMessageDto: IncomingMessageDto
    ) {
        val behalfOf = incomingMessageDto.behalfOf
        if (DbContactStatus.isGroup(dbContact.status) && behalfOf != null) {
            dbMessageApiItem.setBehalfOfUid(behalfOf.getUid())
        }
    }

    /**
     * Returns the decrypted body as a string, or null when the message cannot be read. In every
     * null case a status for the message's guid has already been queued, so callers only need to
     * skip the message with continue and must not acknowledge it. There are three outcomes. A
     * missing key or a signature-verify failure yields CRYPTO_ERROR and triggers a new key
     * exchange. A non-success return code or any other exception yields UNSUPPORTED. A successful
     * decryption yields the plaintext.
     */
    fun decryptBody(
        incomingMessageDto: IncomingMessageDto,
        dbContact: DbContact?
    ): String? {
        var plaintext: String? = null
        try {
            // The contact's key is looked up under the current crypto core's name. The non-null
            // assertion throws when dbContact is null, but that exception is caught below, logged,
            // and ends in an UNSUPPORTED status.
            val contactKey = dbContact!!.getKey(cryptoCore.getName())
            // With no stored key for this core, decryption is impossible. The stale key state is
            // therefore reset and a fresh key exchange is requested from the contact, so later
            // messages from that contact can be decrypted.
            if (contactKey == null) {
                contactRepository.resetKey(dbContact)
                conversationsAgent.requestKeyExchange(dbContact)
                queueStatus(
                    incomingMessageDto.guid,
                    Status.CRYPTO_ERROR
                )
                return null
            } else {
                // The body is decrypted with the contact's stored key data and the user's own
                // private key.
                val userPrivateKey = userCryptoDetails.privateKey
                val plaintextStruct =
                    cryptoCore.decrypt(
                        incomingMessageDto.body,
                        contactKey.keyData,
                        userPrivateKey
                    )
                // Only an exact success code yields text, decoded from bytes as UTF-8, which is
                // Kotlin's default for String(ByteArray). Any other return code leaves plaintext
                // null and falls through to the UNSUPPORTED branch below.
                if (plaintextStruct.returnCode == CoreReturnEnum.SCORE_SUCCESS) {
                    plaintext = String(plaintextStruct.data)
                }
            }
        } catch (e: Exception) {
            // A verify error is handled like a missing key: the stored key is reset, a key
            // exchange is requested and CRYPTO_ERROR is queued. Returning here keeps the
            // UNSUPPORTED status below from also being queued for the same guid.
            if (e is CryptoCoreException && e.returnCode == CoreReturnEnum.SCORE_ERROR_VERIFY) {
                contactRepository.resetKey(dbContact)
                conversationsAgent.requestKeyExchange(dbContact)
                queueStatus(
                    incomingMessageDto.guid,
                    Status.CRYPTO_ERROR
                )
                return null
            } else {
                // Any other exception, including the one from a null contact, is only logged.
                // Execution then continues to the null check below, which reports the message as
                // UNSUPPORTED.
                Logger.error(
                    javaClass,
                    e
                )
            }
        }

        // Reached after a non-success return code or a logged exception. In both cases the message
        // is reported as unsupported rather than as a crypto error, so no key exchange is started.
        if (plaintext == null) {
            queueStatus(
                incomingMessageDto.guid,
                Status.UNSUPPORTED
            )
            return null
        }

        return plaintext
    }

    /**
     * True only when both lookups succeed: a contact with the sender's uid exists, and a contact
     * whose alias is the group id exists. Either one missing makes the sender unknown, and the ECS
     * branches then reject the message without creating any contact.
     */
    fun isKnownSender(senderId: String, groupId: String): Boolean {
        return contactRepository.getContactByUid(senderId) != null && contactRepository.findByAlias(
            groupId
        ) != null
    }

    /**
     * Informs the ConversationService that a message arrived in the conversation, then shows a
     * message notification only when the notification service allows it for the conversation's
     * contact. The contact is re-read by the conversation's contactId instead of being passed in.
     */
    fun notifyNewMessage(dbConversation: DbConversation) {
        KoinJavaComponent.get(
            ConversationService::class.java
        )
            .onMessageReceived(dbConversation)
        val contact = contactRepository.getContactById(dbConversation.contactId)
        if (notificationService.shouldNotify(contact)) {
            notificationService.showNotification(
                MessageNotificationProvider()
            )
        }
    }

    /**
     * Queues DELIVERED for the message. Like every other status, it is only sent after the batch
     * loop moves the buffered requests to the status setter.
     */
    fun acknowledgeDelivered(incomingMessageDto: IncomingMessageDto) {
        queueStatus(
            incomingMessageDto.guid,
            Status.DELIVERED
        )
    }

    /**
     * Only buffers the request. Nothing is sent until the end of handleMessages, which also
     * removes duplicates against requests already waiting in the status setter.
     */
    fun queueStatus(
        guid: String?,
        status: Status
    ) {
        pendingStatusRequests.add(
            StatusSetter.SetStatusRequest(
                guid,
                status
            )
        )
    }

    /**
     * EventBus delivers events to methods named onEvent by their parameter type, so this is called
     * for each OnStatusSettingCompleteEvent posted while the receiver is registered. It marks the
     * end of a non-empty batch by running the completion callback.
     */
    @Suppress("unused")
    open fun onEvent(
        onStatusSettingCompleteEvent: OnStatusSettingCompleteEvent
    ) {
        onDoneRunnable.run()
    }

    companion object {
        /**
         * Handles one page of messages in order. It asks for the next page first if more remain.
         * It then sorts the records, handles each record that is not yet stored according to its
         * MIME type, and acknowledges records that were already stored. Finally it passes all
         * buffered statuses to the status setter. Any record whose processing stops with continue
         * before acknowledgement ends up with either an error status or, in some cases, no status
         * at all.
         */
        @JvmStatic
        fun handleMessages(
            messageReceiver: MessageReceiver,
            incomingMessageDtoArray: IncomingMessageDtoArray
        ) {
            // A null or empty page has nothing to acknowledge, so no status run would follow. The
            // completion callback is therefore run directly here instead of waiting for the status
            // event.
            if (incomingMessageDtoArray.messages == null || incomingMessageDtoArray.messages.size <= 0) {
                messageReceiver.onDoneRunnable.run()
                return
            }

            // The next page is requested on the handler thread before this page is processed.
            // Fetching can therefore overlap with the loop below instead of waiting for it to
            // finish.
            if (incomingMessageDtoArray.hasRemainingMessages()) {
                messageReceiver.handler.post(messageReceiver.fetchMoreRunnable)
            }
            Logger.info(
                messageReceiver.javaClass,
                "[Messaging][ReceivedListMessages][size=" + incomingMessageDtoArray.messages.size + "]"
            )
            // Arrays.asList wraps the original array rather than copying it, so sorting the list
            // also reorders incomingMessageDtoArray.messages. The comparator decides the order in
            // which items are stored and notified.
            val list = Arrays.asList(*incomingMessageDtoArray.messages)
            Collections.sort(
                list,
                MessageOrdering.COMPARATOR
            )

            for (incomingMessageDto in list) {
                // The guid is checked in both item repositories. A hit in either one counts as
                // already stored.
                val msgGuid = incomingMessageDto.guid

                // Items that are already stored are only acknowledged again
                if (!(messageReceiver.conversationItemRepository.findItemByGuid(msgGuid) != null || messageReceiver.baseConversationItemRepository.findByGuid(msgGuid) != null)) {
                    val mimeType = incomingMessageDto.mimeType
                    Logger.info(
                        messageReceiver.javaClass,
                        "[Messaging][ReceivedMessageRecord][senderId=" + incomingMessageDto.from_uid + ", itemUid=" + incomingMessageDto.guid + ", type=" + incomingMessageDto.mime_type?.getType() + ']'
                    )
                    // These are declared without values and assigned in each branch that needs
                    // them. The contact-request and ECS branches declare their own local contact
                    // instead.
                    var dbContact: DbContact
                    var dbConversation: DbConversation
                    when (mimeType) {
                        // Plain text: the sender is resolved through the on-behalf lookup, so
                        // group traffic is attributed correctly. The body is decrypted and then
                        // stored as a message. After storing, the branch notifies, archives and
                        // acknowledges.
                        MimeType.TEXT_PLAIN -> {
                            // The contact is found or created from the sender uid, the sender
                            // address and the behalfOf value. Creating it here means a first
                            // message from a new sender still gets a contact and a conversation.
                            dbContact = messageReceiver.contactsAgent.findOrCreateContactOnBehalf(
                                UidFactory.fromString(
                                    incomingMessageDto.from_uid
                                ),
                                incomingMessageDto.from,
                                incomingMessageDto.getBehalfOf()
                            )
                            dbConversation = messageReceiver.conversationRepository.getConversation(
                                dbContact.id
                            )
                            // When decryption fails, decryptBody has already queued CRYPTO_ERROR
                            // or UNSUPPORTED. continue then skips storing and acknowledging, so
                            // the message gets only that error status.
                            val plaintext =
                                messageReceiver.decryptBody(
                                    incomingMessageDto,
                                    dbContact
                                )
                                    ?: continue
                            val dbMessage = DbMessage(
                                incomingMessageDto.guid,
                                true,
                                dbConversation,
                                dbContact,
                                plaintext
                            )
                            // The record's date is in seconds as a floating-point number and is
                            // scaled to milliseconds. For example, 1.5 becomes 1500 ms after the
                            // epoch. Created and sent times both use the sender's time, while the
                            // received and updated times use the local clock at the moment of
                            // processing.
                            dbMessage.createdDate =
                                Date((incomingMessageDto.date * 1000.0).toLong())
                            dbMessage.sentDate =
                                Date((incomingMessageDto.date * 1000.0).toLong())
                            dbMessage.receivedDate = Date()
                            dbMessage.updatedDate = Date()
                            messageReceiver.applyBehalfOf(
                                dbContact,
                                dbMessage,
                                incomingMessageDto
                            )
                            // The item is stored before the notification and archiving steps, so
                            // the conversation it notifies about already contains the message.
                            messageReceiver.conversationItemRepository.addItem(dbMessage)
                            messageReceiver.notifyNewMessage(
                                dbConversation
                            )
                            // The factory may return null, in which case nothing is archived. When
                            // it returns a request, the stored message is forwarded to the
                            // archiver as an incoming message.
                            val archiverSendRequest = messageReceiver.sendRequestFactory.createArchiverRequest(
                                dbMessage,
                                ArchiverMessageType.MESSAGE_INCOMING
                            )
                            if (archiverSendRequest != null) {
                                messageReceiver.messagingService.send(
                                    archiverSendRequest
                                )
                            }
                            messageReceiver.acknowledgeDelivered(
                                incomingMessageDto
                            )
                        }

                        // Attachment: the body is encrypted JSON metadata rather than content. It
                        // is decrypted, parsed, checked against the allowed media types and stored
                        // as an attachment item, and then the content download is started. Unlike
                        // text and key exchange, the contact is looked up without the behalfOf
                        // value.
                        MimeType.ATTACHMENT -> {
                            dbContact = messageReceiver.contactsAgent.findOrCreateContact(
                                UidFactory.fromString(
                                    incomingMessageDto.from_uid
                                ), incomingMessageDto.from
                            )
                            dbConversation = messageReceiver.conversationRepository.getConversation(
                                dbContact.id
                            )
                            val metadata =
                                messageReceiver.decryptBody(
                                    incomingMessageDto,
                                    dbContact
                                )
                                    ?: continue
                            val attachmentMetadata: AttachmentMetadata
                            // Malformed metadata JSON is logged and reported as UNSUPPORTED, and
                            // the attachment is neither stored nor acknowledged.
                            try {
                                attachmentMetadata =
                                    NetworkFunctions.gson.fromJson(
                                        metadata,
                                        AttachmentMetadata::class.java
                                    )
                            } catch (e: JsonSyntaxException) {
                                Logger.error(
                                    messageReceiver.javaClass,
                                    e
                                )
                                messageReceiver.queueStatus(
                                    incomingMessageDto.guid,
                                    Status.UNSUPPORTED
                                )
                                continue
                            }

                            // The filter applies only when the allow_send_attachments resource
                            // flag is true. In that case any type not starting with image, video
                            // or audio is skipped. For example, application/pdf is skipped while
                            // image/png continues. A skipped attachment is not stored and gets no
                            // status at all from this loop. When the flag is false, no type is
                            // filtered out here.
                            val allowSendAttachments = messageReceiver.context.resources.getBoolean(R.bool.allow_send_attachments)
                            val mime = attachmentMetadata.getType()
                            if (allowSendAttachments && !mime.startsWith("image") &&
                                (!mime.startsWith("video") && !mime.startsWith("audio")
                                        )
                            ) {
                                continue
                            }
                            val guid = incomingMessageDto.guid
                            // The stored item needs an id. When the record's guid is null, empty,
                            // or made only of whitespace and control characters (all trimmed as
                            // chars up to a space), a random UUID is used instead. The incoming
                            // guid is still what is acknowledged.
                            val dbAttachment = DbAttachment(
                                if (guid == null || guid.trim { it <= ' ' }.isEmpty()) UUID.randomUUID()
                                    .toString() else guid,
                                dbConversation,
                                dbContact,
                                attachmentMetadata
                            )
                            dbAttachment.createdDate =
                                Date((incomingMessageDto.date * 1000.0).toLong())
                            dbAttachment.sentDate =
                                Date((incomingMessageDto.date * 1000.0).toLong())
                            dbAttachment.receivedDate = Date()
                            dbAttachment.updatedDate = Date()
                            // The metadata duration is converted to Int and then scaled to
                            // milliseconds, so a duration of 3 becomes 3000. If the source type
                            // has a fractional part, toInt drops it before the multiplication.
                            dbAttachment.durationMillis =
                                attachmentMetadata.getDuration().toInt() * 1000
                            messageReceiver.applyBehalfOf(
                                dbContact,
                                dbAttachment,
                                incomingMessageDto
                            )
                            messageReceiver.conversationItemRepository.addItem(dbAttachment)
                            messageReceiver.notifyNewMessage(
                                dbConversation
                            )
                            val archiverSendRequest = messageReceiver.sendRequestFactory.createArchiverRequest(
                                dbAttachment,
                                ArchiverMessageType.ATTACHMENT_INCOMING
                            )
                            if (archiverSendRequest != null) {
                                messageReceiver.messagingService.send(
                                    archiverSendRequest
                                )
                            }
                            messageReceiver.acknowledgeDelivered(
                                incomingMessageDto
                            )
                            // The download is started only after the item is stored, acknowledged
                            // and archived. The attachment therefore appears in the conversation
                            // even before its content arrives.
                            KoinJavaComponent.get(
                                AttachmentService::class.java
                            )
                                .download(
                                    dbAttachment
                                )
                        }

                        // Key exchange: the body is decoded as key-exchange data instead of
                        // passing through decryptBody. A contact that has no usable key can
                        // therefore still deliver one. The contact is resolved on behalf, as for
                        // text messages.
                        MimeType.KEY_UP, MimeType.KEY_DOWN -> {
                            dbContact = messageReceiver.contactsAgent.findOrCreateContactOnBehalf(
                                UidFactory.fromString(
                                    incomingMessageDto.from_uid
                                ),
                                incomingMessageDto.from,
                                incomingMessageDto.getBehalfOf()
                            )
                            dbConversation = messageReceiver.conversationRepository.getConversation(
                                dbContact.id
                            )
                            var key: String
                            try {
                                // The body string is turned into UTF-8 bytes, decoded by the
                                // crypto core, and the result is turned back into text and
                                // normalized. A decoding failure is logged and reported as
                                // UNSUPPORTED, and nothing is saved.
                                key = String(
                                    messageReceiver.cryptoCore.decodeKeyExchange(
                                        incomingMessageDto.body.toByteArray()
                                    ).data
                                )
                                key = Utils.normalize(
                                    key
                                )
                            } catch (e: CryptoCoreException) {
                                Logger.error(
                                    messageReceiver.javaClass,
                                    e
                                )
                                messageReceiver.queueStatus(
                                    incomingMessageDto.guid,
                                    Status.UNSUPPORTED
                                )
                                continue
                            }

                            // At least two core entries are needed because the first two are
                            // passed to saveKey. For example, a list with one entry, or a null
                            // list, is reported as UNSUPPORTED and the key is not stored.
                            val cores = incomingMessageDto.cores
                            if (cores == null || cores.size < 2) {
                                messageReceiver.queueStatus(
                                    incomingMessageDto.guid,
                                    Status.UNSUPPORTED
                                )
                                continue
                            }

                            // The raw, undecoded body bytes are saved as the key. The decoded and
                            // normalized text only goes into the key-exchange item shown in the
                            // conversation.
                            messageReceiver.contactRepository.saveKey(
                                dbContact,
                                cores[0],
                                cores[1],
                                incomingMessageDto.body.toByteArray()
                            )
                            // The item's exchange type mirrors the MIME type, and it decides which
                            // follow-up work is posted after storing.
                            val keyExchangeType =
                                if (incomingMessageDto.mimeType == MimeType.KEY_UP) DbKeyExchangeType.KEY_UP else DbKeyExchangeType.KEY_DOWN
                            val dbKeyExchange = DbKeyExchange(
                                incomingMessageDto.guid,
                                true,
                                dbConversation,
                                dbContact,
                                key,
                                keyExchangeType
                            )
                            dbKeyExchange.createdDate =
                                Date((incomingMessageDto.date * 1000.0).toLong())
                            dbKeyExchange.sentDate =
                                Date((incomingMessageDto.date * 1000.0).toLong())
                            dbKeyExchange.receivedDate = Date()
                            dbKeyExchange.updatedDate = Date()
                            messageReceiver.conversationItemRepository.addItem(dbKeyExchange)
                            // After a KEY_UP only a ContactRunnable with argument 0 is queued. A
                            // KEY_DOWN queues a MultiTaskRunnable for the conversation and a
                            // ContactRunnable with argument 1. Both go through the single handler
                            // thread, so they run in this order, after any earlier posted work.
                            if (keyExchangeType == DbKeyExchangeType.KEY_UP) {
                                messageReceiver.handler.post(ContactRunnable(messageReceiver, dbContact, 0))
                            } else {
                                messageReceiver.handler.post(
                                    MultiTaskRunnable(
                                        messageReceiver,
                                        dbConversation,
                                        17
                                    )
                                )
                                messageReceiver.handler.post(
                                    ContactRunnable(messageReceiver, dbContact, 1)
                                )
                                // For a group contact, a KEY_DOWN also triggers a member listing,
                                // whose response arrives later as an ECS LIST_MEMBERS record.
                                if (DbContactStatus.isGroup(dbContact.status)) {
                                    messageReceiver.groupManager.listMembers(
                                        dbContact
                                    )
                                }
                            }
                            messageReceiver.acknowledgeDelivered(
                                incomingMessageDto
                            )
                        }

                        // Contact request or response: the decrypted body is a profile card in
                        // JSON, which updates the sender's contact. Only a request is answered
                        // with the user's own profile card, so a response does not trigger another
                        // response.
                        MimeType.TEXT_CONTACT_REQUEST, MimeType.TEXT_CONTACT_RESPONSE -> {
                            val dbContact = messageReceiver.contactsAgent.findOrCreateContact(
                                UidFactory.fromString(
                                    incomingMessageDto.from_uid
                                ), incomingMessageDto.from
                            )
                            val serializedProfileCard =
                                messageReceiver.decryptBody(
                                    incomingMessageDto,
                                    dbContact
                                )
                                    ?: continue
                            // A profile card that fails to parse is logged and reported as
                            // UNSUPPORTED, and the contact's profile is left unchanged.
                            val profileCard = try {
                                NetworkFunctions.gson.fromJson(serializedProfileCard, ProfileCard::class.java)
                            } catch (e: JsonSyntaxException) {
                                Logger.error(messageReceiver.javaClass, e)
                                messageReceiver.queueStatus(incomingMessageDto.guid, Status.UNSUPPORTED)
                                continue
                            }
                            messageReceiver.contactsAgent.updateProfile(
                                dbContact,
                                profileCard
                            )
                            if (MimeType.TEXT_CONTACT_REQUEST == incomingMessageDto.mimeType) {
                                messageReceiver.conversationsAgent.send(
                                    SendContactResponseGatewayRequest(
                                        dbContact,
                                        ContactsAgent.getOwnProfileCard(),
                                        NetworkFunctions.gson
                                    )
                                )
                            }
                            messageReceiver.acknowledgeDelivered(
                                incomingMessageDto
                            )
                        }

                        // These types are intentionally matched to nothing. Such records are
                        // neither stored nor acknowledged and get no status, unlike unrecognized
                        // types, which fall to the final else and are reported as UNSUPPORTED.
                        MimeType.TEXT_CONTACT_UNKNOWN, MimeType.TEXT_CONTACT_BLOCK, MimeType.ERROR_UNSUPPORTED -> {}
                        // ECS response: a CCI reply addressed from a group. It is accepted only
                        // from a known sender in a known group, decrypted, and dispatched on its
                        // action field. Every handled, ignored or unrecognized action ends in
                        // DELIVERED.
                        MimeType.TEXT_ECS_RESPONSE -> {
                            val senderId =
                                UidFactory.fromString(
                                    incomingMessageDto.from_uid
                                )
                            // The record's from field is used as the group id, both for the
                            // known-sender check and for the contact lookup.
                            val groupId = incomingMessageDto.from
                            // Only a known sender's contact is looked up; an unknown one is not created.
                            val dbContact = if (messageReceiver.isKnownSender(senderId.value, groupId))
                                messageReceiver.contactsAgent.findOrCreateContact(
                                    senderId,
                                    groupId
                                ) else null
                            // An unknown sender or group is rejected with UNSUPPORTED and never
                            // reaches decryption.
                            if (dbContact == null) {
                                Logger.info(
                                    messageReceiver.javaClass,
                                    "ECS response from unknown group"
                                )
                                messageReceiver.queueStatus(
                                    incomingMessageDto.guid,
                                    Status.UNSUPPORTED
                                )
                                continue
                            }
                            val cciResponseBody = messageReceiver.decryptBody(
                                incomingMessageDto,
                                dbContact
                            ) ?: continue

                            // The body is first parsed as the base response to read the action and
                            // request id. Each branch then parses the same text again as its
                            // specific response type.
                            val cci = NetworkFunctions.gson.fromJson(
                                cciResponseBody,
                                BaseCciResponse::class.java
                            )
                            when (cci.action) {
                                // Group creation result. On success, the members sent with the
                                // original request are read back by request id, members the server
                                // reported as failed are dropped, and the group contact and member
                                // rows are created. Then the pending request is deleted and the
                                // group service is told the creation succeeded. Any other result
                                // only reports FAILED, and the stored request is kept.
                                CciAction.ADD_GROUP -> {
                                    val addGroupCciResponse = NetworkFunctions.gson
                                        .fromJson(cciResponseBody, AddGroupCciResponse::class.java)
                                    val groupManager =
                                        messageReceiver.groupManager
                                    // A result of 1 is the only value treated as success. Every
                                    // other value takes the FAILED path below.
                                    if (addGroupCciResponse.result == 1) {
                                        var members =
                                            groupManager.cciRequestRepository.getRequestMembers(
                                                addGroupCciResponse.requestId
                                            )

                                        // check for any failure in adding members
                                        // compare member uid in user was failed to add to group
                                        val filteredMembers: MutableList<GroupMember> = ArrayList()

                                        // Filtering happens only when failed members are present.
                                        // With a null or empty failed list, all requested members
                                        // are kept.
                                        val failedMembers = addGroupCciResponse.failedMembers
                                        if (failedMembers != null && failedMembers.isNotEmpty()) {
                                            val failedMemberUidSet = HashSet<String>()
                                            for (failedMember in failedMembers) {
                                                failedMemberUidSet.add(
                                                    failedMember.uid
                                                )
                                            }

                                            // add returns true only for a uid not already in the
                                            // set, so members whose uid failed are dropped. Adding
                                            // the uid also makes a later member with the same uid
                                            // be dropped. For example, requested uids a, b, a with
                                            // failed b keep only the first a.
                                            for (member in members) {
                                                if (failedMemberUidSet.add(
                                                        member.uid
                                                    )
                                                ) {
                                                    filteredMembers.add(member)
                                                }
                                            }
                                            members = filteredMembers
                                        }

                                        // Creating the group contact holds the groupManager
                                        // monitor, so it does not interleave with other code that
                                        // synchronizes on the same object.
                                        var dbGroup: DbContact?
                                        synchronized(groupManager) {
                                            dbGroup =
                                                groupManager.createGroupContact(
                                                    addGroupCciResponse
                                                )
                                        }

                                        // Only the member whose uid equals the stored user uid
                                        // gets status 2 and a GROUP_CREATED event for the new
                                        // group. All other members are saved with the status they
                                        // already had.
                                        for (member in members) {
                                            if (groupManager.privateStorage
                                                    .get(PrivateKey.USER_UID) == member.uid
                                            ) {
                                                member.status = 2
                                                groupManager.notifyEcsEvent(
                                                    dbGroup,
                                                    DbEcsNotificationType.GROUP_CREATED,
                                                    member.uid,
                                                    incomingMessageDto.guid
                                                )
                                            }
                                        }
                                        // Member rows are written after the status change above,
                                        // so the current user's row is saved with status 2.
                                        groupManager.toDbGroupMembers(
                                            addGroupCciResponse.groupUid,
                                            members
                                        )
                                        KoinJavaComponent.get(
                                            GroupService::class.java
                                        )
                                            .onGroupCreationEvent(
                                                CsgGroupCreationEvent.CREATED
                                            )
                                        groupManager.cciRequestRepository.deleteByTransactionId(
                                            addGroupCciResponse.requestId
                                        )
                                    } else {
                                        KoinJavaComponent.get(
                                            GroupService::class.java
                                        )
                                            .onGroupCreationEvent(
                                                CsgGroupCreationEvent.FAILED
                                            )
                                    }
                                }

                                // Member list result. Each listed member gets a contact and an
                                // upserted row. Stored members missing from the list are then
                                // handled: if the current user is missing, the group is deleted
                                // locally, and a missing member with a positive status is set to 0
                                // with a USER_LEFT event. A non-success result changes nothing.
                                CciAction.LIST_MEMBERS -> {
                                    val listMembersResponse =
                                        NetworkFunctions.gson.fromJson(
                                            cciResponseBody,
                                            ListMembersCciResponse::class.java
                                        )
                                    val groupManager =
                                        messageReceiver.groupManager
                                    val guid = incomingMessageDto.guid
                                    if (listMembersResponse.result == 1) {
                                        // The current rows are read before the upserts below, so
                                        // the missing-member comparison is against the stored
                                        // state from before this response.
                                        val currentMembers = groupManager.groupMemberRepository.getMembers(
                                            listMembersResponse.groupUid
                                        )
                                        // This assumes members is not null. It wraps the array, so
                                        // the filter below sees the same entries that were
                                        // upserted.
                                        val groupMembers = Arrays.asList(
                                            *listMembersResponse.members
                                        )
                                        for (member in groupMembers) {
                                            groupManager.ensureMemberContact(
                                                listMembersResponse.groupUid,
                                                member
                                            )
                                            groupManager.groupMemberRepository.upsert(
                                                listMembersResponse.groupUid,
                                                member.uid,
                                                member.nickname,
                                                member.status,
                                                member.permission
                                            )
                                        }

                                        // We get the users that are currently in the group and we calculate which entries doesn't appears in the LIST_MEMBERS response.
                                        val missingUsers = Collections2.filter(
                                            currentMembers, MemberListFilter(groupMembers)
                                        )
                                        // Collections2.filter is a lazy view, so the filter is
                                        // applied while this loop iterates over the snapshot read
                                        // earlier.
                                        for (user in missingUsers) {
                                            if (user.memberUid == groupManager.privateStorage
                                                    .get(PrivateKey.USER_UID)
                                            ) {
                                                groupManager.handleGroupDeleted(
                                                    listMembersResponse,
                                                    guid
                                                )
                                            }
                                            // Only members with a positive status are changed and
                                            // announced. A member already at 0 produces no second
                                            // USER_LEFT event when missing from later lists.
                                            if (user.status > 0) {
                                                user.status = 0
                                                groupManager.groupMemberRepository.update(
                                                    user
                                                )
                                                groupManager.notifyEcsEventByUid(
                                                    listMembersResponse.groupUid,
                                                    DbEcsNotificationType.USER_LEFT,
                                                    user.memberUid,
                                                    guid
                                                )
                                            }
                                        }
                                    }
                                }

                                // Group info result. On success, the stored group description is
                                // overwritten only when it differs from the response. The contact
                                // is written only in that case, and nothing happens when the group
                                // contact is not found.
                                CciAction.GROUP_INFO -> {
                                    val groupInfoCciResponse =
                                        NetworkFunctions.gson
                                            .fromJson(cciResponseBody, GroupInfoCciResponse::class.java)
                                    val groupService =
                                        KoinJavaComponent.get(
                                            GroupService::class.java
                                        )
                                    if (groupInfoCciResponse.result == 1) {
                                        val dbContact =
                                            groupService.storageAgent.contactRepository.getContactByUid(
                                                groupInfoCciResponse.groupUid
                                            )
                                        if (dbContact != null && dbContact.description != groupInfoCciResponse.description) {
                                            dbContact.description = groupInfoCciResponse.description
                                            groupService.storageAgent.contactRepository.updateContact(dbContact)
                                        }
                                    }
                                }

                                // A response with an unrecognized action is matched to the stored
                                // request with the same transaction id. Only when that request was
                                // a member listing does the group get a status flag.
                                CciAction.UNKNOWN -> {
                                    val cciRequest =
                                        messageReceiver.cciRequestRepository.findByTransactionId(
                                            cci.requestId
                                        )
                                    if (cciRequest != null && CciAction.LIST_MEMBERS.getAction() == cciRequest.action) { // We try to identify the unknown message as a LIST_MEMBERS request. In order to do so, we get the request information using the transaction id.
                                        val groupManager =
                                            messageReceiver.groupManager
                                        val groupId = cciRequest.groupUid
                                        val dbGroup = groupManager.contactRepository.getContactByUid(
                                            groupId
                                        )
                                        if (dbGroup != null) {
                                            // Setting the bit with or keeps all other status bits
                                            // and does nothing extra when the bit is already set.
                                            // For example, status 1 becomes 129, and 129 stays
                                            // 129.
                                            dbGroup.status = dbGroup.status or 128
                                            groupManager.contactRepository.updateContact(
                                                dbGroup
                                            )
                                        }
                                    }
                                }

                                else -> {}
                            }
                            // The acknowledgement is sent even when the action was not handled. A
                            // successfully decrypted CCI response is therefore never reported as
                            // unsupported.
                            messageReceiver.acknowledgeDelivered(
                                incomingMessageDto
                            )
                        }

                        // ECS notification: a group event pushed by the server rather than a reply
                        // to one of the user's requests. It is accepted only from a known sender
                        // in a known group and decrypted. Group creation, member edits and group
                        // deletion are then applied, and all actions end in DELIVERED.
                        MimeType.TEXT_ECS_NOTIFICATION -> {
                            val senderId =
                                UidFactory.fromString(
                                    incomingMessageDto.from_uid
                                )
                            val groupId = incomingMessageDto.from
                            // Only a known sender's contact is looked up; an unknown one is not created.
                            val dbContact = if (messageReceiver.isKnownSender(senderId.value, groupId))
                                messageReceiver.contactsAgent.findOrCreateContact(
                                    senderId,
                                    groupId
                                ) else null
                            // As with responses, an unknown sender or group is rejected before
                            // decryption, and no contact is created for it.
                            if (dbContact == null) {
                                Logger.info(
                                    messageReceiver.javaClass,
                                    "ECS notification from unknown group"
                                )
                                messageReceiver.queueStatus(
                                    incomingMessageDto.guid,
                                    Status.UNSUPPORTED
                                )
                                continue
                            }
                            val cciNotification =
                                messageReceiver.decryptBody(
                                    incomingMessageDto,
                                    dbContact
                                ) ?: continue

                            // Only the action is taken from the base parse. Each branch below
                            // parses the body again into its own notification type.
                            val cci = NetworkFunctions.gson.fromJson(
                                cciNotification,
                                BaseCciResponse::class.java
                            )
                            when (cci.action) {
                                // The user was added to a group. The group is saved from the
                                // notification, its members are converted to stored rows, and one
                                // GROUP_CREATED event is raised for the first row that passes the
                                // check below. A null member array counts as empty.
                                CciAction.ADD_GROUP -> {
                                    val addGroupCciNotification =
                                        NetworkFunctions.gson.fromJson(
                                            cciNotification,
                                            AddGroupCciNotification::class.java
                                        )
                                    val groupManager =
                                        messageReceiver.groupManager
                                    val dbMessageId = incomingMessageDto.guid
                                    val groupMembers: List<GroupMember> =
                                        addGroupCciNotification.members?.asList() ?: Collections.emptyList()
                                    // The result is asserted non-null when its uid is read, so a
                                    // null result from saving the group throws here.
                                    val dbGroup = groupManager.saveGroupFromNotification(
                                        addGroupCciNotification
                                    )
                                    for (groupMember in groupManager.toDbGroupMembers(
                                        dbGroup!!.uid,
                                        groupMembers
                                    )) {
                                        // The check passes when permissions have bit 2 set, or
                                        // when status has bit 8 set and the member is not the
                                        // current user. For example, permissions 3 passes because
                                        // 3 and 2 is 2. A self member with only status bit 8 does
                                        // not pass. The break limits the event to one per
                                        // notification.
                                        if ((groupMember.permissions and 2) != 0
                                            || ((groupMember.status and 8) != 0 && groupManager.privateStorage
                                                .get(PrivateKey.USER_UID) != groupMember.memberUid)
                                        ) {
                                            groupManager.notifyEcsEvent(
                                                dbGroup,
                                                DbEcsNotificationType.GROUP_CREATED,
                                                groupMember.memberUid,
                                                dbMessageId
                                            )
                                            break
                                        }
                                    }
                                }

                                // Member edits. On success, every listed member is upserted first,
                                // and its action string then decides which event is raised. The
                                // pending request with the same id is deleted whatever the result,
                                // and a non-success result only logs the server message.
                                CciAction.EDIT_MEMBERS -> {
                                    val editMembersCciResponse =
                                        NetworkFunctions.gson.fromJson(
                                            cciNotification,
                                            EditMembersCciResponse::class.java
                                        )
                                    val groupManager =
                                        messageReceiver.groupManager
                                    val dbMessageId = incomingMessageDto.guid
                                    if (editMembersCciResponse.result == 1) {
                                        if (editMembersCciResponse.members != null) {
                                            for (member in editMembersCciResponse.members) {
                                                val groupUid = editMembersCciResponse.groupUid
                                                val senderUid = editMembersCciResponse.senderUid
                                                val permission = member.permission
                                                // The upsert result tells whether the row was
                                                // inserted or changed. The added case uses that
                                                // result to avoid announcing a member whose stored
                                                // row did not change.
                                                val changeType = groupManager.groupMemberRepository.upsert(
                                                    groupUid,
                                                    member.uid,
                                                    member.nickname,
                                                    member.status,
                                                    member.permission
                                                ).changeType
                                                val memberUid = member.uid
                                                // Only the edited, added and removed actions produce
                                                // effects beyond the upsert. Any other action string
                                                // leaves just the upserted row.
                                                when (member.action) {
                                                    "edited" -> {
                                                        // Promotion and demotion events are raised only when
                                                        // the edited member is the current user. An edit of
                                                        // any other member is stored silently.
                                                        val isCurrentUser = groupManager.userDetails.getUid() == member.uid
                                                        if (permission == GroupPermissionEnum.PROMOTED.getCode() && isCurrentUser) {
                                                            groupManager.notifyEcsEventByUid(
                                                                groupUid,
                                                                DbEcsNotificationType.USER_PROMOTED,
                                                                memberUid,
                                                                dbMessageId
                                                            )
                                                        }
                                                        if (permission == GroupPermissionEnum.DEMOTED.getCode() && isCurrentUser) {
                                                            groupManager.notifyEcsEventByUid(
                                                                groupUid,
                                                                DbEcsNotificationType.USER_DEMOTED,
                                                                memberUid,
                                                                dbMessageId
                                                            )
                                                        }
                                                    }

                                                    "added" -> {
                                                        // A contact is ensured for every added member. The
                                                        // USER_ADDED event follows only when the upsert
                                                        // inserted or updated the row, so an unchanged row
                                                        // stays silent.
                                                        groupManager.ensureMemberContact(groupUid, member)
                                                        if (GroupMemberRepository.UpsertResult.INSERTED == changeType || GroupMemberRepository.UpsertResult.UPDATED == changeType) {
                                                            groupManager.notifyEcsEventByUid(
                                                                groupUid,
                                                                DbEcsNotificationType.USER_ADDED,
                                                                memberUid,
                                                                dbMessageId
                                                            )
                                                        }
                                                    }

                                                    "removed" -> {
                                                        // When the current user is the one removed, the
                                                        // group contact receives status flag 128 by uid. The
                                                        // event is raised afterwards in either case.
                                                        if (groupManager.privateStorage
                                                                .get(PrivateKey.USER_UID) == member.uid
                                                        ) {
                                                            groupManager.contactRepository.updateStatusFlagByUid(groupUid, 128)
                                                        }
                                                        // The member removing themselves means they left the group
                                                        if (senderUid != null && memberUid != null && senderUid == memberUid) {
                                                            groupManager.notifyEcsEventByUid(
                                                                groupUid,
                                                                DbEcsNotificationType.USER_LEFT,
                                                                memberUid,
                                                                dbMessageId
                                                            )
                                                        } else {
                                                            groupManager.notifyEcsEventByUid(
                                                                groupUid,
                                                                DbEcsNotificationType.USER_REMOVED,
                                                                memberUid,
                                                                dbMessageId
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Members the server could not edit are only logged by
                                        // reason and are not treated as errors for the whole
                                        // notification.
                                        if (editMembersCciResponse.failedMembers != null) {
                                            for (failedMember in editMembersCciResponse.failedMembers) {
                                                Logger.info(groupManager.javaClass, failedMember.reason)
                                            }
                                        }
                                    } else {
                                        Logger.info(groupManager.javaClass, editMembersCciResponse.message)
                                    }
                                    groupManager.cciRequestRepository.deleteByTransactionId(
                                        editMembersCciResponse.requestId
                                    )
                                }

                                // Group deletion is handled from the base parse alone, with the
                                // record's guid passed along for the event.
                                CciAction.DELETE_GROUP -> {
                                    messageReceiver.groupManager.handleGroupDeleted(
                                        cci,
                                        incomingMessageDto.guid
                                    )
                                }

                                else -> {}
                            }
                            // Notifications with any other action are still acknowledged as
                            // DELIVERED.
                            messageReceiver.acknowledgeDelivered(
                                incomingMessageDto
                            )
                        }

                        else -> {
                            // A MIME type that none of the branches above matches is reported as
                            // UNSUPPORTED without being stored.
                            messageReceiver.queueStatus(
                                incomingMessageDto.guid,
                                Status.UNSUPPORTED
                            )
                        }
                    }
                } else {
                    // Re-acknowledging here covers a record that was stored in an earlier batch
                    // whose status never reached the server, so the server can stop resending it.
                    messageReceiver.acknowledgeDelivered(
                        incomingMessageDto
                    )
                }
            }
            // After the loop, the buffered statuses are merged into the status setter's shared
            // queue. That queue is locked for each insertion because the setter reads it on its
            // own executor.
            val statusSetter =
                messageReceiver.statusSetter
            var dirty =
                false
            for (request in messageReceiver.pendingStatusRequests) {
                synchronized(
                    statusSetter.pendingRequests
                ) {
                    // Requests already waiting in the setter are not added again. dirty is set
                    // only when at least one request is new.
                    if (!statusSetter.pendingRequests.contains(request)) {
                        Logger.info(
                            statusSetter.javaClass,
                            "[Messaging][PutStatusRequestRecord][guid=" + request.guid + ", status=" + request.status + "]"
                        )
                        statusSetter.pendingRequests.add(
                            request
                        )
                        dirty = true
                    }
                }
            }
            // The setter runs only when something new was queued. If every buffered request was
            // already pending, no run is started from this batch, and onDoneRunnable then depends
            // on a completion event from a run started elsewhere.
            if (dirty) {
                statusSetter.executor.execute(
                    statusSetter
                )
            }
            // The buffer is cleared only after all requests were handed over. The next batch
            // therefore starts empty, and requests that were already pending in the setter are
            // dropped from it.
            messageReceiver.pendingStatusRequests.clear()
        }
    }
}
