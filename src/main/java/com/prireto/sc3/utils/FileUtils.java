package com.prireto.sc3.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders of files: the received and sent attachments, the cache, the TLS sessions.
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

    /** Deletes the TLS sessions kept to resume connections (the folder SSLSessionCache keeps them in). */
    public static void deleteSslCache(Context context) {
        deleteContents(context.getDir("sslcache", Context.MODE_PRIVATE));
    }

    /** Deletes every file of the app's cache folders. */
    public static void deleteCacheFiles(Context context) {
        deleteCache(context);
        deleteContents(context.getCodeCacheDir());
    }

    /** Deletes every file of the app's files folder. */
    public static void deleteAppFiles(Context context) {
        deleteContents(context.getFilesDir());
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
