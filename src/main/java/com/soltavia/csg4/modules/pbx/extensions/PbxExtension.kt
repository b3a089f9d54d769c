package com.soltavia.csg4.modules.pbx.extensions

import java.io.Serializable

/**
 * An extension of a PBX contact: its name and the code dialled after the contact.
 */
data class PbxExtension(val name: String, val code: String) : Serializable
