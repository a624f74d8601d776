/*
 * Immutable pair of a download URL and its expected MD5, with value equality so that hash-based
 * collections treat two tasks for the same file and MD5 as one.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import java.util.Objects;

/**
 * A file to download and the MD5 it must have. Equal url and MD5 make equal tasks, so the queue
 * holds each once.
 */
public class DownloadTask {
    private final String url;
    private final String fileMd5;

    public DownloadTask(String url, String fileMd5) {
        this.url = url;
        this.fileMd5 = fileMd5;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        DownloadTask other = (DownloadTask) o;
        // Objects.equals lets null fields compare equal, so two tasks with a null url and the same
        // MD5 are equal.
        return Objects.equals(url, other.url) && Objects.equals(fileMd5, other.fileMd5);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which hash sets and maps need to find
        // duplicates.
        return Objects.hash(url, fileMd5);
    }
}
