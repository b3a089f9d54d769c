package com.prireto.sc3.activities

import com.prireto.sc3.fragments.AddContactFragment

/**
 * Adds a contact by its alias, typed or picked from the address book.
 */
class AddContactActivity : BaseActivity() {

    override fun createFragment() = AddContactFragment(this)
}
