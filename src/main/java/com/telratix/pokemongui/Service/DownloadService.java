/*
 * Runs downloads through a shared DownloadManager, driven by intents from the static helpers.
 * onStartCommand dispatches on the action, and the download callbacks update the DownloadItem and
 * broadcast it locally with its list position so the downloads screen can update that row. pause
 * and cancel_all act on downloads started earlier, which are keyed by URL.
 */
package com.telratix.pokemongui.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.DownloadManager;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.logging.FileUtils;
import com.telratix.pokemongui.logging.Logger;

import java.io.File;

// Downloads the queued videos into the Download folder and tells the downloads screen how each one goes:
// status 1 connecting, 3 downloading (progress and speed), 4 paused, 5 failed, 6 finished.
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";

    /**
     * The extra keys written here are the ones onStartCommand reads back, so both sides must
     * change together.
     */
    public static void start(Context context, int position, String url, DownloadItem item) {
        context.startService(new Intent(context, DownloadService.class).setAction("start")
                .putExtra("extra_position", position).putExtra("extra_url", url).putExtra("extra_app_info", item));
    }

    public static void pause(Context context, String url) {
        context.startService(new Intent(context, DownloadService.class).setAction("pause").putExtra("extra_url", url));
    }

    public static void cancelAll(Context context) {
        context.startService(new Intent(context, DownloadService.class).setAction("cancel_all"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing.
        String action = intent == null ? null : intent.getAction();
        if ("start".equals(action)) {
            download(intent.getIntExtra("extra_position", -1), intent.getStringExtra("extra_url"),
                    (DownloadItem) intent.getSerializableExtra("extra_app_info"));
        } else if ("pause".equals(action)) {
            // The URL must be the one passed to start, since that is the key the download was
            // started under.
            DownloadManager.getInstance().pause(intent.getStringExtra("extra_url"));
        } else if ("cancel_all".equals(action)) {
            DownloadManager.getInstance().cancelAll();
        }
        // Once the system stops the service it is not restarted, and nothing here starts the
        // downloads again.
        return START_NOT_STICKY;
    }

    private void download(final int position, String url, final DownloadItem item) {
        // The same path DownloadItem.getSize reads, so the size shown is that of the file being
        // written.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Download"), item.getFileName() + ".mp4");
        DownloadManager.getInstance().download(url, file, new DownloadManager.CallBack() {
            @Override
            public void onConnecting() {
                send(1);
            }

            @Override
            public void onProgress(long finished, long length, int progress) {
                // Progress is the percentage given by the callback; speed holds the text FileUtils
                // makes from the bytes done and the total.
                item.setProgress(progress);
                item.setSpeed(FileUtils.formatProgress(finished, length));
                send(3);
            }

            @Override
            public void onCompleted() {
                // Set to 100 so the row shows full even if the last progress call was lower.
                item.setProgress(100);
                send(6);
            }

            @Override
            public void onDownloadPaused() {
                send(4);
            }

            @Override
            public void onFailed(Exception e) {
                Logger.warn(TAG, "download === " + e);
                send(5);
            }

            private void send(int status) {
                // The same item object is changed and sent each time, and the receiver finds its
                // row by the position captured when the download started.
                item.setStatus(status);
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(new Intent(ACTION_DOWNLOAD_BROAD_CAST)
                        .putExtra("extra_position", position).putExtra("extra_app_info", item));
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started with intents and is never bound.
        return null;
    }
}
