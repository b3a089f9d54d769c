/*
 * Keeps the user's picture, its data and tag, alias and about text under fixed PrivateStorage
 * keys. Setters write and getters read back the same keys, and clearPicture empties all three
 * picture keys together.
 */
package com.prireto.sc3.controller;

import android.net.Uri;

import com.prireto.sc3.interfaces.AccountDetailsController;
import com.prireto.sc3.utils.Utils;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;

import org.koin.java.KoinJavaComponent;

import java.io.File;

/**
 * Edits the user's own details, kept in the app's private storage.
 */
public class UserDetailsController implements AccountDetailsController {
    public final PrivateStorage storage = KoinJavaComponent.get(PrivateStorage.class);

    @Override
    public void setPicture(String picturePath) {
        storage.set(PrivateKey.PROFILE_PICTURE, picturePath.isEmpty() ? null : Uri.fromFile(new File(picturePath)).toString());
    }

    @Override
    public void setPictureData(String pictureData) {
        storage.set(PrivateKey.PROFILE_PICTURE_DATA, pictureData);
    }

    @Override
    public void setPictureTag(String fileType) {
        storage.set(PrivateKey.PROFILE_PICTURE_TAG, fileType);
    }

    @Override
    public String getPicture() {
        return storage.getString(PrivateKey.PROFILE_PICTURE);
    }

    @Override
    public byte[] getPictureData() {
        String data = storage.get(PrivateKey.PROFILE_PICTURE_DATA);
        // A missing value stays null instead of being passed to the converter.
        return data == null ? null : Utils.toByteArray(data);
    }

    @Override
    public void clearPicture() {
        // All three keys are cleared, so no data or tag is left over from the removed picture.
        storage.set(PrivateKey.PROFILE_PICTURE, null);
        storage.set(PrivateKey.PROFILE_PICTURE_DATA, null);
        storage.set(PrivateKey.PROFILE_PICTURE_TAG, null);
    }

    @Override
    public void setAlias(String alias) {
        storage.set(PrivateKey.USER_ALIAS, alias);
    }

    @Override
    public String getAbout() {
        return storage.getString(PrivateKey.USER_ABOUT);
    }

    @Override
    public void setAbout(String about) {
        storage.set(PrivateKey.USER_ABOUT, about);
    }
}
