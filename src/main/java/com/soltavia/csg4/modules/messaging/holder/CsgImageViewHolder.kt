package com.soltavia.csg4.modules.messaging.holder

import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.prireto.sc3.R

class CsgImageViewHolder(view: View, owner: LifecycleOwner) : CsgBaseAttachmentViewHolder(view, owner) {

    /** Colour resources of the timestamp of outgoing and of incoming images. */
    val timestampColor = R.color.bubble_timestamp_outgoing
    val incomingTimestampColor = R.color.bubble_timestamp_incoming

    val imageShaper = CsgImageShaper(view.findViewById(R.id.image))

    fun decorateBubble(isIncoming: Boolean) {
        getLayoutHolder().backgroundTintList = if (isIncoming) {
            CsgConversationCommonBinder.incomingBubbleTint
        } else {
            CsgConversationCommonBinder.outgoingBubbleTint
        }
    }
}

/**
 * Sizes an image view to its picture's proportions, its longer side [MAX_DP] long.
 */
class CsgImageShaper(private val image: ImageView) {

    fun shape(size: Size?) {
        // A picture of unknown size gets a square.
        val (width, height) = if (size == null || size.width <= 0 || size.height <= 0) 1 to 1 else size.width to size.height
        val scale = MAX_DP * image.resources.displayMetrics.density / maxOf(width, height)
        image.layoutParams = image.layoutParams.apply {
            this.width = (width * scale).toInt()
            this.height = (height * scale).toInt()
        }
    }

    private companion object {
        const val MAX_DP = 200
    }
}
