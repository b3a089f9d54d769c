/*
 * Copies a conversation message's state onto a message view holder through the holder's getters,
 * so every holder type renders bubbles, timestamps, status icons, group member profiles and
 * selection the same way. bindMessage is the main entry point and calls bindSelection and
 * bindListeners last, so selection mode and the click handlers win over the layout work before
 * them. Attachment rows also go through bindDownload or bindUpload, which pick icon visibility
 * from the attachment status. For a running transfer they hand off to createTransferObserver and
 * return its Observer so the caller can detach it later. Colours and tints are read once from the
 * injected Context, when the object is first used.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.soltavia.csg4.initialLetters
import com.soltavia.csg4.loadAvatar
import com.soltavia.csg4.visibleIf
import com.soltavia.csg4.visibleOrGone
import com.soltavia.csg4.withDefaultAvatar
import com.soltavia.csg4.modules.messaging.CsgMessagingItemListeners
import com.soltavia.csg4.modules.messaging.attachment.CsgTransferStatusIconItem
import com.soltavia.csg4.services.messaging.dto.CsgAttachmentMessage
import com.soltavia.csg4.services.messaging.dto.CsgCallMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgMessage
import com.soltavia.csg4.utils.CsgAnimation
import com.soltavia.csg4.utils.CsgUtils
import com.prireto.sc3.R
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.modules.messaging.MessageType
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.storage.dao.DbMessageStatus

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Shared view binding logic for conversation message items.
 *
 * Centralizes timestamp, status icon, bubble tinting, profile layout,
 * selection colors, and attachment download/upload state handling.
 */
object CsgConversationCommonBinder : KoinComponent {

    /**
     * Injected lazily through Koin, but the colour properties below read it during object
     * initialisation, so Koin must be started before this object is first touched.
     */
    val context: Context by inject()

    /**
     * These colours are resolved once for the life of the process, so a later change to these
     * colour resources is not picked up.
     */
    val selectedBackgroundColor =
        ContextCompat.getColor(context, R.color.message_selected_background)
    val unselectedBackgroundColor = ContextCompat.getColor(context, R.color.message_unselected_background)

