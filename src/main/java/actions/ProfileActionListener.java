/*
 * Runnable that, run with kind REMOVE_PICTURE, has the profile picture screen's presenter remove
 * the picture; built with any other kind, its run does nothing.
 */
package actions;

import com.prireto.sc3.fragments.ProfilePictureFragment;

/**
 * An action a profile screen confirmed. Kind 15 removes the profile picture.
 */
public final class ProfileActionListener implements Runnable {
    public static final int REMOVE_PICTURE = 15;
    public final ProfilePictureFragment target;
    public final int kind;

    public ProfileActionListener(ProfilePictureFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == REMOVE_PICTURE) {
            target.getPresenter().removePicture();
        }
    }
}
