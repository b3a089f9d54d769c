/*
 * Adapts a list of conversation items to a RecyclerView, choosing a layout and view holder from
 * each item's concrete DTO class. The ordered configuration map gives each class a view type,
 * which is its index in that map. onCreateViewHolder uses that index to inflate the layout and
 * build the matching holder, and onBindViewHolder casts the holder back to the same type before
 * filling it. Binding colours the bubble by message direction, wires click and long-click
 * listeners that report to the shared listener bundle, and attaches LiveData observers to the
 * holder's lifecycle owner. onViewRecycled then detaches those observers.
 */
package com.soltavia.csg4.modules.messaging

import longclick.MessageLongClickListener
import binding.AttachmentProgressObserver
import binding.AudioClickListener
import binding.AudioLongClickListener
import binding.MessageClickListener

import android.content.res.ColorStateList
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.soltavia.csg4.modules.conversations.CsgConversationPreviewCreator
import com.soltavia.csg4.modules.messaging.holder.AudioSeekBarChangeListener
import com.soltavia.csg4.modules.messaging.holder.CsgAudioViewHolder
import com.soltavia.csg4.modules.messaging.holder.CsgCallMessageViewHolder
import com.soltavia.csg4.modules.messaging.holder.CsgConversationCommonBinder
import com.soltavia.csg4.modules.messaging.holder.CsgDateTagHolder
import com.soltavia.csg4.modules.messaging.holder.CsgGenericFileViewHolder
import com.soltavia.csg4.modules.messaging.holder.CsgImageViewHolder
import com.soltavia.csg4.modules.messaging.holder.CsgKeyExchangeViewHolder
import com.soltavia.csg4.modules.messaging.holder.CsgNewMessageTagHolder
import com.soltavia.csg4.modules.messaging.holder.CsgNotificationMessageHolder
import com.soltavia.csg4.modules.messaging.holder.CsgTextMessageViewHolder
import com.soltavia.csg4.modules.messaging.holder.MessageViewHolder
import com.soltavia.csg4.services.attachment.CsgGenericFileType
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.messaging.dto.CsgAudioMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgCallMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgConversationItem
import com.soltavia.csg4.services.messaging.dto.CsgDateTagDTO
import com.soltavia.csg4.services.messaging.dto.CsgGenericFileMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgImageMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgKeyExchangeMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgNewMessageTagDTO
import com.soltavia.csg4.services.messaging.dto.CsgNotificationMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgTextMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgVideoMessageDTO
import com.soltavia.csg4.utils.CsgUtils
import com.soltavia.csg4.visibilityFor
import com.soltavia.csg4.visibilityForStatus
import com.prireto.sc3.MainApplication
import com.prireto.sc3.R
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.storage.dao.DbMessageStatus

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The listener bundle is shared by every bound row. The lifecycle owner is captured by the holder
 * creators for audio, image, video and generic-file rows, and their observers are tied to it.
 */
