package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_CONTACT_PROFILE_PICTURE: a contact's picture, where it is downloaded
 * from and with which key, and the picture itself once it is here.
 */
public class DbContactProfilePicture {

    public Long id;
    public String pictureUri;
    public byte[] pictureData;
    /** The key that the downloaded picture is decrypted with. */
    public byte[] key;
    public String authorization;
    /** The picture's file type. */
    public String pictureTag;
    public String pictureFile;

    public DbContactProfilePicture() {
    }
}
