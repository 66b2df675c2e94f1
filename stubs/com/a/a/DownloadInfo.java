// The state of one download of the MultiThreadDownload replacement: c() = getProgress (percent),
// d() = getLength (bytes), e() = getFinished (bytes so far).
package com.a.a;

public class DownloadInfo {
    volatile int progress;
    volatile long length;
    volatile long finished;

    public int c() {
        return progress;
    }

    public long d() {
        return length;
    }

    public long e() {
        return finished;
    }
}
