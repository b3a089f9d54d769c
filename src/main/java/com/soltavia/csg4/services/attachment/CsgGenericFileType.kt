/*
 * Maps a file name's extension to a generic file category and its icon.
 */
package com.soltavia.csg4.services.attachment

import androidx.annotation.DrawableRes
import com.prireto.sc3.R
import java.util.Locale

/**
 * The kinds of files that are neither audio, image nor video, told by their extension.
 */
enum class CsgGenericFileType(@DrawableRes val fileMimeTypeImage: Int, private vararg val extensions: String) {
    PDF(R.drawable.ic_file_pdf, "pdf"),
    DOCUMENT(R.drawable.ic_file_document, "doc", "docx", "odt", "rtf", "txt"),
    SPREADSHEET(R.drawable.ic_file_spreadsheet, "xls", "xlsx", "ods", "csv"),
    ARCHIVE(R.drawable.ic_file_archive, "zip", "rar", "7z", "gz"),
    OTHER(R.drawable.ic_file_other);

    companion object {
        fun fromFileName(name: String?): CsgGenericFileType {
            // The text after the last dot, lower-cased: "Report.PDF" gives "pdf". A name without a
            // dot gives an empty string and a null name gives null, and neither matches any list.
            val extension = name?.substringAfterLast('.', "")?.lowercase(Locale.US)
            // The first constant whose list contains the extension wins; OTHER lists none, so it
            // is only the fallback.
            return values().firstOrNull { extension in it.extensions } ?: OTHER
        }
    }
}
