// Small replacement for Aspsine's MultiThreadDownload (com.aspsine.multithreaddownload, which no registry serves):
// downloads a URL to a file on a thread of its own, keeps a DownloadInfo per URL, and reports connecting,
// progress, completion, pause and failure to the CallBack on the main thread. A paused download starts again
// from the beginning.
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    public interface CallBack {
        void onConnecting();

        void onProgress(long finished, long length, int progress);

        void onCompleted();

        void onDownloadPaused();

        void onFailed(Exception e);
    }

    private static DownloadManager instance;
    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();
    private final Map<String, Thread> running = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null)
            instance = new DownloadManager();
        return instance;
    }

    public DownloadInfo getDownloadInfo(String url) {
        return infos.get(url);
    }

    public void download(final String url, final File file, final CallBack callBack) {
        final DownloadInfo info = new DownloadInfo();
        infos.put(url, info);
        Thread thread = new Thread(() -> {
            main.post(callBack::onConnecting);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                info.length = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (Thread.currentThread().isInterrupted()) {
                            main.post(callBack::onDownloadPaused);
                            return;
                        }
                        out.write(buffer, 0, n);
                        info.finished += n;
                        info.progress = info.length > 0 ? (int) (info.finished * 100 / info.length) : 0;
                        final long finished = info.finished;
                        final int progress = info.progress;
                        main.post(() -> callBack.onProgress(finished, info.length, progress));
                    }
                }
                info.progress = 100;
                main.post(callBack::onCompleted);
            } catch (final Exception e) {
                main.post(() -> callBack.onFailed(e));
            } finally {
                running.remove(url);
                if (connection != null)
                    connection.disconnect();
            }
        });
        running.put(url, thread);
        thread.start();
    }

    public void pause(String url) {
        Thread thread = running.remove(url);
        if (thread != null)
            thread.interrupt();
    }

    public void cancelAll() {
        for (String url : running.keySet())
            pause(url);
        infos.clear();
    }
}
