/*
 * Holds a group-creation reply that Gson fills from snake_case JSON keys, on top of the common
 * fields of BaseCciResponse; values absent from the JSON stay null.
 */
package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AddGroupCciResponse extends BaseCciResponse {

  @SerializedName("group_name")
  private String groupName;

  @SerializedName("group_alias")
  private String groupAlias;

  /**
   * No getter reads this value; it appears only in toString.
   */
  @SerializedName("group_accessibility")
  private String groupAccessibility;

  @SerializedName("group_direction")
  private String groupDirection;

  @SerializedName("failed_members")
  private FailedMember[] failedMembers;

  public FailedMember[] getFailedMembers() {
    return failedMembers;
  }

  public String getGroupAlias() {
    return groupAlias;
  }

  public String getGroupDirection() {
    return groupDirection;
  }

  public String getGroupName() {
    return groupName;
  }

  @Override
  public String toString() {
    // The base fields come first, then a newline and this class's fields; Arrays.toString prints
    // null when failed_members was absent.
    return super.toString()
      + "\nAddGroupCciResponse{"
      + "groupName='"
      + groupName
      + '\''
      + ", groupAlias='"
      + groupAlias
      + '\''
      + ", groupAccessibility='"
      + groupAccessibility
      + '\''
      + ", groupDirection='"
      + groupDirection
      + '\''
      + ", failedMembers="
      + Arrays.toString(failedMembers)
      + '}';
  }
}
