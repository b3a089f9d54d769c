/*
 * Holds an audio row's views, prepares its seek bar before playback, and reports where the user
 * released the seek bar. The holder keeps both the playback position LiveData and its observer, so
 * clearObservers can detach them together with the base class's transfer observer.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.prireto.sc3.R
import com.soltavia.csg4.modules.messaging.CsgMessagingItemListeners
import com.soltavia.csg4.services.messaging.dto.CsgAudioMessageDTO
import com.soltavia.csg4.utils.CsgUtils

class CsgAudioViewHolder(view: View, owner: LifecycleOwner) : CsgBaseAttachmentViewHolder(view, owner) {

    /** The playback position of the bound audio, and the observer that moves the seek bar with it. */
    var progress: LiveData<Long>? = null
    /**
     * Kept with progress so the observer can be removed from the same LiveData it was added to.
     */
    var progressObserver: Observer<Long>? = null

    val seekBar: SeekBar = view.findViewById(R.id.seek_bar)
    val detailText: TextView = view.findViewById(R.id.detail_text)
    val fileName: TextView = view.findViewById(R.id.file_name)
    val audioViewBinder = CsgAudioViewBinder(this)
    /**
     * The colours are resolved once per holder, not on each bind.
     */
    val bubbleIncomingMessageBackgroundColor = ContextCompat.getColor(view.context, R.color.incoming_bubble_color)
    val bubbleOutgoingMessageBackgroundColor = ContextCompat.getColor(view.context, R.color.outgoing_bubble_color)
    val incomingTextColor = ContextCompat.getColor(view.context, R.color.text_dark)
    val outgoingTextColor = ContextCompat.getColor(view.context, R.color.text_light)

    /**
     * Calling super first also clears the transfer observer. Skipping this before binding another
     * item would let the old audio's position keep moving this row's seek bar.
     */
    override fun clearObservers() {
        super.clearObservers()
        progressObserver?.let { progress?.removeObserver(it) }
    }
}

/**
 * Shows an audio before it is played: the seek bar at its start, and its length.
 */
class CsgAudioViewBinder(private val holder: CsgAudioViewHolder) {

    fun bindFirstRun(duration: Long?) {
        // The seek bar counts milliseconds. A null duration gives a bar with no range.
        holder.seekBar.max = duration?.toInt() ?: 0
        holder.seekBar.progress = 0
        // The duration is cut to whole seconds: 65400 ms passes 65 to formatDuration.
        holder.detailText.text = CsgUtils.formatDuration((duration ?: 0) / 1000)
    }
}

/**
 * Reports where the user moved an audio's seek bar.
 */
class AudioSeekBarChangeListener(
    private val listeners: CsgMessagingItemListeners,
    private val item: CsgAudioMessageDTO,
) : SeekBar.OnSeekBarChangeListener {

    /**
     * Progress is not reported while dragging. Only the release in onStopTrackingTouch is
     * reported.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    /**
     * Passes the bar's position in milliseconds. The presenter ignores it unless the file is
     * downloaded.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) = listeners.onAudioSeek(item, seekBar.progress)
}
