/*
 * Builds a Gson-serializable snapshot of a stored DbAttachment, with JSON keys taken from the
 * @SerializedName annotations. The constructor does all the work. It fills in file size and name
 * from fallbacks when the stored values are missing, turns the thumbnail bytes into an encoded
 * string, and converts the duration to seconds. After that the object only exposes getters.
 */
package com.prireto.sc3.attachments;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.soltavia.csg4.utils.CsgFileUtils;
import com.soltavia.csg4.utils.CsgMediaUtils;
import com.google.gson.annotations.SerializedName;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.storage.dao.DbAttachment;
import com.prireto.sc3.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AttachmentMetadata {
    @SerializedName("duration")
    private long duration;

    @SerializedName("filename")
    private String fileName;

    @SerializedName("filesize")
    private long fileSize;

    @SerializedName("b64key")
    private String b64Key;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("token")
    private String token;

    @SerializedName("type")
    private String type;

    @SerializedName("uri")
    private String uri;

    public AttachmentMetadata(DbAttachment dbAttachment) {
        // Starting at 0 means a failure inside the try, which is only logged, leaves the size at
        // 0.
        long size = 0L;
        String name;
        try {
            Long storedSize = dbAttachment.fileSize;
            // A stored size is used only if it is positive. For example, fileSize 0 with a
            // localPath pointing at a 2048-byte file gives 2048.
            if (storedSize != null && storedSize.longValue() > 0) {
                size = dbAttachment.fileSize.longValue();
            } else if (dbAttachment.localPath == null || dbAttachment.localPath.trim().isEmpty()) {
                size = 0;
            } else {
                File file = new File(dbAttachment.localPath);
                // A path whose file no longer exists gives 0.
                size = file.exists() ? file.length() : 0L;
            }
        } catch (Exception e) {
            Logger.logException(getClass(), "Unable to get attachment file size", e);
        }
        try {
            if (dbAttachment.fileName != null && !dbAttachment.fileName.trim().isEmpty()) {
                name = dbAttachment.fileName.trim();
            } else if (dbAttachment.localPath != null && !dbAttachment.localPath.trim().isEmpty()) {
                // When fileName is blank, the name comes from localPath parsed as a Uri. Any
                // exception here falls back to "".
                name = CsgFileUtils.getFileName(Uri.parse(dbAttachment.localPath));
            } else {
                name = "";
            }
        } catch (Exception e) {
            Logger.logException(getClass(), "Unable to get attachment file name", e);
            name = "";
        }
        this.uri = dbAttachment.uri;
        this.type = dbAttachment.type;
        this.fileSize = size;
        this.b64Key = dbAttachment.b64Key;
        this.token = dbAttachment.token;
        this.fileName = name;
        String thumbnailText = "";
        byte[] thumbnailBytes = dbAttachment.thumbnailBytes;
        if (thumbnailBytes != null) {
            // This step is outside any try, so an exception while decoding, compressing or
            // encoding leaves the constructor. Without thumbnail bytes the field stays "".
            thumbnailText = Utils.encodeToString(CsgMediaUtils.compressBitmap(BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length), true));
        }
        this.thumbnail = thumbnailText;
        // toSeconds truncates, so 1999 ms becomes 1 second and 999 ms becomes 0.
        this.duration = TimeUnit.MILLISECONDS.toSeconds(dbAttachment.durationMillis);
    }

    public String getB64Key() {
        return this.b64Key;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getToken() {
        return this.token;
    }

    public String getType() {
        return this.type;
    }

    public String getUri() {
        return this.uri;
    }
}
