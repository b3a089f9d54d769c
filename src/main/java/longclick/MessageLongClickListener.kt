package longclick

import android.view.View
import com.soltavia.csg4.modules.messaging.CsgMessagingItemListeners
import com.soltavia.csg4.services.messaging.dto.CsgMessage

/**
 * Reports a long press on one view of a message's row, as [binding.MessageClickListener] reports a
 * tap.
 */
class MessageLongClickListener(
    private val listeners: CsgMessagingItemListeners,
    private val message: CsgMessage,
    private val source: Int,
) : View.OnLongClickListener {

    override fun onLongClick(view: View) = listeners.onLongClick(message, source)
}
