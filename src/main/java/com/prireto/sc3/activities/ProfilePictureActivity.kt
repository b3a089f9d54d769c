package com.prireto.sc3.activities

import com.prireto.sc3.fragments.ProfilePictureFragment

/**
 * Shows the user's own profile picture, or a contact's one when the intent names the contact.
 */
class ProfilePictureActivity : BaseActivity() {

    override fun createFragment() = ProfilePictureFragment()
}
