package com.soltavia.csg4.services.messaging.dto;

import com.prireto.sc3.modules.messaging.MessageType;
import com.prireto.sc3.storage.dao.DbMessageStatus;

import java.util.Date;

/**
 * A message of the list: its direction, status, dates, sender and place among its neighbours.
 */
public interface CsgMessage extends CsgConversationItem {

    boolean isSelectionMode();

    boolean isSelected();

    boolean isIncoming();

    /** Whether the next row is not from the same sender. */
    boolean isLastInSequence();

    /** Whether the previous row is not from the same sender. */
    boolean isFirstInSequence();

    boolean isGroupChat();

    Date getReceivedDate();

    Date getSentDate();

    MessageType getType();

    DbMessageStatus getStatus();

    /** The sender in a group chat; null otherwise. */
    CsgMessageMember getGroupMember();
}
