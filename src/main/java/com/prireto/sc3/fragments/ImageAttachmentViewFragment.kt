/*
 * Shows the image attachment named by the file argument. onCreate finds the stored attachment row
 * whose local path equals that argument and hands it, with this fragment, to the presenter.
 * onCreateView stacks a PhotoView loaded from the same string, used as a URI, under a hidden
 * centred progress bar. Save and Share in the menu become ListenerState kinds 0 and 1.
 */
package com.prireto.sc3.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.github.chrisbanes.photoview.PhotoView
import com.prireto.sc3.R
import com.prireto.sc3.presenters.ImageAttachmentPresenterImpl
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachmentDao
import lambdas.ListenerState
import org.koin.java.KoinJavaComponent

/**
 * Shows an image attachment, whose file the arguments name, full size; its menu saves or shares it.
 */
class ImageAttachmentViewFragment : BaseFragment() {

    /**
     * requireArguments throws when the fragment has no arguments; a missing name gives an empty
     * title.
     */
    override fun getToolbarTitle(): String = requireArguments().getString(ARGUMENT_FILE_NAME).orEmpty()

    override fun shouldShowBackButton() = true

    /** Saves and shares the attachment shown. */
    lateinit var presenter: ImageAttachmentPresenterImpl

    /** Shown while the attachment is exported. */
    lateinit var progressBar: ProgressBar

    /**
     * Without setHasOptionsMenu, onCreateOptionsMenu and onOptionsItemSelected would never be
     * called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The query limits to one row, so the presenter gets the single attachment whose LocalPath
        // equals the argument.
        presenter = ImageAttachmentPresenterImpl(KoinJavaComponent.get(StorageAgent::class.java).daoSession.dbAttachmentDao
            .queryBuilder().where(DbAttachmentDao.Properties.LocalPath.eq(requireArguments().getString(ARGUMENT_FILE)))
            .limit(1).unique(), this, requireContext())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.image_attachment_view_menu, menu)

    /** Save and Share run the listener's kinds 0 and 1 on this fragment. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item returns early through super, so a ListenerState is made only for Save and
        // Share.
        ListenerState(this, when (item.itemId) {
            R.id.action_save -> 0
            R.id.action_share -> 1
            else -> return super.onOptionsItemSelected(item)
        }).invoke()
        // Returning true marks the item as handled.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            // The same argument is parsed here as a URI, so it must work both as a URI and as the
            // stored LocalPath.
            addView(PhotoView(inflater.context, null).apply { setImageURI(android.net.Uri.parse(requireArguments().getString(ARGUMENT_FILE))) })
            // The progress bar is only set here, so reading it before onCreateView throws
            // UninitializedPropertyAccessException.
            progressBar = ProgressBar(inflater.context).apply { visibility = View.INVISIBLE }
            // It is added after the PhotoView, so it draws on top, centred at its own size.
            addView(progressBar, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }

    companion object {
        const val ARGUMENT_FILE = "file"
        const val ARGUMENT_FILE_NAME = "fileName"
    }
}
