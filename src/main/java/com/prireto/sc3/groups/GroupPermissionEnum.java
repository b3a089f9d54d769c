package com.prireto.sc3.groups;

/**
 * The rights of a group member: an admin is promoted, any other member demoted.
 */
public enum GroupPermissionEnum {
    DEMOTED(0),
    PROMOTED(1);

    private final int code;

    GroupPermissionEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
