package com.prireto.sc3.groups.cci;

/**
 * What a CCI request asks of the gateway, and what its reply or notice answers; the wire name is
 * the constant's name.
 */
public enum CciAction {
    ADD_GROUP,
    EDIT_MEMBERS,
    LIST_MEMBERS,
    GROUP_INFO,
    DELETE_GROUP,
    /** An action this app does not know. */
    UNKNOWN;

    /** The wire name, as requests carry it and stored requests keep it. */
    public String getAction() {
        return name();
    }
}
