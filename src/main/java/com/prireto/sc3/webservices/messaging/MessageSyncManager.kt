package com.prireto.sc3.webservices.messaging

/**
 * Brings the messages of the server and of the app in step; made as the components start.
 */
class MessageSyncManager
