/*
 * Exports a stored image attachment for an image view fragment: the attachment row, fragment and
 * context are fixed at construction, and exportAttachment resolves the AttachmentService from Koin
 * on each call.
 */
package com.prireto.sc3.presenters;

import android.content.Context;

import com.soltavia.csg4.services.attachment.AttachmentExportCommand;
import com.soltavia.csg4.services.attachment.AttachmentService;
import com.soltavia.csg4.services.attachment.CsgAttachment;
import com.soltavia.csg4.services.attachment.CsgExportAttachmentResult;
import com.prireto.sc3.fragments.ImageAttachmentViewFragment;
import com.prireto.sc3.storage.dao.DbAttachment;

import org.koin.java.KoinJavaComponent;

public class ImageAttachmentPresenterImpl {

  public final DbAttachment attachment;
  public final ImageAttachmentViewFragment fragment;
  public final Context context;

  public ImageAttachmentPresenterImpl(DbAttachment attachment, ImageAttachmentViewFragment view, Context context) {
    this.attachment = attachment;
    this.fragment = view;
    this.context = context;
  }

  public final CsgExportAttachmentResult exportAttachment() {
    AttachmentService attachmentService = KoinJavaComponent.get(AttachmentService.class);
    // The local shadows the field: the stored DbAttachment is turned into the service's
    // CsgAttachment, which a new AttachmentExportCommand then exports, returning its result.
    CsgAttachment attachment = attachmentService.getAttachment(this.attachment);
    return new AttachmentExportCommand().execute(attachment);
  }
}
