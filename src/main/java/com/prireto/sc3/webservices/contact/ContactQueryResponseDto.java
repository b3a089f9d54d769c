package com.prireto.sc3.webservices.contact;

/**
 * The contact API's answer for one alias: the UID of the account it names, null for none.
 */
public class ContactQueryResponseDto {
    public String uid;
}
