package com.prireto.sc3.activities

import com.prireto.sc3.fragments.ImageAttachmentViewFragment

/**
 * Shows an image attachment, whose file and name the intent gives.
 */
class ImageAttachmentActivity : BaseActivity() {

    override fun createFragment() = ImageAttachmentViewFragment()
}
