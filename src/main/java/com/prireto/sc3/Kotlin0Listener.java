/*
 * Runs one of three UI actions when invoked as a Kotlin no-argument function, chosen by the kind
 * field of the ListenerState this object must be. Kind 0 exports the attachment shown by an
 * ImageAttachmentViewFragment and reports the outcome with toasts. Kind 1 exports the same
 * attachment and opens a share chooser for the exported file. Any other kind navigates from an
 * AddContactFragment's context. Both export cases log a failure, hide the fragment's progress bar
 * and show an error message, and every path returns Unit.
 */
package com.prireto.sc3;

import lambdas.ListenerState;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.soltavia.csg4.services.attachment.CsgExportAttachmentResult;
import com.soltavia.csg4.utils.CsgNavigationUtils;
import com.prireto.sc3.fragments.AddContactFragment;
import com.prireto.sc3.fragments.ImageAttachmentViewFragment;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.presenters.ImageAttachmentPresenterImpl;
import com.prireto.sc3.utils.ViewUtils;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface Kotlin0Listener extends Function0 {
    @Override // kotlin.jvm.functions.Function0
    default Object invoke() {
        // The cast means any implementor that is not a ListenerState throws ClassCastException
        // here. kind picks the case and target is the fragment the case casts and acts on.
        ListenerState listenerState = (ListenerState) this;
        switch (listenerState.kind) {
            case 0:
                {
                    // Export the attachment and report the outcome
                    ImageAttachmentPresenterImpl presenter = ((ImageAttachmentViewFragment) listenerState.target).presenter;
                    // This toast is shown before exportAttachment is called on the same thread, so
                    // it appears before the result is known.
                    Toast.makeText(presenter.context, R.string.attachment_saving, Toast.LENGTH_SHORT).show();
                    CsgExportAttachmentResult result = presenter.exportAttachment();
                    // Success and Failure are tested separately, so a result that is neither type
                    // shows nothing more.
                    if (result instanceof CsgExportAttachmentResult.Success) {
                        Toast.makeText(presenter.context, R.string.attachment_saved, Toast.LENGTH_SHORT).show();
                    }
                    if (result instanceof CsgExportAttachmentResult.Failure) {
                        // The failure reason becomes the message of a new Exception, which is the
                        // form Logger.logException takes.
                        Exception exception = new Exception(((CsgExportAttachmentResult.Failure) result).getReason());
                        Logger.logException(presenter.getClass(), "Failed to export", exception);
                        ImageAttachmentViewFragment fragment = presenter.fragment;
                        String message = presenter.context.getString(R.string.attachment_export_failed);
                        // The bar hides but keeps its layout space.
                        fragment.progressBar.setVisibility(View.INVISIBLE);
                        // getView() returns null when the fragment has no view, for example after
                        // it is destroyed, so the message is only shown while a view exists.
                        if (fragment.getView() != null) {
                            ViewUtils.showMessage(fragment.getView(), message);
                        }
                    }
                    break;
                }
            case 1:
                {
                    // Export the attachment, then offer it through the share sheet
                    ImageAttachmentPresenterImpl presenter = ((ImageAttachmentViewFragment) listenerState.target).presenter;
                    CsgExportAttachmentResult result = presenter.exportAttachment();
                    if (result instanceof CsgExportAttachmentResult.Success) {
                        // The authority is the package name plus ".files". FileProvider throws
                        // IllegalArgumentException unless a provider with that authority covers
                        // the exported file's location.
                        Uri uri = FileProvider.getUriForFile(presenter.context, presenter.context.getPackageName() + ".files", ((CsgExportAttachmentResult.Success) result).getFile());
                        Fragment fragment = presenter.fragment;
                        String type = presenter.attachment.type;
                        FragmentActivity activity = fragment.getActivity();
                        ShareCompat.IntentBuilder intentBuilder = new ShareCompat.IntentBuilder(activity);
                        // The app name is passed as the format argument of the share text.
                        String text = fragment.getString(R.string.attachment_share_text, fragment.getString(R.string.app_name));
                        intentBuilder.setText(text);
                        intentBuilder.setType(type);
                        intentBuilder.setChooserTitle(fragment.getString(R.string.attachment_share_title));
                        intentBuilder.setStream(uri);
                        fragment.startActivity(intentBuilder.createChooserIntent());
                    }
                    // Same failure handling as case 0, except that no saving toast was shown first
                    // in this case.
                    if (result instanceof CsgExportAttachmentResult.Failure) {
                        Exception exception = new Exception(((CsgExportAttachmentResult.Failure) result).getReason());
                        Logger.logException(presenter.getClass(), "Failed to export", exception);
                        ImageAttachmentViewFragment fragment = presenter.fragment;
                        String message = presenter.context.getString(R.string.attachment_export_failed);
                        fragment.progressBar.setVisibility(View.INVISIBLE);
                        if (fragment.getView() != null) {
                            ViewUtils.showMessage(fragment.getView(), message);
                        }
                    }
                    break;
                }
            default:
                {
                    // Every kind other than 0 and 1 ends up here, so target must then be an
                    // AddContactFragment. requireNonNull throws before navigate is called if
                    // target is null.
                    Fragment fragment = (AddContactFragment) listenerState.target;
                    Objects.requireNonNull(fragment);
                    CsgNavigationUtils.INSTANCE.navigate(fragment.getContext());
                    break;
                }
        }
        // Function0 must return an object, and Unit.INSTANCE is how Java code returns Kotlin's "no
        // value".
        return Unit.INSTANCE;
    }
}
