package com.soltavia.csg4.api

/**
 * A lookup of the UIDs of the accounts that [aliases] name, asked by the account [uid]; with [hashed]
 * the aliases are the keys of their hashes, not their text.
 */
class CsgAliasLookupRequestDTO(val uid: String?, val aliases: Array<String>, val hashed: Boolean)
