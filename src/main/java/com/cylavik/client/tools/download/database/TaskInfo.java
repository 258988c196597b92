/*
 * Holds one download task: the stored columns plus two in-memory flags, waiting and downloading,
 * that are not read from the table. Equality and hash use only taskId, url and saveFile, so two
 * objects for the same row compare equal even when sizes or flags differ.
 */
package com.cylavik.client.tools.download.database;

public class TaskInfo {

    /**
     * Row id from the _ID column.
     */
    private long taskId;
    private String url;
    private String saveFile;
    private long downloadedSize;
    /**
     * 0 means unknown, which makes DownloadThread ask the server for the length.
     */
    private long totalSize;
    /**
     * True when the row's status column is 1.
     */
    private boolean hasDownloaded;

    private boolean isWaitDownload;
    private boolean isDownloading;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(String saveFile) {
        this.saveFile = saveFile;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isHasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean isWaitDownload() {
        return isWaitDownload;
    }

    public void setWaitDownload(boolean isWaitDownload) {
        this.isWaitDownload = isWaitDownload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // url and saveFile must be non-null here and in hashCode, since both call methods on them.
        if (o == null || getClass() != o.getClass()) return false;

        TaskInfo taskInfo = (TaskInfo) o;

        if (taskId != taskInfo.taskId) return false;
        if (!saveFile.equals(taskInfo.saveFile)) return false;
        if (!url.equals(taskInfo.url)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for taskId 5 the high
        // half is 0, so the result starts at 5.
        int result = (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + url.hashCode();
        result = 31 * result + saveFile.hashCode();
        return result;
    }
}
