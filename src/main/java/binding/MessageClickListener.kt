package binding

import android.view.View
import com.soltavia.csg4.modules.messaging.CsgMessagingItemListeners
import com.soltavia.csg4.services.messaging.dto.CsgMessage

/**
 * Reports a tap on one view of a message's row; [source] tells that view apart from the row's
 * others.
 */
class MessageClickListener(
    private val listeners: CsgMessagingItemListeners,
    private val message: CsgMessage,
    private val source: Int,
) : View.OnClickListener {

    override fun onClick(view: View) = listeners.onClick(message, source)
}

/** The play button (0), bubble (1) or download view (2) of an audio row. */
typealias AudioClickListener = MessageClickListener

typealias AudioLongClickListener = longclick.MessageLongClickListener
