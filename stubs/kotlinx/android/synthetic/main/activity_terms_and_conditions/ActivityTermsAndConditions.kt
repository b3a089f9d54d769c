// Stand-in for the view properties that the kotlin-android-extensions compiler plugin generates
// for layout activity_terms_and_conditions (the plugin does not run in this Maven build).
package kotlinx.android.synthetic.main.activity_terms_and_conditions

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R

val Activity.csg_basic_toolbar: Toolbar get() = requireViewById(R.id.csg_basic_toolbar)
val Activity.csg_fragment_plain_text: TextView get() = requireViewById(R.id.csg_fragment_plain_text)
