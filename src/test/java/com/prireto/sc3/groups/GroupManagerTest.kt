/*
 * Robolectric tests of GroupManager against a local UserApiServer. They cover sending member edits
 * and member lists to the gateway, refusing contacts that are not groups, storing members and
 * created groups, writing group notices and flagging deleted groups. signIn stores the user's uid,
 * device id and outgoing id before the manager is resolved, and these values reappear in what the
 * server receives. Requests reach the server on another thread, so waitFor idles the main looper
 * until they arrive.
 */
package com.prireto.sc3.groups

import android.os.Looper
import com.google.gson.JsonParser
import com.prireto.sc3.groups.cci.CciAction
import com.prireto.sc3.groups.cci.requests.GroupMember
import com.prireto.sc3.groups.cci.responses.AddGroupCciResponse
import com.prireto.sc3.groups.cci.responses.BaseCciResponse
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbEcsNotificationType
import com.prireto.sc3.webservices.NetworkFunctions
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import userapi.UserApiServer

@RunWith(RobolectricTestRunner::class)
class GroupManagerTest {

    private val server = UserApiServer()
    private lateinit var me: String
    private lateinit var manager: GroupManager
    private val session get() = KoinJavaComponent.get(StorageAgent::class.java).daoSession

    @Before
    fun signIn() {
        me = server.addAccount("me@example.org")
        GlobalStorage.putString(GlobalKey.API_URL, server.url)
        val storage = KoinJavaComponent.get(PrivateStorage::class.java)
        storage[PrivateKey.USER_UID] = me
        storage[PrivateKey.USER_DID] = "d1"
        storage[PrivateKey.USER_OUTGOING_ID] = "o1"
        DBManager.open("me@example.org", server.url)
        // The manager is taken from Koin only after storage and the database are set up.
        manager = KoinJavaComponent.get(GroupManager::class.java)
    }

    @After
    fun stop() {
        server.close()
        DBManager.close()
    }

    /**
     * Polls every 20 ms, idling the main looper, and fails with "no reply in time" after 10
     * seconds.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no reply in time" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun contact(uid: String, status: Int) = DbContact().also { it.uid = uid; it.status = status; session.insert(it) }

    /**
     * Each notice becomes [conversation id, contact id, type code, related uid, ecs uid], so whole
     * lists can be compared.
     */
    private fun notices() = session.dbEcsNotificationDao.loadAll().map {
        listOf(it.conversationId, it.contactId, it.notificationType, it.relatedUserUid, it.ecsUserUid)
    }

    @Test
    fun editAndListMembersStoreTheirRequestAndSendItToTheGateway() {
        val group = contact("g1", DbContactStatus.GROUP)
        manager.editMembers(group, arrayOf(GroupMember("u2", "ann@example.org", 1, 0)))
        manager.listMembers(group)
        waitFor { server.cciRequests.size == 2 }

        // The test expects the edit request's row first and the list request's row second.
        val (edit, list) = session.dbCciRequestDao.loadAll()
        // Members are stored as a JSON string of uid, alias, role and status; the list request
        // stores none.
        assertEquals(listOf("EDIT_MEMBERS", "g1", """[{"uid":"u2","alias":"ann@example.org","role":1,"status":0}]"""),
            listOf(edit.action, edit.groupUid, edit.members))
        assertEquals(listOf("LIST_MEMBERS", "g1", null), listOf(list.action, list.groupUid, list.members))
        // Compared as a set so that arrival order does not matter. Each req_id must match the
        // request id stored for it.
        assertEquals(setOf(
            JsonParser.parseString("""{"version":1,"req_id":"${edit.requestId}","action":"EDIT_MEMBERS","group_suid":"g1",
                "members":[{"uid":"u2","alias":"ann@example.org","role":1,"status":0}]}"""),
            JsonParser.parseString("""{"version":1,"req_id":"${list.requestId}","action":"LIST_MEMBERS","group_suid":"g1"}""")
        ), server.cciRequests.toSet())
        val posted = server.postedMessages.map { it["messages"].asJsonArray.single().asJsonObject }
        // The poster's uid and did come from PrivateStorage. Each message goes from the outgoing
        // id to the CCI gateway with the group uid as context.
        assertEquals(listOf(me, "d1"), server.postedMessages[0].let { listOf(it["uid"].asString, it["did"].asString) })
        assertEquals(List(2) { listOf("o1", NetworkFunctions.CCI_GATEWAY, "TEXT_ECS_REQUEST", "g1") },
            posted.map { m -> listOf("from", "to", "mime_type", "context").map { m[it].asString } })
        assertTrue(ShadowLog.getLogsForTag("SendCciGatewayRequest").isEmpty())
    }

