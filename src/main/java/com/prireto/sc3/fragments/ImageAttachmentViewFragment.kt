package com.prireto.sc3.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.github.chrisbanes.photoview.PhotoView
import com.prireto.sc3.presenters.ImageAttachmentPresenterImpl

/**
 * Shows an image attachment, whose file the arguments name, full size.
 */
class ImageAttachmentViewFragment : BaseFragment() {

    override fun getToolbarTitle(): String = requireArguments().getString(ARGUMENT_FILE_NAME).orEmpty()

    override fun shouldShowBackButton() = true

    /** Saves and shares the attachment shown. */
    lateinit var presenter: ImageAttachmentPresenterImpl

    /** Shown while the attachment is exported. */
    lateinit var progressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(PhotoView(inflater.context, null).apply { setImageURI(android.net.Uri.parse(requireArguments().getString(ARGUMENT_FILE))) })
            progressBar = ProgressBar(inflater.context).apply { visibility = View.INVISIBLE }
            addView(progressBar, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }

    companion object {
        const val ARGUMENT_FILE = "file"
        const val ARGUMENT_FILE_NAME = "fileName"
    }
}
