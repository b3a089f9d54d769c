package callbacks;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.prireto.sc3.R;
import com.prireto.sc3.fragments.AddContactFragment;
import com.prireto.sc3.utils.ViewUtils;
import com.soltavia.csg4.services.permission.PermissionsService;

/**
 * Fills the add-contact screen's alias field with the e-mail address of the contact picked from the
 * address book, once the contacts permission is known to be given; without it, says so.
 */
public final class ContactPermissionCallback implements PermissionsService.PermissionCallback {
    public final AddContactFragment target;
    public final Intent data;

    public ContactPermissionCallback(AddContactFragment target, Intent data) {
        this.target = target;
        this.data = data;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (!granted) {
            ViewUtils.showPermissionSnackbar(target.requireContext(), target.getView(), R.string.csg_permission_rejected);
            return;
        }
        String contactId = data.getData().getLastPathSegment();
        try (Cursor cursor = target.requireContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                target.emailInput.setText(cursor.getString(0));
            }
        }
    }
}
