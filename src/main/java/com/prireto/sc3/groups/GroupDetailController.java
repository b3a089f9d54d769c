/*
 * Backs the group detail screen's picture and about text with a stored group contact. The
 * constructor loads the contact, its profile card and its profile picture once through the
 * ContactRepository from Koin. The picture setters then change the in-memory profilePicture:
 * setPicture and setPictureData persist it through savePicture, while setPictureTag and
 * clearPicture change it only in memory until the next save. Alias and about text cannot be set
 * for groups.
 */
package com.prireto.sc3.groups;

import android.net.Uri;

import com.soltavia.csg4.services.contact.ContactService;
import com.prireto.sc3.interfaces.AccountDetailsController;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.dao.DbContactProfilePicture;
import com.prireto.sc3.storage.repository.ContactRepository;
import com.prireto.sc3.utils.Utils;

import java.io.File;

import org.koin.java.KoinJavaComponent;

public class GroupDetailController implements AccountDetailsController {

  public DbContact contact;
  public DbContactProfileCard profileCard;
  public DbContactProfilePicture profilePicture;
  public String contactId;

  /**
   * When the contact id is null or blank, or no contact has it, contact, profileCard and profilePicture stay
   * null, but the picture methods need profilePicture set.
   */
  public GroupDetailController(String contactId) {
    this.contactId = contactId;
    if (contactId != null && !contactId.trim().isEmpty()) {
      ContactRepository contactRepository = KoinJavaComponent.get(StorageAgent.class).getContactRepository();

      // The id is trimmed before parsing, so " 42 " loads contact 42; a non-numeric id makes
      // Long.valueOf throw NumberFormatException.
      contact = contactRepository.getContactById(Long.valueOf(contactId.trim()));
      if (contact != null) {
        profileCard = contactRepository.getProfileCard(contact);
        profilePicture = contactRepository.getProfilePicture(contact);
      }
    }
  }

  /**
   * @param tmpPicturePath a {@link String} specifying the absolute file path from which to load the
   *     picture, or an empty string.
   */
  @Override
  public void setPicture(String tmpPicturePath) {
    if (!tmpPicturePath.isEmpty()) {
      File tmpPictureFile = new File(tmpPicturePath);
      profilePicture.pictureUri = Uri.fromFile(tmpPictureFile).toString();
    } else {
      KoinJavaComponent.get(ContactService.class).removeProfilePicture(this.contact.id);
    }

    savePicture();
  }

  @Override
  public void setPictureData(String pictureData) {
    profilePicture.pictureData = Utils.toByteArray(pictureData);
    savePicture();
  }

  @Override
  public void setPictureTag(String fileType) {
    profilePicture.pictureTag = fileType;
  }

  @Override
  public String getPicture() {
    return profilePicture.pictureUri;
  }

  @Override
  public byte[] getPictureData() {
    return profilePicture.pictureData;
  }

  @Override
  public void clearPicture() {
    // Only resets fields in memory; nothing is written until savePicture runs.
    profilePicture.pictureFile = null;
    profilePicture.pictureTag = "";
    profilePicture.pictureData = null;
    profilePicture.pictureUri = "";
  }

  @Override
  public void setAlias(String s) {
    // Nothing to do for Groups
  }

  @Override
  public String getAbout() {
    // All three loaded objects must be present, though only the profile card is read.
    if (contact == null || profileCard == null || profilePicture == null) {
      return "";
    }

    return profileCard.getAbout();
  }

  @Override
  public void setAbout(String s) {
    // Nothing to do for Groups
  }

  public final void savePicture() {
    ContactRepository contactRepository = KoinJavaComponent.get(StorageAgent.class).getContactRepository();
    // Writes the picture row and then the contact, so tag changes and clears made since the last
    // save are stored here too.
    contactRepository.updateProfilePicture(profilePicture);

    contactRepository.updateContact(contact);
  }
}
