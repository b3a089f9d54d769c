package com.google.firebase;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands for firebase-common's FirebaseCommonRegistrar: a, b, c and d are its platform-info
 * lambdas, which read the app's installer, target SDK, min SDK and the device's kind.
 */
public final class FirebaseCommonRegistrar {

    public static String a(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }

    public static String b(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    public static String c(Context context) {
        return String.valueOf(context.getApplicationInfo().minSdkVersion);
    }

    public static String d(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) return "tv";
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) return "watch";
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) return "auto";
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)) return "embedded";
        return "";
    }
}
