/*
 * Formats download progress and hands a downloaded APK to the system package installer.
 */
package com.telratix.pokemongui.logging;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class FileUtils {
    // "1.5MB/10.0MB": what is downloaded of the whole
    public static String formatProgress(long finished, long total) {
        // Divides by 1048576 (1024 × 1024), so one MB here is a mebibyte. The US locale keeps the
        // decimal point a dot.
        return String.format(Locale.US, "%.1fMB/%.1fMB", finished / 1048576.0, total / 1048576.0);
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider the app declares, or getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
