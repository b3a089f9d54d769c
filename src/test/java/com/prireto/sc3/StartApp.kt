package com.prireto.sc3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import userapi.UserApiServer

/**
 * The start: does the host's part under Robolectric. It starts the user API's stand-in on 127.0.0.1,
 * opens the launcher activity, or the one named by -Dstart.activity, saves a PNG of its window under
 * target/ and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() = UserApiServer().use { server ->
        // The app's user API is the stand-in on this machine: the server field holds its URL.
        GlobalStorage.putBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE, true)
        GlobalStorage.putString(GlobalKey.API_URL_TYPED_BY_USER, server.url)
        // A signed-in user's screens (the add-contact screen) read the user's database.
        DBManager.open("start", server.url)
        val app = RuntimeEnvironment.getApplication()
        val name = System.getProperty("start.activity").orEmpty()
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent().setClassName(app, name)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-${type.simpleName}.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        println("Started ${type.name}; window saved as $png")
        texts.forEach { println("  $it") }
        assertTrue("no text on screen", texts.isNotEmpty())
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is Toolbar -> view.title?.let { texts += it.toString() }
            is TextView -> if (view.text.isNotEmpty()) texts += view.text.toString()
            is ViewGroup -> for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
        }
    }
}
