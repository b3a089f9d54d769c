// Stand-in for the PhotoView library's zoomable image view (the library can't be had from a registry
// here): a plain ImageView under its package and name, without the zoom.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
