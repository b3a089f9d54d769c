/*
 * Gives message rows their shared views by id and binds a file's transfer state. An attachment row
 * picks either the upload or the download binding, keeps the observer that binding returns
 * together with the LiveData it watches, and removes that observer before binding again. This way,
 * a recycled row follows only its current item's transfer. Subclasses such as the audio holder add
 * their own observers and clear them through clearObservers.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.hmomeni.progresscircula.ProgressCircula
import com.prireto.sc3.R
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.storage.dao.DbMessageStatus
import com.soltavia.csg4.services.messaging.dto.CsgAttachmentMessage
import com.soltavia.csg4.visibilityFor

/**
 * The views of a message row that its layout shares with the other message layouts, found by id.
 */
abstract class CsgBaseMessageViewHolder(view: View) : RecyclerView.ViewHolder(view), MessageViewHolder {
    /**
     * Each getter calls findViewById on every call, so nothing is cached between binds.
     */
    override fun getSelectionView(): CheckBox = itemView.findViewById(R.id.selection_view)
    override fun getContentContainer(): ViewGroup = itemView.findViewById(R.id.layout_background)
    override fun getLayoutHolder(): ViewGroup = itemView.findViewById(R.id.layout_holder)
    override fun getBubbleLeft(): View = itemView.findViewById(R.id.bubble_left)
    override fun getBubbleRight(): View = itemView.findViewById(R.id.bubble_right)
    override fun getBaseLayout(): ViewGroup = itemView.findViewById(R.id.base_layout)
    override fun getTimestamp(): TextView = itemView.findViewById(R.id.timestamp)
    override fun getStatusIcon(): ImageView = itemView.findViewById(R.id.status)
    override fun getMemberName(): TextView = itemView.findViewById(R.id.member_name)
    override fun getProfileInitial(): TextView = itemView.findViewById(R.id.profile_initial)
    override fun getProfileGroupIcon(): View = itemView.findViewById(R.id.profile_group_icon)
    override fun getBubbleProfile(): View = itemView.findViewById(R.id.bubble_profile)
    override fun getDefaultAvatarContainer(): View = itemView.findViewById(R.id.default_avatar_container)
    override fun getProfileAvatar(): ImageView = itemView.findViewById(R.id.profile_avatar)
    /**
     * Has nothing to detach by default. Attachment rows override this.
     */
    override fun clearObservers() {}
}

/**
 * A message row with a file (audio, image or video): its transfer views and its play button.
 */
abstract class CsgBaseAttachmentViewHolder(view: View, val lifecycleOwner: LifecycleOwner) :
    CsgBaseMessageViewHolder(view), CsgAttachmentViewHolder {

    var attachmentId: Long? = null
    val downloadView: View = view.findViewById(R.id.bubble_download)
    val playButton: ImageView = view.findViewById(R.id.play_button)

    /**
     * Kept with transferProgress so the observer is removed from the LiveData it was actually
     * attached to.
     */
    private var transferObserver: Observer<Long>? = null
    private var transferProgress: LiveData<Long>? = null

    override fun getDownloadProgress(): ProgressCircula = itemView.findViewById(R.id.download_progress)
    override fun getWarningIcon(): View = itemView.findViewById(R.id.warning_icon)
    override fun getTransferStatusIcon(): ImageView = itemView.findViewById(R.id.transfer_status_icon)

    /**
     * Shows the file's transfer views unless the file is here: the upload of an outgoing file while
     * it is sent or once cancelled, its download otherwise.
     */
    fun bindAttachmentStatus(item: CsgAttachmentMessage) {
        // Detaches the previous item's observer before the new item's transfer is followed.
        clearObservers()
        val canceled = item.status == DbMessageStatus.CANCELED
        // Shown when the item is cancelled or its file is not downloaded. An incoming, downloaded,
        // uncancelled file hides it.
        downloadView.visibility = (canceled || item.attachmentStatus != DbAttachmentStatus.DOWNLOADED).visibilityFor
        transferProgress = item.transferProgress
        // An outgoing file that is cancelled or uploading binds the upload. Everything else binds
        // the download, including an incoming cancelled file and an outgoing file that is already
        // uploaded.
        transferObserver =
            if (!item.isIncoming && (canceled || item.attachmentStatus == DbAttachmentStatus.UPLOADING)) {
                CsgConversationCommonBinder.bindUpload(item, this, lifecycleOwner)
            } else {
                CsgConversationCommonBinder.bindDownload(item, this, lifecycleOwner)
            }
    }

    /**
     * CsgAudioViewHolder calls this through super, so both of its observers are cleared.
     */
    override fun clearObservers() {
        transferObserver?.let { transferProgress?.removeObserver(it) }
    }
}