    @Test
    fun aContactThatIsNoGroupGetsNoRequest() {
        val ann = contact("u2", 0)
        // The alias is set on the profile card so that the exception message can name it.
        manager.contactRepository.getProfileCard(ann).lastAlias = "ann@example.org"
        val thrown = assertThrows(GroupManager.ContactNotAGroupException::class.java) { manager.listMembers(ann) }
        assertEquals("Contact with UID: u2 and Alias: ann@example.org is not a group.", thrown.message)
        assertThrows(GroupManager.ContactNotAGroupException::class.java) { manager.editMembers(ann, arrayOf()) }
        // Neither refused call leaves a stored request.
        assertTrue(session.dbCciRequestDao.loadAll().isEmpty())
    }

    @Test
    fun toDbGroupMembersStoresOnlyMembersWithAnAliasAndUid() {
        // GroupMember takes uid, alias, role and status. The blank alias, the null uid and the
        // empty uid are dropped, which leaves u1 and u3.
        val members = listOf(GroupMember("u1", "a@x.org", 1, 2), GroupMember("u2", " ", 0, 0),
            GroupMember(null, "b@x.org", 0, 0), GroupMember("", "c@x.org", 0, 0), GroupMember("u3", "d@x.org", 0, 1))
        assertEquals(listOf("u1", "u3"), manager.toDbGroupMembers("g1", members).map { it.memberUid })
        // Role is stored as permissions and status as status, each row tagged with the group uid.
        assertEquals(listOf(listOf("g1", "u1", "a@x.org", 1, 2), listOf("g1", "u3", "d@x.org", 0, 1)),
            session.dbGroupMemberDao.loadAll().map { listOf(it.groupUid, it.memberUid, it.alias, it.permissions, it.status) })
    }

    @Test
    fun aCreateGroupReplyIsReadAndStoredAsAGroupContact() {
        val reply = NetworkFunctions.gson.fromJson("""{"version":1,"req_id":"r1","action":"ADD_GROUP","result":1,
            "group_suid":"g1","group_name":"Team","group_alias":"team@x.org","group_direction":"out",
            "failed_members":[{"uid":"u9","reason":"unknown"}]}""", AddGroupCciResponse::class.java)
        assertEquals(listOf(CciAction.ADD_GROUP, "r1", 1, "u9", "unknown"),
            listOf(reply.action, reply.requestId, reply.result, reply.failedMembers.single().uid, reply.failedMembers.single().reason))

        manager.createGroupContact(reply)
        // A reply with only a group uid and a blank direction still creates a contact, and that
        // direction is stored as null.
        val blank = NetworkFunctions.gson.fromJson("""{"group_suid":"g2","group_direction":" "}""", AddGroupCciResponse::class.java)
        manager.createGroupContact(blank)
        // Clearing caches makes the reads below come from the database.
        DBManager.clearCaches()
        val group = manager.contactRepository.getContactByUid("g1")
        val card = manager.contactRepository.getProfileCard(group)
        // group_name fills both the display name and the first name, and group_alias becomes
        // lastAlias.
        assertEquals(listOf(true, "out", "Team", "Team", "team@x.org"),
            listOf(DbContactStatus.isGroup(group.status), group.direction, card.displayName, card.firstName, card.lastAlias))
        assertEquals(null, manager.contactRepository.getContactByUid("g2").direction)
        // Must not throw for the stored group.
        manager.ensureIsGroup(group)
    }

