package binding

import androidx.lifecycle.Observer
import com.soltavia.csg4.modules.messaging.holder.CsgAudioViewHolder

/**
 * Moves an audio row's seek bar with the playback ([target] 0, the only one there is).
 */
class AttachmentProgressObserver(private val holder: CsgAudioViewHolder, private val target: Int) : Observer<Long> {

    override fun onChanged(value: Long) {
        holder.seekBar.progress = value.toInt()
    }
}
