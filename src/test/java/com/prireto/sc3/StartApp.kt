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
import com.soltavia.csg4.modules.sign_in.CsgSignInPresenter
import com.soltavia.csg4.modules.splash.CsgStartupActivity
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbMessage
import com.soltavia.csg4.modules.messaging.CsgMessageListActivity
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.util.Date
import userapi.UserApiServer

/**
 * The start: does the host's part under Robolectric. It starts the user API's stand-in on 127.0.0.1,
 * opens the launcher activity and the screen its startup goes on to, or, signed in, the one named by
 * -Dstart.activity, saves a PNG of its window under target/ and prints the texts on screen.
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
        // A screen named is shown as a signed-in user sees it: the account is the stand-in's.
        if (name.isNotEmpty()) {
            server.addAccount(USER)
            CsgSignInPresenter(app).signIn(USER, server.url)
            val end = System.currentTimeMillis() + 10_000
            while (!GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE) && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent().setClassName(app, name)
        if (intent.component?.className == CsgMessageListActivity::class.java.name) {
            intent.putExtra(CsgMessageListActivity.CONVERSATION_ID, storedConversation())
        }
        var activity = open(intent)
        // The startup screen goes on, after its delay, to the screen it opens.
        if (activity is CsgStartupActivity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.resources.getInteger(2131427402).toLong()))
            activity = open(shadowOf(app).nextStartedActivity)
            println("Startup opened ${activity.javaClass.name}")
        }
        val type = activity.javaClass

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

    /** A conversation with a text, an outgoing text, a call and an outgoing image, in a new database. */
    private fun storedConversation(): Long {
        DBManager.open("alice", "https://api.test")
        val session = DBManager.daoSession!!
        val chat = DbConversation().also { session.dbConversationDao.insert(it) }
        val time = System.currentTimeMillis() - 60_000
        session.dbMessageDao.insert(DbMessage().apply { conversationId = chat.id; incoming = true; text = "Are you there?"; timestampSort = time })
        session.dbMessageDao.insert(DbMessage().apply { conversationId = chat.id; text = "Yes, here is the plan"; timestampSort = time + 1 })
        get(StorageAgent::class.java).conversationItemRepository.createCall(chat, null, CsgDisconnectCause.SUCCESS, true, false, Date(time), 2, false)
        session.dbAttachmentDao.insert(DbAttachment().apply {
            conversationId = chat.id; type = "image/png"; timestampSort = time + 2; attachmentStatus = DbAttachmentStatus.DOWNLOADED.code })
        return chat.id
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is Toolbar -> view.title?.let { texts += it.toString() }
            is TextView -> if (view.text.isNotEmpty()) texts += view.text.toString()
            is ViewGroup -> for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
        }
    }

    private companion object {
        const val USER = "start@example.org"
    }
}
