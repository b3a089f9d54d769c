// Stand-in for the view properties that the kotlin-android-extensions compiler plugin generates
// for layout activity_advanced_information (the plugin does not run in this Maven build).
package kotlinx.android.synthetic.main.activity_advanced_information

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R

/**
 * Each access looks the view up afresh and throws when the layout lacks it; the plugin's
 * properties cache views and give null instead.
 */
val Activity.csg_basic_toolbar: Toolbar get() = requireViewById(R.id.csg_basic_toolbar)
val Activity.textview_advanced_information_client_version: TextView
    get() = requireViewById(R.id.textview_advanced_information_client_version)
val Activity.textview_advanced_information_android_version: TextView
    get() = requireViewById(R.id.textview_advanced_information_android_version)
val Activity.textview_advanced_information_application_build: TextView
    get() = requireViewById(R.id.textview_advanced_information_application_build)
val Activity.textview_advanced_information_os_version: TextView
    get() = requireViewById(R.id.textview_advanced_information_os_version)
val Activity.textview_advanced_information_vphone_version: TextView
    get() = requireViewById(R.id.textview_advanced_information_vphone_version)
val Activity.textview_advanced_information_last_update_date: TextView
    get() = requireViewById(R.id.textview_advanced_information_last_update_date)
