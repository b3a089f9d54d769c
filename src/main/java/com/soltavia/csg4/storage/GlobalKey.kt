package com.soltavia.csg4.storage

/**
 * Keys of the values kept in [GlobalStorage]: the app's own, whoever the user is.
 */
enum class GlobalKey {
    PRIVATE_SERVER_FIELD_VISIBLE,
    API_URL_TYPED_BY_USER,
    USERNAME,
    API_URL,
    IS_REGISTER_COMPLETE,
    /** Set by the startup screen as the app starts. */
    STARTING_APP,
}
