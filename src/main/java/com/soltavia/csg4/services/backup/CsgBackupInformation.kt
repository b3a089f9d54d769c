package com.soltavia.csg4.services.backup

import androidx.lifecycle.MutableLiveData

/**
 * What a backup export shows: its status, the string resource telling why or what it is doing, and
 * how far it has read the store.
 */
class CsgBackupInformation {
    val status = MutableLiveData<CsgBackupStatus>()
    val statusReason = MutableLiveData<Int>()
    val progress = MutableLiveData<Int>()
    val maxProgress = MutableLiveData<Int>()
}
