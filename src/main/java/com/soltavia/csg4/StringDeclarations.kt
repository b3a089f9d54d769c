package com.soltavia.csg4

/** The text without spaces at its ends, each run of spaces inside it made one space. */
fun trimSpaces(text: String): String = text.trim().replace(Regex("\\s+"), " ")
