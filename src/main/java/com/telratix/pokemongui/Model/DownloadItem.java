package com.telratix.pokemongui.Model;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

// A queued download; status 0 not started, 1 connecting, 3 downloading, 4 paused, 5 error, 6 finished,
// 8 finished video.
public class DownloadItem implements Serializable {
    private String id;
    private String title;
    private String imageUrl;
    private String url;
    private int status;
    private int progress;
    private String speed;

    public DownloadItem(String id, String title, String imageUrl, String url) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    // the name of its file in the Download folder
    public String getFileName() {
        return id + "-" + title.replaceAll("[^A-Za-z0-9]+", "_");
    }

    // how much of it is on the device
    public String getSize() {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + getFileName() + ".mp4");
        return String.format(Locale.US, "%.1fMB", file.length() / 1048576.0);
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
