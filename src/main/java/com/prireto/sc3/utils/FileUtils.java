package com.prireto.sc3.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders of files: the received and sent attachments, and the cache.
 */
public class FileUtils {
    private static final String ATTACHMENTS = "attachments";

    /** Deletes every file of the attachments folder. */
    public static void deleteAttachments(Context context) {
        deleteContents(new File(context.getFilesDir(), ATTACHMENTS));
    }

    /** Deletes every file of the app's cache folder. */
    public static void deleteCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
