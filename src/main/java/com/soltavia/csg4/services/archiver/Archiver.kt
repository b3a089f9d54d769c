package com.soltavia.csg4.services.archiver

import com.prireto.sc3.storage.dao.DbMessageDao
import com.prireto.sc3.storage.dao.DbMessageStatus
import com.soltavia.csg4.services.database.DBManager

/**
 * Keeps the stored messages' delivery on track.
 */
class Archiver {

    /** The messages still SENDING when the app stopped are PENDING again, to be sent once more. */
    fun startResend() {
        val dao = DBManager.daoSession!!.dbMessageDao
        val unsent = dao.queryBuilder().where(DbMessageDao.Properties.MessageStatus.eq(DbMessageStatus.SENDING.code)).list()
        unsent.forEach { it.messageStatus = DbMessageStatus.PENDING.code }
        dao.updateInTx(unsent)
    }
}
