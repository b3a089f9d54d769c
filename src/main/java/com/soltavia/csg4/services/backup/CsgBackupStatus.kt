/*
 * States a backup export passes through, held in CsgBackupInformation's status.
 */
package com.soltavia.csg4.services.backup

enum class CsgBackupStatus {
    STOPPED,
    RUNNING,
    COMPLETED
}
