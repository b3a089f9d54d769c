package com.prireto.sc3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView

/**
 * Shows an image attachment, whose file the arguments name, full size.
 */
class ImageAttachmentViewFragment : BaseFragment() {

    override fun getToolbarTitle(): String = requireArguments().getString(ARGUMENT_FILE_NAME).orEmpty()

    override fun shouldShowBackButton() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PhotoView(inflater.context, null).apply { setImageURI(android.net.Uri.parse(requireArguments().getString(ARGUMENT_FILE))) }

    companion object {
        const val ARGUMENT_FILE = "file"
        const val ARGUMENT_FILE_NAME = "fileName"
    }
}
