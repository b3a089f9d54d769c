/*
 * Looks up the views of a generic file attachment row once by id and exposes them through the
 * CsgAttachmentViewHolder getters that the common binder uses. It also holds mutable transfer
 * state: an attachment id, up to two progress observers and the LiveData they are registered on,
 * which clearObservers detaches. Colours are resolved from the application context each time a
 * holder is created.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.hmomeni.progresscircula.ProgressCircula
import com.makeramen.RoundedImageView
import com.prireto.sc3.MainApplication
import com.prireto.sc3.R

class CsgGenericFileViewHolder(includedView: View, activityLifecycle: LifecycleOwner) :
    RecyclerView.ViewHolder(includedView), CsgAttachmentViewHolder {

    /**
     * This is the owner createTransferObserver uses to register progress observers for this row.
     */
    val lifecycleOwner: LifecycleOwner = activityLifecycle

    /**
     * Starts as null for a freshly created holder.
     */
    var attachmentId: Long? = null

    /**
     * clearObservers removes these observers only from progressLiveData. That field must point at
     * the LiveData they were registered on, or they stay attached.
     */
    var transferObserver: Observer<Long>? = null
    var progressObserver: Observer<Long>? = null
    var progressLiveData: LiveData<Long>? = null

    /**
     * Views are found once per holder, so rebinding a recycled row does not search the view tree
     * again.
     */
    private val bubbleLeft = includedView.findViewById<ImageView>(R.id.bubble_left)
    private val bubbleRight = includedView.findViewById<ImageView>(R.id.bubble_right)
    private val bubbleProfile = includedView.findViewById<View>(R.id.bubble_profile)

    private val timestamp = includedView.findViewById<TextView>(R.id.timestamp)
    /**
     * bindMessage tints this view and, for TEXT messages, casts its params to MarginLayoutParams.
     */
    private val layoutHolder = includedView.findViewById<RelativeLayout>(R.id.layout_holder)
    /**
     * Because this is a RelativeLayout, bindMessage sets alignment through its RelativeLayout
     * branch.
     */
    private val baseLayout = includedView.findViewById<RelativeLayout>(R.id.base_layout)
    private val statusIcon = includedView.findViewById<ImageView>(R.id.status)

    private val memberName = includedView.findViewById<TextView>(R.id.member_name)
    private val profileInitial = includedView.findViewById<TextView>(R.id.profile_initial)
    private val profileAvatar = includedView.findViewById<RoundedImageView>(R.id.profile_avatar)
    private val profileGroupIcon = includedView.findViewById<ImageView>(R.id.profile_group_icon)
    private val defaultAvatarContainer =
        includedView.findViewById<FrameLayout>(R.id.default_avatar_container)

    private val warningIcon = includedView.findViewById<ImageView>(R.id.warning_icon)
    private val transferStatusIcon =
        includedView.findViewById<ImageView>(R.id.transfer_status_icon)
    private val downloadProgressView =
        includedView.findViewById<ProgressCircula>(R.id.download_progress)
    private val downloadedFileIconContainer =
        includedView.findViewById<View>(R.id.bubble_download)

    /**
     * Returned as the content container, so bindSelection paints it and bindMessage attaches the
     * click handlers and selected state to it.
     */
    private val selectionContainer =
        includedView.findViewById<ConstraintLayout>(R.id.layout_background)
    private val selectionView = includedView.findViewById<CheckBox>(R.id.selection_view)

    /**
     * These views are public, unlike the views above, for code that fills in the file details.
     */
    val fileName = includedView.findViewById<TextView>(R.id.file_name)
    val fileSize = includedView.findViewById<TextView>(R.id.file_size)
    val fileImageView = includedView.findViewById<ImageView>(R.id.file_icon)

    /**
     * Each holder resolves its own copies of these colours when it is constructed.
     */
    val incomingTextColor: Int =
        ContextCompat.getColor(
            MainApplication.getContext(),
            R.color.text_dark,
        )

    val selectedBackgroundColor =
        ContextCompat.getColor(
            MainApplication.getContext(),
            R.color.file_selected_background,
        )

    val incomingTimestampColor: Int =
        ContextCompat.getColor(MainApplication.getContext(), R.color.bubble_timestamp_incoming)

    val bubbleIncomingMessageBackgroundColor: Int =
        ContextCompat.getColor(MainApplication.getContext(), R.color.incoming_bubble_color)

    val bubbleOutgoingMessageBackgroundColor: Int =
        ContextCompat.getColor(MainApplication.getContext(), R.color.outgoing_bubble_color)

    val warningColor: Int =
        ContextCompat.getColor(
            MainApplication.getContext(),
            R.color.transfer_warning,
        )

    companion object {
        const val NO_STATE: Int = 0
    }

    override fun getTimestamp(): TextView {
        return timestamp
    }

    override fun getSelectionView(): CheckBox {
        return selectionView
    }

    override fun getWarningIcon(): ImageView {
        return warningIcon
    }

    override fun getTransferStatusIcon(): ImageView {
        return transferStatusIcon
    }

    /**
     * createTransferObserver uses this same progress view for both downloads and uploads.
     */
    override fun getDownloadProgress(): ProgressCircula {
        return downloadProgressView
    }

    override fun getBubbleLeft(): ImageView {
        return bubbleLeft
    }

    override fun getBubbleRight(): ImageView {
        return bubbleRight
    }

    override fun getStatusIcon(): ImageView {
        return statusIcon
    }

    override fun getMemberName(): TextView {
        return memberName
    }

    override fun getProfileInitial(): TextView {
        return profileInitial
    }

    override fun getDefaultAvatarContainer(): FrameLayout {
        return defaultAvatarContainer
    }

    override fun getProfileAvatar(): ImageView {
        return profileAvatar
    }

    override fun getProfileGroupIcon(): ImageView {
        return profileGroupIcon
    }

    override fun getBubbleProfile(): View {
        return bubbleProfile
    }

    val errorTextColor =
        ContextCompat.getColor(
            MainApplication.getContext(),
            R.color.text_dark,
        )

    override fun getLayoutHolder(): ViewGroup {
        return layoutHolder
    }

    override fun getBaseLayout(): ViewGroup {
        return baseLayout
    }

    override fun getContentContainer(): ViewGroup {
        return selectionContainer
    }

    val outgoingTextColor =
        ContextCompat.getColor(
            MainApplication.getContext(),
            R.color.text_light,
        )

    /**
     * If progressLiveData is null, neither observer is removed. The fields are not reset
     * afterwards, so a repeat call tries the removal again, and LiveData ignores observers that
     * are no longer registered.
     */
    override fun clearObservers() {
        transferObserver?.let { progressLiveData?.removeObserver(it) }
        progressObserver?.let { progressLiveData?.removeObserver(it) }
    }
}
