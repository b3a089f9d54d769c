package com.prireto.sc3.contacts

/**
 * The contacts as incoming messages find and make them; made as the components start.
 */
class ContactsAgent
