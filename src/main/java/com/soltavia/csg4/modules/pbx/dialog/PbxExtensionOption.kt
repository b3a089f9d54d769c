package com.soltavia.csg4.modules.pbx.dialog

/** What can be done with one extension. */
enum class PbxExtensionOption {
    CALL,
    EDIT,
    DELETE
}
