/*
 * Robolectric tests over a database opened before each test, with registration marked complete,
 * and closed after it. One test checks that the subtitles of an AddContactActivity action bar and
 * a PrivacyPolicyActivity toolbar follow ConnectionService state. Another checks that
 * CsgConversationsFragment swaps its empty layout and list visibility once a conversation appears.
 * The last checks that MultiTaskRunnable hands a contact to the dispatcher's listeners, and that
 * updating a conversation emits on both repositories' change flows. Services come from Koin
 * through KoinComponent.get.
 */
package com.prireto.sc3

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.background.tasks.MultiTaskRunnable
import com.prireto.sc3.activities.AddContactActivity
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.repository.ContactRepositoryImpl
import com.prireto.sc3.storage.repository.ConversationRepositoryImpl
import com.soltavia.csg4.modules.conversations.CsgConversationsFragment
import com.soltavia.csg4.modules.settings.about.privacy_policy.PrivacyPolicyActivity
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest : KoinComponent {

    @Before
    fun open() {
        // Every test runs with this database open and registration complete; the After method
        // closes the database again.
        DBManager.open("alice", "https://api.test")
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
    }

    @After
    fun close() = DBManager.close()

    @Test
    fun whileShownEachScreenKindShowsTheConnectionStatusOnceRegistered() {
        val base = Robolectric.buildActivity(AddContactActivity::class.java).setup().get()
        val csg = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup()
        fun subtitles() = listOf(base.supportActionBar!!.subtitle?.toString(), csg.get().getToolbar().subtitle?.toString())
        val connection = get<ConnectionService>()
        // With registration incomplete, initialize is expected to leave both screens showing
        // "Offline".
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, false)
        connection.initialize()
        assertEquals(listOf("Offline", "Offline"), subtitles())

        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        // Initializing again after registration completes is expected to switch both subtitles to
        // "Online".
        connection.initialize()
        assertEquals(listOf("Online", "Online"), subtitles())
        // After pausing, only the paused privacy-policy screen keeps "Online" on disconnect. A
        // screen's subtitle therefore follows the connection only while it is resumed.
        csg.pause()
        connection.disconnect()
        assertEquals(listOf("Offline", "Online"), subtitles())
    }

    @Test
    fun theConversationListShowsItsEmptyTextOnlyWhileItHasNoConversation() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CsgConversationsFragment()
        // commitNow adds the fragment synchronously, so its views exist before findCachedViewById
        // runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fun visibilities() = listOf(R.id.empty_layout, R.id.csg_conversations).map { fragment.findCachedViewById(it)!!.visibility }
        // The hidden view is INVISIBLE rather than GONE, in both states.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), visibilities())
        fragment.parameters.conversations.value = listOf(DbConversation())
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), visibilities())
    }

    @Test
    fun aChangedContactReachesItsDispatcherAndStoredContactsAndConversationsAreEmitted() = runBlocking {
        val agent = get<StorageAgent>()
        val contact = agent.contactRepository.createContact("bob", "bob@x.org", "Bob")
        val dispatched = mutableListOf<Pair<String, String>>()
        get<ContactService>().contactDispatcher.listeners += { uid, csgContact -> dispatched += uid to csgContact.displayName }
        // Expected to reach the contactDispatcher listeners once, with the contact's uid and
        // display name.
        MultiTaskRunnable(get<ContactService>(), contact, 13).run()
        assertEquals(listOf("bob" to "Bob"), dispatched)

        // UNDISPATCHED runs each collector on this thread until it first suspends, so both are
        // subscribed before the update below. With the default start inside runBlocking, they
        // would not run until this coroutine suspends, and the emission could be missed.
        val changedContact = async(start = UNDISPATCHED) { (agent.contactRepository as ContactRepositoryImpl).contactChanges.first() }
        val changedConversation = async(start = UNDISPATCHED) {
            (agent.conversationRepository as ConversationRepositoryImpl).conversationChanges.first()
        }
        agent.conversationRepository.updateConversation(agent.conversationRepository.getConversation(contact.id))
        // Runs the queued main-looper tasks, so anything the update posted there happens before
        // the awaits.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(contact, changedContact.await())
        // The conversation flow is expected to emit a DbConversation whose contactId is the
        // updated contact's id.
        assertEquals(contact.id, (changedConversation.await() as DbConversation).contactId)
    }
}
