package com.soltavia.csg4.modules.conversations

/**
 * What the list of conversations shows.
 */
class CsgConversationsParameters {

    /** True while there is no conversation to list. */
    var isEmpty = true
}
