package com.soltavia.csg4.modules.sign_in.mic_permission

import android.view.View
import androidx.fragment.app.Fragment

/*
 * Class MultiClickListener
 *
 */

class MultiClickListener(private val target: Any, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            BACK -> {
                /* Back button of a fragment's screen: leaves the screen */
                (target as Fragment).requireActivity().finish()
            }
        }
    }

    /* Action identifiers */
    companion object {
        const val BACK = 6
    }
}
