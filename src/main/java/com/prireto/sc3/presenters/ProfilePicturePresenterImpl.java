package com.prireto.sc3.presenters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.prireto.sc3.R;
import com.prireto.sc3.fragments.ProfilePictureFragment;
import com.prireto.sc3.interfaces.AccountDetailsController;
import com.prireto.sc3.utils.ViewUtils;
import com.soltavia.csg4.services.applock.PinLock;
import com.soltavia.csg4.services.contact.ContactService;
import com.soltavia.csg4.services.contact.CsgContact;
import com.soltavia.csg4.storage.GlobalKey;
import com.soltavia.csg4.storage.GlobalStorage;

import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Shows an account's profile picture, or its initial when it has none, and changes it: a picked or
 * taken image is cropped by the system's crop, then kept in the app's own folder.
 */
public class ProfilePicturePresenterImpl {
    public static final int REQUEST_CAMERA = 30;
    public static final int REQUEST_CROP = 6709;

    public final ProfilePictureFragment fragment;
    public final AccountDetailsController controller;
    /** Where the camera writes the photo it takes. */
    public final File cameraFile;
    /** Where the crop writes the cropped image. */
    public final File cropFile;

    public ProfilePicturePresenterImpl(ProfilePictureFragment fragment, AccountDetailsController controller) {
        this.fragment = fragment;
        this.controller = controller;
        File pictures = new File(fragment.requireContext().getCacheDir(), "pictures");
        pictures.mkdirs();
        cameraFile = new File(pictures, "camera.jpg");
        cropFile = new File(pictures, "crop.jpg");
        showPicture();
    }

    /** The remove action shows only while there is a picture that may be removed. */
    public void updateMenu() {
        if (fragment.removeMenuItem != null) {
            fragment.removeMenuItem.setVisible(fragment.canEdit && !TextUtils.isEmpty(controller.getPicture()));
        }
    }

    public void takePhoto(boolean permitted) {
        if (!permitted) {
            ViewUtils.showPermissionSnackbar(fragment.getContext(), fragment.getView(), R.string.csg_permission_rejected);
            return;
        }
        KoinJavaComponent.get(PinLock.class).skipNextLock = true;
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shared(cameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    /** Opens the system's crop of the image at uri; it writes the square it cuts to cropFile. */
    public void startCrop(Uri uri) {
        KoinJavaComponent.get(PinLock.class).skipNextLock = true;
        fragment.startActivityForResult(new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, shared(cropFile))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CROP);
    }

    /** Keeps the cropped image as the account's picture and shows it; throws when there is none. */
    public void onCropResult() throws IOException {
        File folder = new File(fragment.requireContext().getFilesDir(), "profile_pictures");
        folder.mkdirs();
        String owner = fragment.contactId == null ? "own" : fragment.contactId.trim();
        File picture = new File(folder, owner + "-" + System.currentTimeMillis() + ".jpg");
        Files.move(cropFile.toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        controller.setPictureTag("image/jpeg");
        controller.setPicture(picture.getPath());
        showPicture();
        updateMenu();
    }

    public void removePicture() {
        controller.clearPicture();
        controller.setPicture("");
        showPicture();
        updateMenu();
    }

    private void showPicture() {
        String picture = controller.getPicture();
        boolean shown = !TextUtils.isEmpty(picture);
        fragment.profilePictureView.setImageBitmap(shown ? BitmapFactory.decodeFile(Uri.parse(picture).getPath()) : null);
        fragment.profilePictureView.setVisibility(shown ? View.VISIBLE : View.GONE);
        fragment.profileInitialView.setVisibility(shown ? View.GONE : View.VISIBLE);
        String name;
        if (fragment.contactId == null) {
            name = GlobalStorage.INSTANCE.getString(GlobalKey.USERNAME);
        } else {
            CsgContact contact = KoinJavaComponent.get(ContactService.class).getContact(fragment.contactId);
            name = contact == null ? null : contact.displayName;
        }
        fragment.profileInitialView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
    }

    /** A file of the app's cache, as another app may open it. */
    private Uri shared(File file) {
        Context context = fragment.requireContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }
}
