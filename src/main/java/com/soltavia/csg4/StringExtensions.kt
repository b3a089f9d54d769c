package com.soltavia.csg4

/** Whether this extension names the same type as [extension], in any case. */
fun String.hasExtension(extension: String): Boolean = isEqualTo(extension)

/** Whether the two texts are the same, in any case. */
fun String.isEqualTo(other: String): Boolean = equals(other, ignoreCase = true)
