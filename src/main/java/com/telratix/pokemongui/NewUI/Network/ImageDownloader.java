/*
 * Downloads one image on a background thread as soon as the object is constructed. It saves the
 * image into the public Pictures folder and then tells the media scanner about the file. Failures
 * are only logged, and the caller gets no result.
 */
package com.telratix.pokemongui.NewUI.Network;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Saves a TheMovieDB image (its full size, from the image host of the settings) to the Pictures folder,
// where the gallery finds it.
public class ImageDownloader {
    public ImageDownloader(Context context, String filePath) {
        String url = MyApplication.getInstance().getConfig().get("TheMovieDBImageUrl").toString() + filePath;
        // The file takes the path's last name. For example, "/a/b.jpg" becomes Pictures/b.jpg, and
        // a later image with the same name overwrites it.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(filePath).getName());
        // Network I/O on the main thread throws NetworkOnMainThreadException, so the copy runs on
        // its own thread.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            } catch (Exception e) {
                Logger.warn("ImageDownloader", e.toString());
            }
        }).start();
    }
}
