package com.prireto.sc3.storage.dao;

/**
 * The flags of {@link DbContact#status}: what kind of contact it is.
 */
public final class DbContactStatus {
    /** A group of contacts. */
    public static final int GROUP = 1;
    /** A company's phone system, reached at its extensions. */
    public static final int PBX = 2;
    /** The user named the contact; received profiles keep that name. */
    public static final int NAMED_BY_USER = 4;

    private DbContactStatus() {
    }

    public static boolean isGroup(int status) {
        return (status & GROUP) != 0;
    }

    public static boolean canUpdateName(int status) {
        return (status & NAMED_BY_USER) == 0;
    }
}