class CsgMessagingAdapter(
    private val listeners: CsgMessagingItemListeners,
    owner: LifecycleOwner,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // use lambdas to defer holder creation
    private data class ViewConfig(
        @param:LayoutRes val layoutId: Int,
        val holderCreator: (View) -> RecyclerView.ViewHolder
    )

    // define holder creators for each view type
    private val viewConfigurations = mapOf(
        CsgTextMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_text,
            holderCreator = { CsgTextMessageViewHolder(it) }
        ),
        CsgCallMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_call,
            holderCreator = { CsgCallMessageViewHolder(it) }
        ),
        CsgKeyExchangeMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_key_exchange,
            holderCreator = { CsgKeyExchangeViewHolder(it) }
        ),
        CsgAudioMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_audio,
            holderCreator = { CsgAudioViewHolder(it, owner) }
        ),
        CsgImageMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_image_video,
            holderCreator = { CsgImageViewHolder(it, owner) }
        ),
        CsgVideoMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_image_video,  // reuse layout
            holderCreator = { CsgImageViewHolder(it, owner) }
        ),
        CsgGenericFileMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_generic_file,
            holderCreator = { CsgGenericFileViewHolder(it, owner) }
        ),
        CsgNotificationMessageDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_notification,
            holderCreator = { CsgNotificationMessageHolder(it) }
        ),
        CsgNewMessageTagDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_new,
            holderCreator = { CsgNewMessageTagHolder(it) }
        ),
        CsgDateTagDTO::class to ViewConfig(
            layoutId = R.layout.item_conversation_message_date,
            holderCreator = { CsgDateTagHolder(it) }
        )
    )

    // convert to list for index lookup
    private val viewConfigList = viewConfigurations.values.toList()

    // list of items
    var items: List<CsgConversationItem> = emptyList()

    /**
     * RecyclerView only accepts this flag before the adapter has observers, so it has to be set
     * during construction. After that, every item must report an id from getItemId that is unique
     * in the list.
     */
    init {
        setHasStableIds(true) // items provide stable IDs
    }

    /**
     * The count follows the current list. Assigning a new list to items triggers no notification,
     * so callers must tell the RecyclerView about changes themselves.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Returns the stable id of the item at the given position.
     *
     * @see setHasStableIds
     */
    override fun getItemId(position: Int): Long = items[position].id

    /**
     * The view type is the position of the item's config in declaration order, because mapOf keeps
     * insertion order. For example, a text message gives 0 and a date tag gives 9.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The lookup uses the item's exact runtime class as the key, so only the ten listed DTO
        // classes have a config here.
        val config = viewConfigurations[item::class]
        // indexOf compares configs with data-class equality, which includes the creator lambda.
        // The image and video entries therefore keep separate indexes (4 and 5) even though they
        // share one layout.
        return viewConfigList.indexOf(config)  // find index in list
    }

    /**
     * The viewType is an index produced by getItemViewType, so it selects the same config used to
     * classify the item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // get config by view type
        val config = viewConfigList[viewType]
        // create view
        val view = LayoutInflater.from(parent.context).inflate(config.layoutId, parent, false)
        // call holder creator
        return config.holderCreator(view)
    }

    /**
     * bind and display data for a specific list item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the type created for that item's class. The cast holds
        // because the view type and the holder creator both come from the same config entry.
        when (val item = items[position]) { // items of other types are left unbound
            is CsgTextMessageDTO -> {
                // Text rows bind themselves through their holder. Every other message type below
                // is bound inline.
                holder as CsgTextMessageViewHolder
                holder.bind(item, listeners)
            }

            is CsgCallMessageDTO -> {
                holder as CsgCallMessageViewHolder
                // The shared message binding runs first, and the call-specific colours, text and
                // listeners are applied on top of it. A recycled holder gets new listeners because
                // each setter replaces the previous one.
                CsgConversationCommonBinder.bindMessage(item, holder, listeners)

                val content = holder.layoutHolder

                // decorate the bubble
                holder.callMessage.setTextColor(holder.textColor)
                holder.timestamp.setTextColor(holder.textColor)
                content.setBackgroundTintList(ColorStateList.valueOf(holder.bubbleBackgroundColor))
                // listeners
                content.setOnClickListener(MessageClickListener(listeners, item, 0))
                // Click and long-click listeners are created fresh on every bind, so they always
                // carry the item currently shown rather than one from an earlier binding.
                content.setOnLongClickListener(MessageLongClickListener(listeners, item, 2))

                // The text starts as the status wording for the disconnect cause. A duration is
                // appended only for the two causes tested next.
                var text =
                    holder.conversationOperations.callStatusText(item.disconnectCause)

                if (item.disconnectCause == CsgDisconnectCause.SUCCESS || item.disconnectCause == CsgDisconnectCause.LOST_CONNECTION) {
                    // For SUCCESS and LOST_CONNECTION the item must carry a duration, because the
                    // non-null assertion throws otherwise. The result is the status text, a space,
                    // and the formatted duration.
                    text += " " + CsgUtils.formatDuration(item.duration!!)
                }

                holder.callMessage.text = text
                // The icon resource depends on three things: whether the call was video or voice,
                // the disconnect cause, and the call's direction.
                val statusIcon =
                    if (item.isVideo) {
                        holder.conversationOperations.videoCallIcon(item.disconnectCause, item.isIncoming)
                    } else {
                        holder.conversationOperations.voiceCallIcon(item.disconnectCause, item.isIncoming)
                    }

                holder.callStatus.setImageResource(statusIcon)
                // register context menu
                CsgConversationCommonBinder.bindListeners(holder.callMessage, item, listeners)
                // Both the text and the icon get the common listeners, so the context menu opens
                // wherever the bubble is touched.
                CsgConversationCommonBinder.bindListeners(holder.callStatus, item, listeners)
            }

            is CsgKeyExchangeMessageDTO -> {
                holder as CsgKeyExchangeViewHolder
                CsgConversationCommonBinder.bindMessage(item, holder, listeners)

                // decorate the bubble
                holder.keyTitle.setTextColor(holder.titleColor)
                holder.keyContent.setTextColor(holder.textColor)
                holder.timestamp.setTextColor(holder.textColor)
                // The bubble tint uses the holder's own colour, while the title and body text use
                // separate colours.
                holder.layoutHolder.setBackgroundTintList(ColorStateList.valueOf(holder.color))
                holder.keyContent.text = item.key
                val context = holder.context
                // The title wording depends on whether the fingerprint is the local one or the
                // remote one. The key text is shown as given.
                holder.keyTitle.text = context.getText(
                    if (item.isLocal) {
                        R.string.keep_calm_key_fingerprint_labl_local
                    } else {
                        R.string.keep_calm_key_fingerprint_labl_remote
                    }
                )

                // register context menu
                CsgConversationCommonBinder.bindListeners(holder.layoutHolder, item, listeners)
                // The context-menu listeners are registered on the container and on both text
                // views, so a long press on any of them reaches the same item.
                CsgConversationCommonBinder.bindListeners(holder.keyContent, item, listeners)
                CsgConversationCommonBinder.bindListeners(holder.keyTitle, item, listeners)
            }

            is CsgAudioMessageDTO -> {
                holder as CsgAudioViewHolder

                // load params
                holder.attachmentId = item.attachmentId
                // The holder is given the attachment id and progress data before the common
                // binding runs, so it holds this item's values during that step.
                holder.progress = item.progress

                CsgConversationCommonBinder.bindMessage(item, holder, listeners)

                val isIncoming = item.isIncoming
                val context = holder.itemView.context

                // Incoming audio uses grey tones for the controls, and outgoing audio uses white
                // tones. The seek bar track background also switches, between grey-white and a
                // translucent turquoise.
                val iconColor = if (isIncoming) R.color.grey_dark else R.color.white
                val progressColor = if (isIncoming) R.color.grey else R.color.white_alpha_8

                // The progress fill and the thumb share one colour, so the thumb blends into the
                // played part of the bar.
                holder.seekBar.progressTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, progressColor))
                holder.seekBar.thumbTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, progressColor))
                holder.seekBar.progressBackgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, if (isIncoming) R.color.grey_white else R.color.pale_turquoise_alpha_20))
                holder.playButton.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, iconColor))

                // bubble tint depends on the direction
                val bg = ColorStateList.valueOf(holder.bubbleIncomingMessageBackgroundColor)
                val bgOutgoing = ColorStateList.valueOf(holder.bubbleOutgoingMessageBackgroundColor)
                // Both tint lists are built, but only the one for the item's direction is applied
                // to the bubble.
                holder.layoutHolder.setBackgroundTintList(if (isIncoming) bg else bgOutgoing)

                // The detail, file name and timestamp texts all switch together to the holder's
                // incoming or outgoing text colour.
                if (item.isIncoming) {
                    holder.detailText.setTextColor(holder.incomingTextColor)
                    holder.fileName.setTextColor(holder.incomingTextColor)
                    holder.timestamp.setTextColor(holder.incomingTextColor)
                } else {
                    holder.detailText.setTextColor(holder.outgoingTextColor)
                    holder.fileName.setTextColor(holder.outgoingTextColor)
                    holder.timestamp.setTextColor(holder.outgoingTextColor)
                }

                // The play button, bubble and download view each get their own long-click
                // listener. Each listener carries a different integer, so the receiver can tell
                // which element was pressed.
                holder.playButton.setOnLongClickListener(
                    AudioLongClickListener(
                        listeners,
                        item,
                        0
                    )
                )

                holder.layoutHolder.setOnLongClickListener(
                    AudioLongClickListener(
                        listeners,
                        item,
                        1
                    )
                )

                holder.downloadView.setOnLongClickListener(
                    AudioLongClickListener(
                        listeners,
                        item,
                        2
                    )
                )

                // Short clicks use the same three targets and the same integers as the long clicks
                // above.
                holder.playButton.setOnClickListener(AudioClickListener(listeners, item, 0))
                holder.layoutHolder.setOnClickListener(AudioClickListener(listeners, item, 1))
                holder.downloadView.setOnClickListener(AudioClickListener(listeners, item, 2))

                // The player view is first set up from the item's duration, before any progress
                // updates arrive.
                holder.audioViewBinder.bindFirstRun(item.duration)

                // The observer is tied to this holder and is registered against the holder's
                // lifecycle owner. Updates therefore stop when that owner is destroyed.
                val progressObserver = AttachmentProgressObserver(
                    holder,
                    0
                )
                // A new observer is added on every bind of an audio row.
                item.progress.observe(holder.lifecycleOwner, progressObserver)
                // The observer is kept on the holder. onViewRecycled later asks MessageViewHolder
                // instances to clear their observers.
                holder.progressObserver = progressObserver

                // check that it is a voice note
                val isVoiceNote = item.fileName?.trim()?.lowercase(Locale.US)?.endsWith("_vn.m4a") ?: false

                // customize for voice note
                holder.fileName.visibility = isVoiceNote.not().visibilityFor
                // The name is assigned even for voice notes; only its visibility changes. A null
                // name yields a null voice-note flag, which falls back to false. For example,
                // "Rec_VN.M4A " trims and lowercases to "rec_vn.m4a", which counts as a voice
                // note.
                holder.fileName.text = item.fileName

                // The seek-bar listener receives the item, so seeking always reports against the
                // message currently bound.
                holder.seekBar.setOnSeekBarChangeListener(AudioSeekBarChangeListener(listeners, item))

                // for outgoing messages, decorate depending on the status
                if (!item.isIncoming) {
                    // For outgoing audio, the attachment status is bound first. The play button's
                    // visibility is set right after, so this method has the final say on it.
                    holder.bindAttachmentStatus(item)
                    // The play button counts as available only if the message was not cancelled
                    // and the attachment is DOWNLOADED. A cancelled message hides it even when the
                    // file is present.
                    val isDownloaded =
                        item.status != DbMessageStatus.CANCELED && item.attachmentStatus == DbAttachmentStatus.DOWNLOADED
                    holder.playButton.visibility = isDownloaded.visibilityForStatus
                } else {
                    // For incoming audio, a downloaded file hides the download view and shows
                    // play. Otherwise play is hidden and the status binding drives the download
                    // view.
                    if (item.attachmentStatus == DbAttachmentStatus.DOWNLOADED) {
                        holder.downloadView.visibility = View.GONE
                        holder.playButton.visibility = View.VISIBLE
                    } else {
                        holder.playButton.visibility = View.GONE
                        holder.bindAttachmentStatus(item)
                    }
                }
            }

            is CsgImageMessageDTO -> {
                // Image rows use the shared image/video holder and layout.
                holder as CsgImageViewHolder

                // load params
                holder.attachmentId = item.attachmentId

                // Only the attachment id is preloaded here. Unlike audio, no progress data is
                // handed to the holder before the common binding.
                CsgConversationCommonBinder.bindMessage(item, holder, listeners)

                // decorate the bubble
                val isIncoming = item.isIncoming
                // The holder styles the bubble itself from the direction flag.
                holder.decorateBubble(isIncoming)
                // set timestamp color
                val textColor = if (isIncoming) {
                    holder.incomingTimestampColor
                } else {
                    holder.timestampColor
                }
                // Here the holder's timestamp colours are treated as colour resource ids. They are
                // resolved through the application context rather than the view's context.
                holder.timestamp.setTextColor(ContextCompat.getColor(MainApplication.getContext(), textColor))

                // handle click events
                holder.layoutHolder.setOnClickListener(
                    MessageClickListener(
                        listeners,
                        item,
                        3
                    )
                ) // open an image
                // The image row's click and long-click integers (3 and 6) differ from the video
                // row's (2 and 5), even though both rows share one layout.
                holder.layoutHolder.setOnLongClickListener(
                    MessageLongClickListener(
                        listeners,
                        item,
                        6
                    )
                )

                // configure image shaping
                holder.imageShaper.shape(item.imageShape)

                // hide video play button
                holder.playButton.visibility = View.GONE

                // The layout includes a play button for videos, and it was just hidden. The
                // attachment status is then bound whatever the message direction.
                holder.bindAttachmentStatus(item)
            }

            is CsgVideoMessageDTO -> {
                // Video rows reuse the image holder and layout, so video-specific state is set
                // explicitly below.
                holder as CsgImageViewHolder

                // load params
                holder.attachmentId = item.attachmentId

                CsgConversationCommonBinder.bindMessage(item, holder, listeners)

                // decorate the bubble
                val isIncoming = item.isIncoming
                // The bubble decoration and timestamp colouring follow the same rules as image
                // rows.
                holder.decorateBubble(isIncoming)
                // set timestamp color
                val textColor = if (isIncoming) {
                    holder.incomingTimestampColor
                } else {
                    holder.timestampColor
                }
                holder.timestamp.setTextColor(ContextCompat.getColor(MainApplication.getContext(), textColor))

                // handle click events
                holder.layoutHolder.setOnClickListener(MessageClickListener(listeners, item, 2)) // open a video
                // Long press uses its own integer, separate from the click integer 2.
                holder.layoutHolder.setOnLongClickListener(
                    MessageLongClickListener(
                        listeners,
                        item,
                        5
                    )
                )

                // configure image shaping
                holder.imageShaper.shape(item.imageShape)

                // The play button follows the same rules as audio. Outgoing: status is bound
                // first, then play is shown only if not cancelled and downloaded.
                if (!item.isIncoming) {
                    holder.bindAttachmentStatus(item)
                    val isDownloaded =
                        item.status != DbMessageStatus.CANCELED && item.attachmentStatus == DbAttachmentStatus.DOWNLOADED
                    holder.playButton.visibility = isDownloaded.visibilityForStatus
                } else {
                    // Incoming and downloaded means the download view is hidden and play is shown.
                    // Otherwise the status binding takes over and play stays hidden.
                    if (item.attachmentStatus == DbAttachmentStatus.DOWNLOADED) {
                        holder.downloadView.visibility = View.GONE
                        holder.playButton.visibility = View.VISIBLE
                    } else {
                        holder.playButton.visibility = View.GONE
                        holder.bindAttachmentStatus(item)
                    }
                }
            }

            is CsgGenericFileMessageDTO -> {
                // Generic-file rows show a name, a size and a type icon, and observe either upload
                // or download progress.
                holder as CsgGenericFileViewHolder

                // load params
                holder.attachmentId = item.attachmentId

                // The attachment id is set before the common binding, as in the other attachment
                // rows.
                CsgConversationCommonBinder.bindMessage(item, holder, listeners)

                // decorate the bubble
                val isIncoming = item.isIncoming
                val incomingNameTintColor =
                    ColorStateList.valueOf(holder.bubbleIncomingMessageBackgroundColor)
                val outgoingNameTintColor =
                    ColorStateList.valueOf(holder.bubbleOutgoingMessageBackgroundColor)
                val incomingSizeTintColor =
                    ColorStateList.valueOf(holder.incomingTimestampColor)

                // The bubble tint comes from the holder's incoming or outgoing background colour,
                // chosen by direction.
                holder.layoutHolder.setBackgroundTintList(if (isIncoming) incomingNameTintColor else outgoingNameTintColor)

                // The incoming timestamp is tinted with a colour-state list here. The outgoing
                // timestamp gets its colour in the else branch below.
                if (isIncoming) {
                    holder.timestamp.setTextColor(incomingSizeTintColor)
                }

                // The name and size always follow the direction's text colour. Only outgoing rows
                // also recolour the timestamp here.
                if (item.isIncoming) {
                    holder.fileName.setTextColor(holder.incomingTextColor)
                    holder.fileSize.setTextColor(holder.incomingTextColor)
                } else {
                    holder.fileName.setTextColor(holder.outgoingTextColor)
                    holder.fileSize.setTextColor(holder.outgoingTextColor)
                    holder.timestamp.setTextColor(holder.outgoingTextColor)

                }

                // Clicks use 1 and long clicks use 4, so this row type can be told apart from the
                // others.
                holder.layoutHolder.setOnClickListener(MessageClickListener(listeners, item, 1))
                holder.layoutHolder.setOnLongClickListener(
                    MessageLongClickListener(
                        listeners,
                        item,
                        4
                    )
                )

                // bind with file
                val filesize = item.fileSize
                // A null file name shows as an empty label instead of the text "null".
                holder.fileName.text = item.fileName ?: ""
                // A missing size shows as "0KB". Otherwise the platform formatter picks the units
                // and rounding for the byte count, using the application context's locale.
                holder.fileSize.text =
                    if (filesize == null) "0KB"
                    else Formatter.formatShortFileSize(
                        MainApplication.getContext(),
                        filesize
                    )
                // The type icon is derived from the file name, which may be null at this point.
                holder.fileImageView.setImageResource(CsgGenericFileType.fromFileName(item.fileName).fileMimeTypeImage)

                // observe attachment status, after detaching the previous item's observers
                holder.clearObservers()
                // The old observers are cleared first, and then the new transfer-progress data is
                // stored. A recycled holder therefore does not keep reporting for its previous
                // item.
                holder.progressLiveData = item.transferProgress
                // The upload observer is used only for outgoing files that are UPLOADING or whose
                // message was cancelled. Every other case, including all incoming files, observes
                // the download.
                if (!item.isIncoming && (item.attachmentStatus == DbAttachmentStatus.UPLOADING || item.status == DbMessageStatus.CANCELED)) {
                    holder.transferObserver =
                        CsgConversationCommonBinder.bindUpload(item, holder, holder.lifecycleOwner)
                } else {
                    // The two branches store their observer in different holder fields, so only
                    // one of them is set on each bind.
                    holder.progressObserver =
                        CsgConversationCommonBinder.bindDownload(item, holder, holder.lifecycleOwner)
                }
            }

            is CsgNotificationMessageDTO -> {
                // Notification rows have no bubble styling. They get text, selection state and a
                // context menu.
                holder as CsgNotificationMessageHolder
                val type = item.notificationType
                val ns = item.body
                // The sender is null when the item has no member. The text builder receives it as
                // is, along with the notification type and body.
                val sender = item.member?.csgFollowtag
                // The whole notification text is built from the sender, type and body using the
                // application context.
                holder.message.text =
                    CsgConversationPreviewCreator.buildNotificationText(
                        sender,
                        type,
                        ns,
                        MainApplication.getContext()
                    )

                // Selection state is bound separately from the text, because notification rows
                // skip the common message binding used above.
                CsgConversationCommonBinder.bindSelection(item, holder)

                // register context menu
                CsgConversationCommonBinder.bindListeners(holder.content, item, listeners)
            }

            is CsgNewMessageTagDTO -> {
                // The marker row has no data to bind. The cast still checks that the holder
                // matches the item.
                holder as CsgNewMessageTagHolder
            }

            is CsgDateTagDTO -> {
                // Date rows show either a "today" label or a formatted date.
                holder as CsgDateTagHolder
                val context = MainApplication.getContext()
                // The item's date is compared with the current time at bind time. A row bound
                // yesterday keeps its label until it is rebound.
                holder.dateText.text =
                    if (CsgUtils.isSameDay(item.date, Date())) {
                        // Only a same-day match gets the localized "today" string.
                        context.getString(R.string.csg_gui_messaging_new_date_today)
                    } else {
                        // use formatter
                        val formatter =
                            SimpleDateFormat(
                                context.getString(R.string.xpf_datetime_date_long_tpl),
                                Locale.US
                            )
                        // A new formatter is built on each bind from a template string resource.
                        // Because it uses Locale.US, month and day names come out in English
                        // whatever the device language.
                        formatter.format(item.date)
                    }
            }
        }
    }

    /**
     * Clear obsolete observers or listeners
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only MessageViewHolder instances have observers cleared. Any other holder is recycled as
        // it is.
        when (holder) {
            is MessageViewHolder -> {
                holder.clearObservers()
            }
        }
    }
}
