package com.soltavia.csg4.services.attachment

import java.io.File

/**
 * A stored attachment's file, with the name and type it was received under.
 */
class CsgAttachment(val file: File?, val fileName: String, val mimeType: String?)
