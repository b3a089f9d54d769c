package com.prireto.sc3.fragments

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * A screen's content, shown by a [com.prireto.sc3.activities.BaseActivity] under its toolbar.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getToolbarTitle(): String

    open fun shouldShowBackButton() = false

    /** Lets the fragment set the toolbar's own listeners. */
    open fun setupToolbar(toolbar: Toolbar) {}
}
