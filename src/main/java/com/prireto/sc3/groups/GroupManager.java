/*
 * Coordinates group contacts: it creates and looks up group contacts, converts incoming member
 * lists to stored rows, adds ECS notifications to a group's conversation, and sends edit-member
 * and list-member requests through the CCI gateway. All collaborators are taken from Koin once, at
 * construction, and every method shares them. Each request is stored in the CciRequestRepository
 * before it is sent, and both sending methods first check that the contact carries the group
 * status bit. The methods that convert or create data are synchronized on the manager, so one
 * instance never runs two of them at once.
 */
package com.prireto.sc3.groups;

import com.soltavia.csg4.services.user_details.UserDetails;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;
import com.prireto.sc3.contacts.ContactsAgent;
import com.prireto.sc3.conversations.ConversationsAgent;
import com.prireto.sc3.conversations.requests.SendCciGatewayRequest;
import com.prireto.sc3.factories.UidFactory;
import com.prireto.sc3.groups.cci.notifications.AddGroupCciNotification;
import com.prireto.sc3.groups.cci.requests.EditMembersCciRequest;
import com.prireto.sc3.groups.cci.requests.GroupMember;
import com.prireto.sc3.groups.cci.requests.ListMembersCciRequest;
import com.prireto.sc3.groups.cci.responses.AddGroupCciResponse;
import com.prireto.sc3.groups.cci.responses.BaseCciResponse;
import com.prireto.sc3.groups.cci.responses.CciMember;
import com.prireto.sc3.identifiers.Uid;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.dao.DbContactStatus;
import com.prireto.sc3.storage.dao.DbConversation;
import com.prireto.sc3.storage.dao.DbEcsNotificationType;
import com.prireto.sc3.storage.dao.DbGroupMember;
import com.prireto.sc3.storage.repository.BaseConversationItemRepository;
import com.prireto.sc3.storage.repository.CciRequestRepository;
import com.prireto.sc3.storage.repository.ContactRepository;
import com.prireto.sc3.storage.repository.ConversationRepository;
import com.prireto.sc3.storage.repository.GroupMemberRepository;
import com.prireto.sc3.webservices.NetworkFunctions;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class GroupManager {

  /**
   * Field initializers run before the constructor body, so these two are resolved before the
   * repositories below.
   */
  public final PrivateStorage privateStorage = KoinJavaComponent.get(PrivateStorage.class);
  public final UserDetails userDetails = KoinJavaComponent.get(UserDetails.class);
  public final ContactRepository contactRepository;
  public final GroupMemberRepository groupMemberRepository;
  public final ConversationRepository conversationRepository;
  public final BaseConversationItemRepository baseConversationItemRepository;
  public final CciRequestRepository cciRequestRepository;
  public final ConversationsAgent conversationsAgent;
  public final ContactsAgent contactsAgent;

  public GroupManager() {
    StorageAgent storageAgent = KoinJavaComponent.get(StorageAgent.class);

    this.contactRepository = storageAgent.getContactRepository();
    this.cciRequestRepository = storageAgent.getCciRequestRepository();
    this.conversationsAgent = KoinJavaComponent.get(ConversationsAgent.class);
    this.groupMemberRepository =
        storageAgent.repositoryFactory.getRepository(GroupMemberRepository.class);
    this.contactsAgent = KoinJavaComponent.get(ContactsAgent.class);
    this.conversationRepository = storageAgent.getConversationRepository();
    this.baseConversationItemRepository =
        storageAgent.repositoryFactory.getRepository(BaseConversationItemRepository.class);
  }

  /**
   * Unchecked and without a message.
   */
  public static class NoEcsControlUserException extends RuntimeException {}

  public static class ContactNotAGroupException extends RuntimeException {

    public ContactNotAGroupException(String uid, String name) {
      // For uid g7 and name Team the message reads: Contact with UID: g7 and Alias: Team is not a
      // group.
      super(String.format("Contact with UID: %s and Alias: %s is not a group.", uid, name));
    }
  }

  public void updateSelfMembership(String groupUid, GroupMember member) {
    String contactUid = member.getUid();

    // Only when the member is the signed-in user, compared by exact UID, does the group get status
    // flag 128; other members change nothing here.
    if (privateStorage.get(PrivateKey.USER_UID).equals(contactUid)) {
      contactRepository.updateStatusFlagByUid(groupUid, 128);
    }
  }

  public void notifyEcsEvent(
      DbContact groupContact,
      DbEcsNotificationType notificationType,
      String relatedUserUid,
      String messageGuid) {
    // Unlike notifyEcsEventByUid, the caller passes an already loaded contact, and its id selects
    // the conversation the notification joins.
    DbConversation conversation = conversationRepository.getConversation(groupContact.id);

    baseConversationItemRepository.addEcsNotification(
        groupContact, conversation, notificationType, relatedUserUid, messageGuid);
  }

  public void notifyEcsEventByUid(
        String groupUid,
        DbEcsNotificationType notificationType,
        String relatedUserUid,
        String messageGuid
  ) {
    DbContact groupContact = contactRepository.getContactByUid(groupUid);
    // An unknown group UID is logged and the event dropped, so callers never get an exception for
    // it.
    if (groupContact == null) {
      String exceptionMessage = String.format(
            "Could not notify ECS event[%s]. Group contact is null.",
              notificationType
      );
      Logger.error(getClass(), exceptionMessage);
      return;
    }
    DbConversation conversation = conversationRepository.getConversation(groupContact.id);

    baseConversationItemRepository.addEcsNotification(
          groupContact, conversation, notificationType, relatedUserUid, messageGuid);
  }

  /**
   * Converts list of {@link GroupMember} to {@link DbGroupMember}
   *
   * @param groupUid UID of group
   * @param members List of {@link GroupMember}s
   * @return List of {@link DbGroupMember}s
   */
  public synchronized List<DbGroupMember> toDbGroupMembers(
      String groupUid, List<GroupMember> members) {
    List<DbGroupMember> dbGroupMembers = new ArrayList<>();

    for (GroupMember member : members) {
      // Members with a null or blank alias or UID are skipped, so a member with alias "  " yields
      // no row; the rest pass their untrimmed values, role and status to createGroupMember, and an
      // empty or all-invalid input gives an empty list.
      if (null != member.getAlias()
          && null != member.getUid()
          && !member.getAlias().trim().isEmpty()
          && !member.getUid().trim().isEmpty()) {
        dbGroupMembers.add(
            groupMemberRepository.createGroupMember(
                groupUid, member.getUid(), member.getAlias(), member.getRole(), member.status));
      }
    }

    return dbGroupMembers;
  }

  /**
   * Creates the {@link DbContact} object for a newly created group using the data from the {@link
   * AddGroupCciResponse}.
   *
   * @param createGroupResponse the response of the group creation request.
   * @return the newly created group {@link DbContact} object.
   */
  public synchronized DbContact createGroupContact(
      AddGroupCciResponse createGroupResponse) {
    Uid groupUid = UidFactory.fromString(createGroupResponse.getGroupUid());
    // The UID string is parsed by UidFactory first; the contact is created under the group alias,
    // and its profile card then takes the group name as both display name and first name.
    DbContact groupContact = contactsAgent.createContact(groupUid, createGroupResponse.getGroupAlias());
    DbContactProfileCard groupProfileCard = contactRepository.getProfileCard(groupContact);

    groupProfileCard.displayName = createGroupResponse.getGroupName();
    groupProfileCard.firstName = createGroupResponse.getGroupName();
    // OR keeps any status bits the new contact already has and adds the group bit.
    groupContact.status |= DbContactStatus.GROUP;
    // A null or blank direction leaves the contact's existing direction in place.
    if (createGroupResponse.getGroupDirection() != null && !createGroupResponse.getGroupDirection().trim().isEmpty()) {
      groupContact.direction = createGroupResponse.getGroupDirection();
    }

    contactRepository.updateContact(groupContact);

    return groupContact;
  }

  /** The group that a notice of its creation names: the stored one, or one stored now. */
  public synchronized DbContact saveGroupFromNotification(AddGroupCciNotification notification) {
    DbContact group = contactRepository.getContactByUid(notification.getGroupUid());
    // Because this method and createGroupContact share the manager's lock, two notices for the
    // same group on one manager cannot both miss the lookup and create it twice; the notice is
    // passed on as the creation response it extends.
    return group != null ? group : createGroupContact(notification);
  }

  /** Makes a member of the group, other than the user, a contact, reached by its nickname. */
  public void ensureMemberContact(String groupUid, CciMember member) {
    if (!member.getUid().equals(privateStorage.get(PrivateKey.USER_UID))) {
      contactsAgent.findOrCreateContact(UidFactory.fromString(member.getUid()), member.getNickname());
    }
  }

  public void editMembers(DbContact group, GroupMember[] members) {
    // The check throws ContactNotAGroupException before anything is stored or sent.
    ensureIsGroup(group);
    EditMembersCciRequest request = new EditMembersCciRequest(group.uid, members);
    // The request is saved first and only then wrapped with the group for the gateway, so a stored
    // copy exists when the send starts.
    cciRequestRepository.saveEditMembersRequest(request);

    conversationsAgent.send(new SendCciGatewayRequest(group, NetworkFunctions.CCI_GATEWAY, request));
  }

  public void handleGroupDeleted(final BaseCciResponse response, final String messageGuid) {
    DbContact groupContact = contactRepository.getContactByUid(response.getGroupUid());
    // Unknown groups are ignored. For a known group, the requester's UID and the message's GUID become the
    // notification's two UID values.
    if (groupContact != null) {
      // The same flag value 128 that updateSelfMembership sets, here applied to the loaded contact
      // rather than by UID.
      contactRepository.updateStatusFlag(groupContact, 128);
      notifyEcsEvent(groupContact, DbEcsNotificationType.GROUP_DELETED, response.getRequesterUid(), messageGuid);
    }
  }

  public void listMembers(DbContact group) {
    ensureIsGroup(group);
    ListMembersCciRequest request = new ListMembersCciRequest(group.uid);
    cciRequestRepository.saveListMembersRequest(request);

    conversationsAgent.send(new SendCciGatewayRequest(group, NetworkFunctions.CCI_GATEWAY, request));
  }

  public void ensureIsGroup(DbContact contact) {
    if (!DbContactStatus.isGroup(contact.status)) {
      // The message carries the contact's UID and the last alias from its profile card, which is
      // read only when the check fails.
      throw new ContactNotAGroupException(
          contact.uid, contactRepository.getProfileCard(contact).lastAlias);
    }
  }
}
