package com.soltavia.csg4.modules.export_backup.steps.export_type

/**
 * What a backup export takes from the store.
 */
enum class CsgExportBackupType {
    /** The contacts, with their names and extensions. */
    CONTACTS_ONLY,

    /** The contacts and the conversations with their items and calls. */
    FULL
}
