// Stand-in for the view properties that the kotlin-android-extensions compiler plugin generates
// for layout activity_automatic_download (the plugin does not run in this Maven build).
package kotlinx.android.synthetic.main.activity_automatic_download

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R

val Activity.csg_basic_toolbar: Toolbar get() = requireViewById(R.id.csg_basic_toolbar)
val Activity.auto_download_recycler: RecyclerView get() = requireViewById(R.id.auto_download_recycler)
