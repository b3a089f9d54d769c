package com.soltavia.csg4.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A text field with its error message below it; an error can frame the field and mark it with an
 * icon. The field's hint and input type come from the layout's android:hint and android:inputType,
 * unless the layout gives the field itself.
 */
class EditTextLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val editText = EditText(context)

    private val errorView = TextView(context)

    init {
        orientation = VERTICAL
        val given = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        editText.hint = given.getText(0)
        editText.inputType = given.getInt(1, editText.inputType)
        given.recycle()
        errorView.setTextColor(Color.RED)
        errorView.visibility = View.GONE
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView)
    }

    /** A field that the layout gives as the child takes the place of the built-in one, above the message. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount > 2) {
            editText.visibility = View.GONE
            addView(getChildAt(2).also { removeViewAt(2) }, 0)
        }
    }

        /** Shows [message] under the field; null or empty hides it. */
    fun setErrorMessage(message: String?) {
        errorView.text = message
        errorView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setErrorMessageColor(colorResId: Int) = errorView.setTextColor(context.getColor(colorResId))

    fun setErrorFrame(shown: Boolean) = editText.setBackgroundColor(if (shown) ERROR_FRAME else Color.TRANSPARENT)

    fun setErrorIcon(shown: Boolean) =
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (shown) android.R.drawable.stat_notify_error else 0, 0)

    private companion object {
        val ERROR_FRAME = Color.argb(0x33, 0xFF, 0, 0)
    }
}
