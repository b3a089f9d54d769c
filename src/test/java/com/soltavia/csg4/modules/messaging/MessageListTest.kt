/*
 * Drives CsgMessageListActivity under Robolectric, with a screen 4000dp tall so that every row is
 * laid out and each adapter position has a holder. storedConversation opens a fresh database and
 * writes a fixed conversation. open() starts the screen on a conversation ID, or on none, and
 * idles the main looper until the list is filled. Most tests read holders by adapter position and
 * check their text, gravity, status icons, playback, downloads and the activities their taps
 * start. The last two tests build a CsgMessagingAdapter by hand to check listener sources and
 * LiveData observation when a row is rebound or recycled.
 */
package com.soltavia.csg4.modules.messaging

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.prireto.sc3.activities.ImageAttachmentActivity
import com.prireto.sc3.fragments.ImageAttachmentViewFragment
import com.prireto.sc3.groups.GroupManager
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.*
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.modules.contact_profile.CsgContactProfileActivity
import com.soltavia.csg4.modules.messaging.holder.*
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.messaging.dto.*
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import userapi.UserApiServer
import java.time.Duration
import java.io.File
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class MessageListTest {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun open(conversationId: Long?): CsgMessageListActivity {
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        val intent = Intent(context, CsgMessageListActivity::class.java)
        // With a null ID no extra is put, which leaves the list empty.
        conversationId?.let { intent.putExtra(CsgMessageListActivity.CONVERSATION_ID, it) }
        // setup() runs the activity through its start-up callbacks, and the idle runs work posted
        // while the list loads.
        return Robolectric.buildActivity(CsgMessageListActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun list(screen: CsgMessageListActivity) = screen.requireViewById<RecyclerView>(R.id.message_list)

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    /**
     * Tells which drawable resource a view was given.
     */
    private fun resId(drawable: Drawable) = shadowOf(drawable).createdFromResId

    /**
     * Minimal incoming details, dated now, for items built directly.
     */
    private fun incoming(id: Long) = CsgMessageDetails(id, incoming = true, date = Date())

    @After
    fun close() {
        // Each test opens its own database, so it is closed here.
        DBManager.close()
        // FileProvider keeps the folders of its first app; each test has a new one.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** Stores a conversation's received text and call, outgoing text, key exchange, voice note, image and two files. */
    private fun storedConversation(): Long {
        DBManager.open("alice", "https://api.test")
        val session = DBManager.daoSession!!
        val id = DbConversation().also { session.dbConversationDao.insert(it) }.id
        // Rows sort by time: "Hi" at -2, the call dated -1, "Hello" at the default 0, the key
        // exchange at 1, then the attachments at 2 to 5.
        session.dbMessageDao.insert(DbMessage().apply { conversationId = id; text = "Hello"; messageStatus = DbMessageStatus.SENT.code })
        session.dbMessageDao.insert(DbMessage().apply { conversationId = id; text = "Hi"; incoming = true; timestampSort = -2 })
        session.dbCallDao.insert(DbCall().apply { conversationId = id; incoming = true; disconnectCause = "SUCCESS"; timestamp = Date(-1) })
        session.dbKeyExchangeDao.insert(DbKeyExchange().apply { conversationId = id; timestampSort = 1; messageStatus = DbMessageStatus.PENDING_KX.code })
        listOf(Triple("memo_vn.m4a", "audio/mp4", DbAttachmentStatus.DOWNLOADED), Triple("photo.jpg", "image/jpeg", DbAttachmentStatus.UPLOADING),
            Triple("report.pdf", "application/pdf", DbAttachmentStatus.DOWNLOADED), Triple("notes.zip", "application/zip", DbAttachmentStatus.DOWNLOADED),
        ).forEachIndexed { i, (name, mime, state) ->
            session.dbAttachmentDao.insert(DbAttachment().apply {
                // Each attachment's file holds its own name, and the tests later read that name
                // back.
                conversationId = id; timestampSort = 2L + i; fileName = name; localPath = File(context.filesDir, name).apply { writeText(name) }.path
                type = mime; attachmentStatus = state.code; durationMillis = 3000
                // Only report.pdf has a size, 2048; the null size of notes.zip shows as "0KB".
                fileSize = if (i == 2) 2048 else null
                // By index, the statuses are DELIVERED for the voice note, SENDING for the photo,
                // SENDFAILED for the report and SENT for the archive.
                messageStatus = listOf(DbMessageStatus.DELIVERED, DbMessageStatus.SENDING, DbMessageStatus.SENDFAILED, DbMessageStatus.SENT)[i].code
            })
        }
        return id
    }

    @Test
    fun aConversationsItemsShowEachInItsRowWithTextStatusAndDirection() {
        val screen = open(storedConversation())
        val newYear = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 1, 12, 0) }.time
        // A dated tag is put before the stored items, and a group notice, a new-messages tag and
        // today's tag after them, all set straight on the presenter's LiveData.
        screen.presenter.parameters.items.value = listOf(CsgDateTagDTO(-1, newYear)) + screen.presenter.parameters.items.value!! + listOf(
            CsgNotificationMessageDTO(incoming(-4), DbEcsNotificationType.USER_ADDED, "Team", CsgMessageMember("Bob", "bob")),
            CsgNewMessageTagDTO(-5), CsgDateTagDTO(-6, Date()))
        idle()
        val list = list(screen)
        // Every position has a holder only because the tall screen lays all rows out.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }
        fun text(view: TextView?) = view?.text?.toString()
        // Each row: its holder, so its layout, and its text.
        assertEquals(listOf("DateTag Monday, 1 January 2024", "TextMessage Hi", "CallMessage Call 0:00", "TextMessage Hello",
            "KeyExchange Your key fingerprint", "Audio 0:03", "Image null", "GenericFile report.pdf", "GenericFile notes.zip",
            "NotificationMessage bob was added to Team", "NewMessageTag New messages", "DateTag Today"), rows.map {
            // A holder's class name loses "Csg", then "Holder", then "View", so
            // CsgTextMessageViewHolder becomes TextMessage.
            it::class.simpleName!!.removePrefix("Csg").removeSuffix("Holder").removeSuffix("View") + " " + when (it) {
                is CsgDateTagHolder -> text(it.dateText)
                is CsgTextMessageViewHolder -> text(it.messageText)
                is CsgCallMessageViewHolder -> text(it.callMessage)
                is CsgKeyExchangeViewHolder -> text(it.keyTitle)
                is CsgAudioViewHolder -> text(it.detailText)
                is CsgGenericFileViewHolder -> text(it.fileName)
                is CsgNotificationMessageHolder -> text(it.message)
                else -> text(it.itemView as? TextView)
            }
        })
        // The eight stored items are message rows; the tags and the notice are not.
        val messages = rows.filterIsInstance<MessageViewHolder>()
        // Incoming rows lean to the start, without a status; outgoing ones to the end, with theirs.
        assertEquals(listOf(Gravity.START, Gravity.START) + List(6) { Gravity.END }, messages.map {
            // The mask keeps only the horizontal part, so START and END compare regardless of
            // vertical gravity.
            it.baseLayout.let { row -> if (row is LinearLayout) row.gravity else (row as RelativeLayout).gravity } and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
        })
        // Status icons of the two incoming rows are not visible and read as null; the outgoing
        // rows follow the statuses stored above, with PENDING_KX shown as waiting for the key
        // exchange.
        assertEquals(listOf(null, null, "Sent", "Waiting for the key exchange", "Delivered", "Sending", "Not sent", "Sent"),
            messages.map { icon -> icon.statusIcon.takeIf { it.visibility == View.VISIBLE }?.contentDescription?.toString() })
        // messages[6] is the SENDFAILED report.
        assertEquals(R.drawable.ic_status_error_mark, resId(messages[6].statusIcon.drawable))

        // rows[0] is the added date tag, so the call is at index 2, the voice note at 5 and the
        // uploading photo at 6.
        assertEquals(R.drawable.ic_call_incoming, resId((rows[2] as CsgCallMessageViewHolder).callStatus.drawable))
        assertEquals(View.GONE, (rows[5] as CsgAudioViewHolder).fileName.visibility)
        assertEquals(R.drawable.ic_media_cancel, resId((rows[6] as CsgImageViewHolder).transferStatusIcon.drawable))
        val (report, notes) = rows.filterIsInstance<CsgGenericFileViewHolder>()
        assertEquals(listOf(Formatter.formatShortFileSize(context, 2048), "0KB"), listOf(report, notes).map { text(it.fileSize) })
        assertEquals(listOf(R.drawable.ic_file_pdf, R.drawable.ic_file_archive), listOf(report, notes).map { resId(it.fileImageView.drawable) })
    }

    @Test
    fun aTappedImageOpensAndItsMenuSavesACopyOrSharesIt() {
        val screen = open(storedConversation())
        (list(screen).findViewHolderForAdapterPosition(5) as CsgImageViewHolder).layoutHolder.performClick()
        // The intent the tap started is used to launch the image screen.
        val image = Robolectric.buildActivity(ImageAttachmentActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        idle()
        assertTrue(image.requireViewById<Toolbar>(R.id.csg_basic_toolbar).menu.performIdentifierAction(R.id.action_save, 0))
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // Saving copies the file into the external Pictures folder under its own name.
        assertEquals("photo.jpg", File(Environment.getExternalStorageDirectory(), "${Environment.DIRECTORY_PICTURES}/photo.jpg").readText())
        assertTrue(image.requireViewById<Toolbar>(R.id.csg_basic_toolbar).menu.performIdentifierAction(R.id.action_share, 0))
        // Sharing starts a chooser that wraps the send intent, and the shared stream is read back
        // through the content resolver.
        val stream = shadowOf(image).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("photo.jpg", image.contentResolver.openInputStream(stream)!!.reader().readText())
    }

    @Test
    fun aGroupsConversationNamesItsSendersOnceARunWithTheTailOnItsLastAndListsItsNotices() {
        DBManager.open("alice", "https://api.test")
        val contacts = get(StorageAgent::class.java).contactRepository
        val group = contacts.createContact("g1", "dock", "Dock crew").also { contacts.updateStatusFlag(it, DbContactStatus.GROUP) }
        val omar = contacts.createContact("omar", "omar@x", "Omar")
        // Lena's alias in the group member row is where the notice's "Lena" comes from.
        DBManager.daoSession!!.dbGroupMemberDao.insert(DbGroupMember().apply { groupUid = "g1"; memberUid = "lena"; alias = "Lena"; status = 1 })
        get(GroupManager::class.java).notifyEcsEvent(group, DbEcsNotificationType.USER_ADDED, "lena", "omar")
        val notice = DBManager.daoSession!!.dbEcsNotificationDao.loadAll().single()
        listOf(-2 to "Shift starts at 6", -1 to "Bring gloves", 1 to "OK", 2 to "Noted").forEach { (at, said) ->
            DBManager.daoSession!!.dbMessageDao.insert(DbMessage().apply { conversationId = notice.conversationId; text = said
                // incoming is assigned first, so the takeIf reads the new value and the outgoing
                // "Noted" gets no behalfOfUid.
                timestampSort = notice.timestampSort + at; incoming = at < 2; behalfOfUid = if (at < 0) "omar" else "lena".takeIf { incoming } })
        }
        val screen = open(notice.conversationId)
        assertEquals("Dock crew", screen.getToolbar().title.toString())
        val rows = list(screen).let { list -> (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! } }
        assertEquals("Lena was added to Dock crew", (rows[2] as CsgNotificationMessageHolder).message.text.toString())
        val messages = rows.filterIsInstance<CsgTextMessageViewHolder>()
        assertEquals(listOf("Shift starts at 6", "Bring gloves", "OK", "Noted"), messages.map { it.messageText.text.toString() })
        assertEquals(listOf("Omar", null, "Lena", null), messages.map { it.memberName.takeIf { it.visibility == View.VISIBLE }?.text?.toString() })
        assertEquals(listOf(false, true, true, true), messages.map {
            (if (it === messages[3]) it.bubbleRight else it.bubbleLeft).visibility == View.VISIBLE })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE), messages.map { it.bubbleProfile.visibility })
        // Tapping the profile on the last row of Omar's run opens his contact profile, with his ID
        // passed as a string.
        messages[1].bubbleProfile.performClick()
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(CsgContactProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(omar.id.toString(), profile.getStringExtra(CsgActivityParameter.CONTACT_ID))
        // Omar's own conversation names no one.
        val chat = get(StorageAgent::class.java).conversationRepository.getConversation(omar.id)
        DBManager.daoSession!!.dbMessageDao.insert(DbMessage().apply { conversationId = chat.id; text = "Hi"; incoming = true; behalfOfUid = "omar" })
        val own = open(chat.id)
        assertEquals("Omar", own.getToolbar().title.toString())
        assertEquals(View.GONE, (list(own).findViewHolderForAdapterPosition(0) as CsgTextMessageViewHolder).memberName.visibility)
        // An item stored while the list is open shows.
        get(StorageAgent::class.java).conversationItemRepository.addItem(DbMessage("g", true, chat, omar, "Later"))
        idle()
        assertEquals("Later", (list(own).findViewHolderForAdapterPosition(1) as CsgTextMessageViewHolder).messageText.text.toString())
    }

    @Test
    fun tapsPlayPauseAndSeekAudioOpenVideosAndFilesAndDownloadWhatIsNotYet() = UserApiServer().use { server ->
        DBManager.open("alice", "https://api.test")
        val id = DbConversation().also { DBManager.daoSession!!.dbConversationDao.insert(it) }.id
        val key = ByteArray(32) { it.toByte() }
        // The server holds "later" encrypted with key, and returns the uri and token used to fetch
        // it.
        val (uri, token) = server.addPicture(server.encrypt("later".toByteArray(), key))
        val files = listOf("note_vn.m4a" to "audio/mp4", "crane.mp4" to "video/mp4", "manifest.pdf" to "application/pdf", "later.png" to "image/png")
            .mapIndexed { i, (name, mime) -> DbAttachment().apply {
                conversationId = id; timestampSort = i.toLong(); incoming = true; fileName = name; type = mime; durationMillis = 4000; guid = name
                attachmentStatus = DbAttachmentStatus.DOWNLOADED.code
                localPath = File(context.filesDir, "attachments/$name").apply { parentFile!!.mkdirs(); writeText(name) }.path
                // The fourth attachment exists only on the server, with no local path but its uri,
                // token and Base64 key.
                if (i == 3) { attachmentStatus = DbAttachmentStatus.SERVER.code; localPath = null; this.uri = uri; this.token = token
                    b64Key = java.util.Base64.getEncoder().encodeToString(key) }
                DBManager.daoSession!!.dbAttachmentDao.insert(this)
            } }
        // Robolectric's media player needs this entry to play the voice note's file, here with a
        // 4000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[0].localPath), ShadowMediaPlayer.MediaInfo(4000, 0))
        val screen = open(id)
        fun row(i: Int) = list(screen).findViewHolderForAdapterPosition(i) as MessageViewHolder
        fun after(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        val audio = row(0) as CsgAudioViewHolder
        // The seek bar advances during play. A tap on the row stops it advancing, and seeking to
        // 3000 continues from there to 3500 after 500 ms. Once the 4000 ms end is passed, it
        // returns to 0.
        audio.playButton.performClick()
        after(1000)
        assertEquals(1000, audio.seekBar.progress)
        audio.layoutHolder.performClick()
        after(1000)
        assertEquals(1000, audio.seekBar.progress)
        audio.seekBar.progress = 3000
        shadowOf(audio.seekBar).onSeekBarChangeListener.onStopTrackingTouch(audio.seekBar)
        after(500)
        assertEquals(3500, audio.seekBar.progress)
        after(3000)
        assertEquals(0, audio.seekBar.progress)

        // The video and the PDF each start a chooser around a VIEW intent whose type matches and
        // whose content reads as the file's name.
        for (i in 1..2) {
            row(i).layoutHolder.performClick()
            val view = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(listOf(Intent.ACTION_VIEW, files[i].type, files[i].fileName), listOf(view.action, view.type,
                screen.contentResolver.openInputStream(view.data!!)!!.reader().readText()))
        }
        // The first tap starts the download, and the loop waits up to 10 s for the item's status
        // to become DOWNLOADED. The second tap then opens the image, whose file holds the
        // decrypted text.
        row(3).layoutHolder.performClick()
        val end = System.currentTimeMillis() + 10_000
        while ((screen.presenter.parameters.items.value!![3] as CsgImageMessageDTO).attachmentStatus != DbAttachmentStatus.DOWNLOADED &&
            System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        row(3).layoutHolder.performClick()
        val image = shadowOf(screen).nextStartedActivity.getStringExtra(ImageAttachmentViewFragment.ARGUMENT_FILE)!!
        assertEquals("later", File(image).readText())
    }

    @Test
    fun withoutAConversationTheListIsEmpty() = assertEquals(0, list(open(null)).adapter!!.itemCount)

    /** The listeners' calls: what, the item's id and the source. */
    private val heard = mutableListOf<Triple<String, Long, Int>>()

    /**
     * The adapter is built outside the screen's list, and its listeners only record the clicks
     * they hear.
     */
    private fun adapter(screen: CsgMessageListActivity, vararg items: CsgConversationItem) =
        CsgMessagingAdapter(object : CsgMessagingItemListeners {
            override fun onClick(message: CsgMessage, source: Int) { heard += Triple("click", message.id, source) }
            override fun onLongClick(message: CsgMessage, source: Int) = heard.add(Triple("long", message.id, source))
            override fun onProfileClick(message: CsgMessage) {}
            override fun onAudioSeek(message: CsgAudioMessageDTO, position: Int) {}
        }, screen).also { it.items = items.toList() }

    /**
     * Creates a holder for the item's view type and binds it the way RecyclerView would, with the
     * list used only as the parent.
     */
    private fun CsgMessagingAdapter.bound(position: Int, parent: RecyclerView) =
        createViewHolder(parent, getItemViewType(position)).also { bindViewHolder(it, position) }

    private fun file(id: Long, progress: MutableLiveData<Long>) =
        CsgGenericFileMessageDTO(incoming(id), id, DbAttachmentStatus.DOWNLOADING, progress, "file$id.bin", 10)

    @Test
    fun clicksAndLongClicksReachTheListenersWithTheirSource() {
        val screen = open(null)
        val adapter = adapter(screen, CsgCallMessageDTO(incoming(1), CsgDisconnectCause.LOST_CONNECTION, 5, isVideo = true),
            file(2, MutableLiveData()), CsgTextMessageDTO(incoming(3), "Hi"),
            CsgImageMessageDTO(incoming(4), 4, DbAttachmentStatus.DOWNLOADED, null, null))
        val (call, file, text, image) = (0..3).map { adapter.bound(it, list(screen)) as MessageViewHolder }
        // A LOST_CONNECTION call with 5 reads "connection lost" with its length shown as 0:05.
        assertEquals("Call, connection lost 0:05", (call as CsgCallMessageViewHolder).callMessage.text.toString())
        assertEquals(R.drawable.ic_call_lost, resId(call.callStatus.drawable))
        assertEquals(color(R.color.bubble_timestamp_incoming), image.timestamp.currentTextColor)
        listOf(call, file, image).forEach { it.layoutHolder.performClick() }
        listOf(call, file).forEach { it.layoutHolder.performLongClick() }
        (text as CsgTextMessageViewHolder).messageText.performClick()
        // The recorded sources are 0 for a call tap, 1 for a file tap, 3 for an image tap, 2 for a
        // call long press and 4 for a file long press. A tap on a text message's own text reports
        // ANY_VIEW.
        assertEquals(listOf(Triple("click", 1L, 0), Triple("click", 2L, 1), Triple("click", 4L, 3), Triple("long", 1L, 2),
            Triple("long", 2L, 4), Triple("click", 3L, CsgMessagingItemListeners.ANY_VIEW)), heard)
    }

    @Test
    fun aReboundOrRecycledFileRowNoLongerHearsTheOldItemsProgress() {
        val screen = open(null)
        val (first, second) = List(2) { MutableLiveData<Long>() }
        val adapter = adapter(screen, file(1, first), file(2, second))
        val row = adapter.bound(0, list(screen)) as CsgGenericFileViewHolder
        first.value = 40
        assertEquals(40, row.downloadProgress.progress)
        // Rebinding to the second item stops the first LiveData updating the row: 70 is ignored
        // and the bar shows 10.
        adapter.bindViewHolder(row, 1)
        first.value = 70
        second.value = 10
        assertEquals(10, row.downloadProgress.progress)
        assertFalse(first.hasObservers())
        // Recycling removes the row's observer from the item it was last bound to.
        adapter.onViewRecycled(row)
        assertFalse(second.hasObservers())
    }
}