    val incomingBubbleTint =
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.incoming_bubble_color))
    val outgoingBubbleTint =
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.outgoing_bubble_color))

    /**
     * The checkbox shows only in selection mode, but the background colour follows the selected
     * flag in every mode.
     */
    fun bindSelection(message: CsgMessage, holder: ConversationItemViewHolder) {
        holder.getSelectionView().visibility = if (message.isSelectionMode()) View.VISIBLE else View.GONE
        holder.getSelectionView().isChecked = message.isSelected()
        holder.getContentContainer()
            .setBackgroundColor(
                if (message.isSelected()) selectedBackgroundColor else unselectedBackgroundColor
            )
    }

    /**
     * Both handlers pass the same message. The long-click result comes from listeners.onLongClick,
     * which tells Android whether the event was consumed.
     */
    fun bindListeners(
        view: View,
        message: CsgMessage,
        listeners: CsgMessagingItemListeners,
    ) {
        view.setOnLongClickListener {
            listeners.onLongClick(
                message
            )
        }
        view.setOnClickListener { listeners.onClick(message) }
    }

    fun bindMessage(
        message: CsgMessage,
        holder: MessageViewHolder,
        listeners: CsgMessagingItemListeners,
    ) {

        // Bubble tint based on direction
        holder.getLayoutHolder().backgroundTintList =
            if (message.isIncoming()) incomingBubbleTint else outgoingBubbleTint

        // Bubble sides
        holder.getBubbleLeft().visibility =
            visibleOrGone(message.isIncoming() && message.isLastInSequence())
        // Only the last message in a run gets a bubble tail: left for incoming, right for
        // outgoing. Every other message has both tails gone.
        holder.getBubbleRight().visibility =
            visibleOrGone(!message.isIncoming() && message.isLastInSequence())

        // Selection state
        holder.getContentContainer().isSelected = message.isSelected()

        // Alignment
        if (holder.getBaseLayout() is RelativeLayout) {
            (holder.getBaseLayout() as RelativeLayout).gravity =
                if (message.isIncoming()) Gravity.START else Gravity.END
        }

        // Holder layouts may be either layout type, so both are checked. A base layout of any
        // other ViewGroup type keeps its gravity unchanged.
        if (holder.getBaseLayout() is LinearLayout) {
            (holder.getBaseLayout() as LinearLayout).gravity =
                if (message.isIncoming()) Gravity.START else Gravity.END
        }

        // Timestamp
        val date = if (message.isIncoming()) message.getReceivedDate() else message.getSentDate()
        // Incoming messages show the time they were received, and outgoing ones the time they were
        // sent.
        holder.getTimestamp().text = CsgUtils.formatTime(date)
        holder.getTimestamp().setTextColor(
            ContextCompat.getColor(context, if (message.isIncoming()) R.color.bubble_timestamp_incoming else R.color.bubble_timestamp_outgoing)
        )
        // The timestamp gets the bubble's handlers, so tapping it acts like tapping the message.
        bindListeners(holder.getTimestamp(), message, listeners)

        // Apply custom margins for text messages
        val layout = holder.getLayoutHolder()
        // Only TEXT messages get their margins reset here. This assumes the layout holder's params
        // are MarginLayoutParams, or the cast throws.
        if (message.getType() == MessageType.TEXT) {
            val params = layout.layoutParams as ViewGroup.MarginLayoutParams
            if (!message.isIncoming()) {
                params.marginStart =
                    context.resources.getDimension(R.dimen.bubble_outgoing_margin_start)
                        .toInt()
                params.marginEnd =
                    context.resources.getDimension(R.dimen.bubble_outgoing_margin_end).toInt()
            } else {
                params.marginStart =
                    context.resources.getDimension(R.dimen.bubble_incoming_margin_start).toInt()
                params.marginEnd =
                    context.resources.getDimension(R.dimen.bubble_incoming_margin_end).toInt()
            }
            // Changing the params object in place does not trigger a new layout pass on its own.
            layout.requestLayout()
        }

        // Status icon for outgoing non-call messages
        val isCall = (message is CsgCallMessageDTO)
        // The status icon exists only for outgoing messages that are not calls; the branch below
        // repeats the same condition.
        holder.getStatusIcon().visibility = visibleIf(!isCall && !message.isIncoming())

        if (!isCall && !message.isIncoming()) {
            // This when is an exhaustive expression with no else branch, so every DbMessageStatus
            // value needs a string here. A new status will not compile until one is added.
            val description = when (message.getStatus()) {
                DbMessageStatus.NONE -> R.string.message_status_none
                DbMessageStatus.UNREAD -> R.string.message_status_unread
                DbMessageStatus.READ -> R.string.message_status_read
                DbMessageStatus.EXPIRED -> R.string.message_status_expired
                DbMessageStatus.CANCELED -> R.string.message_status_canceled
                DbMessageStatus.CRYPTOERROR -> R.string.message_status_cryptoerror
                DbMessageStatus.PENDING -> R.string.message_status_pending
                DbMessageStatus.PULLED -> R.string.message_status_pulled
                DbMessageStatus.RECEIVED -> R.string.message_status_received
                DbMessageStatus.DELIVERED -> R.string.message_status_delivered
                DbMessageStatus.SENDING -> R.string.message_status_sending
                DbMessageStatus.SENDFAILED -> R.string.message_status_sendfailed
                DbMessageStatus.SENT -> R.string.message_status_sent
                DbMessageStatus.FAILED_NETWORK -> R.string.message_status_failed_network
                DbMessageStatus.UNSUPPORTED -> R.string.message_status_unsupported
                DbMessageStatus.UNRECOVERABLE -> R.string.message_status_unrecoverable
                DbMessageStatus.PENDING_KX -> R.string.message_status_pending_kx
            }
            holder.getStatusIcon().contentDescription = context.getString(description)
            // UNREAD, READ, PULLED and RECEIVED fall through to else, which shows no icon.
            when (message.getStatus()) {
                // The background holds the main glyph and the image holds an overlay. Setting a
                // transparent image clears an overlay left behind by this recycled holder's
                // previous message.
                DbMessageStatus.NONE,
                DbMessageStatus.CANCELED,
                DbMessageStatus.PENDING -> {
                    holder.getStatusIcon().setBackgroundResource(R.drawable.ic_status_pending)
                    holder.getStatusIcon().setImageResource(android.R.color.transparent)
                }

                DbMessageStatus.SENDING -> {
                    holder.getStatusIcon().setImageResource(android.R.color.transparent)
                    holder.getStatusIcon().setBackgroundResource(R.drawable.anim_status_sending)
                    // The background is read back as an AnimationDrawable only after the sending
                    // animation resource has been set, and the animation restarts on every bind.
                    CsgAnimation.startCarouselFadeInOutAnimation(holder.getStatusIcon().background as AnimationDrawable?)
                }

                DbMessageStatus.SENT -> {
                    holder.getStatusIcon().setBackgroundResource(R.drawable.ic_status_sent)
                    holder.getStatusIcon().setImageResource(android.R.color.transparent)
                }

                // Delivered draws the delivered mark on top of the same background used for SENT.
                DbMessageStatus.DELIVERED -> {
                    holder.getStatusIcon().setBackgroundResource(R.drawable.ic_status_sent)
                    holder.getStatusIcon().setImageResource(R.drawable.ic_status_delivered)
                }

                DbMessageStatus.PENDING_KX,
                DbMessageStatus.CRYPTOERROR -> {
                    holder.getStatusIcon().setBackgroundResource(R.drawable.ic_status_key)
                    holder.getStatusIcon().setImageResource(android.R.color.transparent)
                }

                DbMessageStatus.SENDFAILED,
                DbMessageStatus.EXPIRED,
                DbMessageStatus.UNSUPPORTED,
                DbMessageStatus.UNRECOVERABLE,
                DbMessageStatus.FAILED_NETWORK -> {
                    // This logs on every bind of a message in an error state, so scrolling past it
                    // logs again.
                    Logger.error(
                        CsgConversationCommonBinder::class.java,
                        "Setting error state on: ${message.getId()}, state: ${message.getStatus().name}"
                    )
                    holder.getStatusIcon().setBackgroundResource(R.drawable.ic_status_error)
                    holder.getStatusIcon().setImageResource(R.drawable.ic_status_error_mark)
                }
                else -> {
                    // A resource id of 0 removes the background, leaving the icon empty for the
                    // statuses not matched above.
                    holder.getStatusIcon().setBackgroundResource(0)
                    holder.getStatusIcon().setImageResource(android.R.color.transparent)
                }
            }
        }

        // The status icon forwards clicks and long clicks like the bubble does.
        bindListeners(holder.getStatusIcon(), message, listeners)

        // The member name shows only on the first incoming message of a run in a group chat.
        holder.getMemberName().visibility =
            visibleIf(message.isIncoming() && message.isGroupChat() && message.isFirstInSequence())

        // With no group member the text becomes null, which a TextView shows as empty.
        holder.getMemberName().text = message.getGroupMember()?.name

        holder.getProfileInitial().text = message.getGroupMember()?.name?.initialLetters()
        // The initial shows only when a member exists and isGroup is false. A null member hides
        // both the initial and the group icon.
        holder.getProfileInitial().visibility =
            if (message.getGroupMember()?.isGroup == false) View.VISIBLE else View.GONE

        holder.getProfileGroupIcon().visibility =
            if (message.getGroupMember()?.isGroup == true) View.VISIBLE else View.GONE

        val showProfile = message.isIncoming() && message.isGroupChat() && message.isLastInSequence()
        holder.getBubbleProfile().setOnClickListener { listeners.onProfileClick(message) }
        // showProfile already requires isGroupChat, so in a non-group chat the else branch always
        // receives false.
        holder.getBubbleProfile().visibility =
            if (message.isGroupChat())
                visibleOrGone(showProfile)
            else visibleIf(showProfile)

        if (showProfile) {
            // The avatar is loaded only when the profile is shown, so hidden profiles cost no
            // image request.
            Glide.with(holder.getBaseLayout())
                .loadAvatar(message.getGroupMember()?.avatarId, message.getGroupMember()?.avatarKey)
                .withDefaultAvatar(holder.getDefaultAvatarContainer())
                .into(holder.getProfileAvatar())
        }
        // This runs after the profile binding above, so selection mode always hides the profile.
        if (message.isSelectionMode())
            holder.getBubbleProfile().visibility = View.GONE
        // bindSelection runs last so its background colour is not overwritten by the earlier
        // steps.
        bindSelection(message, holder)
        bindListeners(holder.getContentContainer(), message, listeners)
    }

    /**
     * Each flag defaults to false, so a caller names only the views it wants visible. The other
     * two are hidden with visibleIf(false).
     */
    fun setIconVisibilities(
        view: CsgAttachmentViewHolder,
        showDownload: Boolean = false,
        showResume: Boolean = false,
        showTransfer: Boolean = false,
    ) {
        view.getDownloadProgress().setVisibility(visibleIf(showDownload))
        view.getWarningIcon().setVisibility(visibleIf(showResume))
        view.getTransferStatusIcon().setVisibility(visibleIf(showTransfer))
    }

    /**
     * Returns an Observer only when the attachment is DOWNLOADING and its progress LiveData
     * exists; every other path returns null. For example, SERVER shows only the transfer icon with
     * the download glyph, EXPIRED shows only the warning icon, and DOWNLOADED hides all three.
     */
    fun bindDownload(
        message: CsgAttachmentMessage,
        holder: CsgAttachmentViewHolder,
        activityLifecycle: LifecycleOwner,
    ): Observer<Long>? {
        when (message.getAttachmentStatus()) {
            DbAttachmentStatus.SERVER -> {
                setIconVisibilities(holder, showDownload = false, showTransfer = true)
                val downloadIcon = getTransferIconItem(holder).downloadIcon
                holder.getTransferStatusIcon().setImageResource(downloadIcon)
            }

            DbAttachmentStatus.EXPIRED -> {
                setIconVisibilities(holder, showResume = true)
            }

            DbAttachmentStatus.DOWNLOADED -> {
                setIconVisibilities(holder)
            }

            DbAttachmentStatus.DOWNLOADING -> {
                // This can still be null when the message has no progress LiveData.
                return createTransferObserver(message, holder, activityLifecycle)
            }

            else -> {
                // Other states need no icon changes
            }
        }
        return null
    }

    fun bindUpload(
        message: CsgAttachmentMessage,
        holder: CsgAttachmentViewHolder,
        activityLifecycle: LifecycleOwner,
    ): Observer<Long>? {
        // A cancelled message is checked before the attachment status, so it always shows the
        // upload icon, whatever its attachment status is.
        if (message.getStatus() == DbMessageStatus.CANCELED) {
            setIconVisibilities(holder, showTransfer = true)
            val uploadIcon = getTransferIconItem(holder).uploadIcon
            holder.getTransferStatusIcon().setImageResource(uploadIcon)
            return null
        }
        // On the upload side only DOWNLOADED and UPLOADING change icons; every other attachment
        // status leaves the icons as they were.
        when (message.getAttachmentStatus()) {
            DbAttachmentStatus.DOWNLOADED -> {
                setIconVisibilities(holder)
            }

            DbAttachmentStatus.UPLOADING -> {
                return createTransferObserver(message, holder, activityLifecycle)
            }

            else -> {
                // Other states need no icon changes
            }
        }
        return null
    }

    /**
     * The transfer icon and the progress view are shown before the LiveData is checked. With no
     * progress source they stay visible, but null is returned.
     */
    fun createTransferObserver(
        message: CsgAttachmentMessage,
        holder: CsgAttachmentViewHolder,
        lifecycleOwner: LifecycleOwner,
    ): Observer<Long>? {
        val transferStatusIconItem = getTransferIconItem(holder)
        val transferIcon = transferStatusIconItem.transferIcon
        holder.getTransferStatusIcon().setImageResource(transferIcon)
        setIconVisibilities(holder, showDownload = true, showTransfer = true)
        // Each progress value is converted to Int for the progress view. Registration is bound to
        // lifecycleOwner, so LiveData drops it once that owner is destroyed. A recycled holder
        // still needs an explicit removal.
        val observer = Observer<Long> { progress ->
            holder.getDownloadProgress().progress = progress.toInt()
        }
        // No progress source means nothing to observe
        message.getTransferProgress()?.observe(lifecycleOwner, observer) ?: return null
        return observer
    }

    // Transform transfer icons based on holder for image and audio as it differs from generic
    fun getTransferIconItem(holder: CsgAttachmentViewHolder): CsgTransferStatusIconItem {
        return when (holder) {
            is CsgAudioViewHolder -> CsgTransferStatusIconItem.Audio

            is CsgImageViewHolder -> CsgTransferStatusIconItem.Image

            else -> CsgTransferStatusIconItem.Generic
        }
    }
}
