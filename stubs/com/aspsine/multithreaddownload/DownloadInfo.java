// The state of one download of the MultiThreadDownload replacement: progress in percent, length and bytes so far.
package com.aspsine.multithreaddownload;

public class DownloadInfo {
    volatile int progress;
    volatile long length;
    volatile long finished;

    public int getProgress() {
        return progress;
    }

    public long getLength() {
        return length;
    }

    public long getFinished() {
        return finished;
    }
}
