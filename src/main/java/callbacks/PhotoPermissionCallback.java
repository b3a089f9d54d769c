package callbacks;

import com.prireto.sc3.fragments.ProfilePictureFragment;
import com.soltavia.csg4.services.permission.PermissionsService;

/**
 * Goes on once a permission check is answered: kind 0 picks an image from the gallery, any other
 * kind takes a photo with the camera.
 */
public final class PhotoPermissionCallback implements PermissionsService.PermissionCallback {
    public final ProfilePictureFragment target;
    public final int kind;

    public PhotoPermissionCallback(ProfilePictureFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (kind == 0) {
            target.pickImage(granted);
        } else {
            target.getPresenter().takePhoto(granted);
        }
    }
}
