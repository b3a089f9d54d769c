package com.prireto.sc3.interfaces;

/**
 * The details of an account that its profile screens show and change: the user's own, or a
 * contact's.
 */
public interface AccountDetailsController {

    /** Sets the picture to the file at the path; an empty path removes it. */
    void setPicture(String picturePath);

    void setPictureData(String pictureData);

    void setPictureTag(String fileType);

    String getPicture();

    byte[] getPictureData();

    void clearPicture();

    void setAlias(String alias);

    String getAbout();

    void setAbout(String about);
}
