/*
 * Carries the fields every group CCI reply shares, filled by Gson from JSON keys such as req_id
 * and group_suid, and read through getters by handlers such as GroupManager.
 */
package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;
import com.prireto.sc3.groups.cci.CciAction;
import com.prireto.sc3.groups.cci.CciErrorCode;

public class BaseCciResponse {

  /**
   * Version and code have no getters and surface only in toString.
   */
  @SerializedName("version")
  private int version;

  @SerializedName("req_id")
  private String requestId;

  @SerializedName("action")
  private CciAction action;

  /**
   * An int, so a reply without a result reads as 0.
   */
  @SerializedName("result")
  private int result;

  @SerializedName("code")
  private CciErrorCode code;

  @SerializedName("message")
  private String message;

  @SerializedName("group_suid")
  private String groupUid;

  @SerializedName("requester_uid")
  private String requesterUid;

  public CciAction getAction() {
    // A missing action, or a value Gson cannot map to a CciAction constant, comes back as UNKNOWN
    // instead of null.
    return action == null ? CciAction.UNKNOWN : action;
  }

  public String getGroupUid() {
    return groupUid;
  }

  public String getMessage() {
    return message;
  }

  public String getRequestId() {
    return requestId;
  }

  public String getRequesterUid() {
    return requesterUid;
  }

  public int getResult() {
    return result;
  }

  @Override
  public String toString() {
    return "BaseCciResponse{"
        + "version="
        + version
        + ", requestId='"
        + requestId
        + '\''
        + ", action="
        + action
        + ", result="
        + result
        + ", code="
        + code
        + ", message='"
        + message
        + '\''
        + ", groupUid='"
        + groupUid
        + '\''
        + ", requesterUid='"
        + requesterUid
        + '\''
        + '}';
  }
}