    @Test
    fun noticesGoToTheGroupsConversationAndAnUnknownGroupIsLogged() {
        val group = contact("g1", DbContactStatus.GROUP)
        // The last two arguments become the notice's related uid and ecs uid.
        manager.notifyEcsEvent(group, DbEcsNotificationType.USER_ADDED, "u2", "m1")
        manager.notifyEcsEventByUid("g1", DbEcsNotificationType.USER_LEFT, "u3", "m2")
        // No contact has uid g9, so nothing is stored and one line is logged.
        manager.notifyEcsEventByUid("g9", DbEcsNotificationType.USER_LEFT, "u3", "m3")
        val conversation = manager.conversationRepository.getConversation(group.id).id
        assertEquals(listOf(listOf(conversation, group.id, DbEcsNotificationType.USER_ADDED.code, "u2", "m1"),
            listOf(conversation, group.id, DbEcsNotificationType.USER_LEFT.code, "u3", "m2")), notices())
        assertEquals(listOf("Could not notify ECS event[USER_LEFT]. Group contact is null."),
            ShadowLog.getLogsForTag("GroupManager").map { it.msg })
    }

    @Test
    fun aDeletedGroupOrTheUsersOwnRemovalFlagsTheGroup() {
        val g1 = contact("g1", DbContactStatus.GROUP)
        val g2 = contact("g2", DbContactStatus.GROUP)
        val deleted = NetworkFunctions.gson.fromJson("""{"action":"DELETE_GROUP","group_suid":"g1","requester_uid":"u2",
            "req_id":"r1"}""", BaseCciResponse::class.java)
        // g1's deletion changes its status and stores a GROUP_DELETED notice that names the
        // requester. The g9 reply names an unknown group and leaves no notice.
        manager.handleGroupDeleted(deleted, "m1")
        manager.handleGroupDeleted(NetworkFunctions.gson.fromJson("""{"group_suid":"g9"}""", BaseCciResponse::class.java), "m2")
        // A row for another user's uid leaves g2 unchanged. A row with the user's own uid and
        // status 0 changes it like a deletion, but adds no notice.
        manager.updateSelfMembership("g2", GroupMember("u2", "ann@x.org", 0, 0))
        assertEquals(DbContactStatus.GROUP, session.dbContactDao.load(g2.id).status)
        manager.updateSelfMembership("g2", GroupMember(me, "me@example.org", 0, 0))

        DBManager.clearCaches()
        // Both statuses become 128 or GROUP, so the group bits stay set.
        assertEquals(listOf(128 or DbContactStatus.GROUP, 128 or DbContactStatus.GROUP),
            listOf(g1.id, g2.id).map { session.dbContactDao.load(it).status })
        val conversation = manager.conversationRepository.getConversation(g1.id).id
        assertEquals(listOf(listOf(conversation, g1.id, DbEcsNotificationType.GROUP_DELETED.code, "u2", "m1")), notices())
    }

    @Test
    fun aReplyWithAnUnknownOrNoActionReadsAsUnknown() {
        // An action name the enum lacks, such as RENAME, or no action at all, reads as UNKNOWN.
        fun action(json: String) = NetworkFunctions.gson.fromJson(json, BaseCciResponse::class.java).action
        assertEquals(listOf(CciAction.UNKNOWN, CciAction.UNKNOWN, CciAction.LIST_MEMBERS),
            listOf(action("""{"action":"RENAME"}"""), action("{}"), action("""{"action":"LIST_MEMBERS"}""")))
    }
}
