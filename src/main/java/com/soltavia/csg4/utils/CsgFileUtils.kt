package com.soltavia.csg4.utils

import android.net.Uri
import com.soltavia.csg4.services.attachment.FileOperations
import org.koin.core.KoinComponent
import org.koin.core.get

object CsgFileUtils : KoinComponent {

    /** The name of the file or document at [uri]. */
    @JvmStatic
    fun getFileName(uri: Uri): String = get<FileOperations>().getFileName(uri)
}
