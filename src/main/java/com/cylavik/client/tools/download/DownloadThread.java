/*
 * Downloads one task's URL into a ".dat" temp file beside the save path and resumes from that
 * file's current length with an HTTP Range request. When the byte count reaches the total, it
 * renames the file onto the save path. run wraps download with a Timer whose thread reports
 * progress every 2 seconds by reading downloadedBytes and totalBytes while the copy loop updates
 * them. The total comes from the task info or, when that is 0, from a separate GET's declared
 * length. setShouldDownloading(false), called from another thread, stops the loop and leaves the
 * temp file for a later run.
 */
package com.cylavik.client.tools.download;

import com.cylavik.client.tools.utils.XMLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载任务线程
 */
public class DownloadThread extends Thread {

    /**
     * Supplies URL, save path and stored total size, and receives every progress, finish and error
     * callback sent here.
     */
    private DownloadTask task;
    /**
     * Read by the copy loop on this thread and set from others, hence volatile; false makes the
     * loop stop before writing the next buffer.
     */
    private volatile boolean shouldDownloading = true;

    /**
     * Connect and socket-read timeouts in milliseconds, used by both the size request and the
     * download request.
     */
    private static int connectionTimeout = 10000;
    private static int readTimeout = 10000;

    /**
     * Bytes written to the temp file so far; starts at its length and grows by each written
     * buffer. The progress timer task also reads it.
     */
    long downloadedBytes;
    /**
     * Expected full size; 0 means it is not known yet and must be fetched.
     */
    long totalBytes;

    public DownloadThread(DownloadTask task) {
        this.task = task;
    }

    /**
     * Takes effect at the next buffer read; the loop then breaks and the finally block closes the
     * connection.
     */
    public void setShouldDownloading(boolean shouldDownloading) {
        this.shouldDownloading = shouldDownloading;
    }

    @Override
    public void run() {
        // Its thread starts with it, so it is cancelled on every way out of the download.
        Timer timer = new Timer();
        try {
            download(timer);
        } finally {
            timer.cancel();
        }
    }

    /**
     * If the loop ends below the total, because of a pause or a stream that ends early, no
     * callback is sent and the temp file keeps its bytes for the next run.
     */
    private void download(Timer timer) {
        File file = new File(task.getTaskInfo().getSaveFile());
        /**
         * 文件已存在 直接通知下载完成
         */
        if (file.exists()) {
            // An existing final file counts as done without any network request.
            task.notifyDownloadFinish();
        } else {
            /**
             * 对于dat文件 无则先建文件夹 后创建
             */
            File temp = new File(task.getTaskInfo().getSaveFile() + ".dat");
            if (!temp.exists()) {
                // The parent directory is cut at the last "/", so "/sdcard/a/b.apk.dat" gives
                // "/sdcard/a". mkdirs also creates the folders above it.
                String path = temp.getAbsolutePath().substring(0, temp.getAbsolutePath().lastIndexOf("/"));
                File base = new File(path);
                if (!base.exists()) {
                    base.mkdirs();
                }
            }

            try {
                // createNewFile leaves an existing file untouched, so partial data is kept; a
                // failure is only printed and caught by the exists check below.
                temp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (temp.exists()) {
                // For example, a 4096-byte temp file makes the request below ask for
                // "bytes=4096-".
                downloadedBytes = temp.length();
                try {
                    //先取任务中记录的文件大小
                    totalBytes = task.getTaskInfo().getTotalSize();
                    if (totalBytes == 0) {//totalBytes == 0 没有记录 直接访问链接
                        totalBytes = getTotalFileBytes(task.getTaskInfo().getUrl());
                        // getTotalFileBytes returns 0 when its request throws and -1 when the
                        // server sends no length; both are treated as failure.
                        if (totalBytes > 0) {
                            task.updateContentLength(totalBytes);//更新文件总大小
                        } else {//下载出错
                            task.notifyDownloadError("get-total-file-size error");
                            return;
                        }
                    }

                    //文件大小不合法 重新下载
                    if (downloadedBytes > totalBytes) {
                        temp.delete();
                        temp.deleteOnExit();
                        try {
                            temp.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        downloadedBytes = 0;
                    }

                    // A request is made only while bytes remain; an equal count skips straight to
                    // the rename below.
                    if (downloadedBytes < totalBytes) {
                        BasicHttpParams httpParams = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
                        HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
                        HttpClient httpclient = new DefaultHttpClient(httpParams);
                        HttpGet httpGet = new HttpGet(task.getTaskInfo().getUrl());
                        httpGet.addHeader("Range", "bytes=" + downloadedBytes + "-");
                        httpGet.addHeader("User-Agent", "NetFox");
                        HttpResponse response = httpclient.execute(httpGet);
                        RandomAccessFile raf = null;
                        try {
                            int status = response.getStatusLine().getStatusCode();
                            if (status == HttpStatus.SC_OK) {
                                // The server ignored the Range header and sends the whole file.
                                downloadedBytes = 0;
                            } else if (status != HttpStatus.SC_PARTIAL_CONTENT) {
                                // Any status other than 200 or 206 lands in the catch below and is
                                // reported as an error with this text.
                                throw new IOException("HTTP " + status);
                            }

                            BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());

                            // Mode "rw" opens the file without truncating it, so bytes already
                            // present before the seek offset are kept.
                            raf = new RandomAccessFile(temp, "rw");

                            // Writes start at the offset of the first byte the server sends, so file
                            // positions match server byte positions.
                            raf.seek(downloadedBytes);
                            // Each read copies at most 10240 bytes, so progress advances in steps
                            // of up to that size.
                            int bufSize = 1024 * 10; // 缓冲区
                            byte[] buf = new byte[bufSize];
                            int num = -1;

                            // First runs at once, then every 2000 ms on the timer's own thread,
                            // until the timer is cancelled.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    task.notifyProgressChanged(downloadedBytes, totalBytes);
                                }
                            }, new Date(), 2000);

                            while ((num = bis.read(buf)) != -1) {
                                // Checked before each write, so on a pause the buffer just read is
                                // dropped; since downloadedBytes counts only written bytes, the
                                // next run resumes at the right offset.
                                if (shouldDownloading && downloadedBytes <= totalBytes) {
                                    raf.write(buf, 0, num);
                                    downloadedBytes += num;
                                } else {
                                    break;
                                }
                            }
                        } finally {
                            // Closing the file and shutting the connection down also ends a paused
                            // response without reading the rest of it.
                            if (raf != null) {
                                raf.close();
                            }
                            httpGet.abort();
                            httpclient.getConnectionManager().shutdown();
                        }

                        if (downloadedBytes == totalBytes) {
                            // Once renamed, the file.exists check at the top treats the task as
                            // done on any later run.
                            temp.renameTo(new File(task.getTaskInfo().getSaveFile()));
                            task.notifyDownloadFinish();
                        } else if (downloadedBytes > totalBytes) {
                            task.notifyDownloadError("total size error");
                        }
                        // Stops progress reports as soon as copying ends; run cancels the same
                        // timer again, and Timer.cancel may be called more than once.
                        timer.cancel();

                    } else if (downloadedBytes == totalBytes) {
                        // Reached when an earlier run already wrote every byte, so no request is
                        // needed.
                        temp.renameTo(new File(task.getTaskInfo().getSaveFile()));
                        task.notifyDownloadFinish();
                    }

                } catch (Exception e) {
                    // Exceptions from the size lookup, the request or the file writes end here;
                    // reports stop and the exception's text becomes the error message.
                    if (timer != null) {
                        timer.cancel();
                    }
                    e.printStackTrace();
                    task.notifyDownloadError(e.toString());
                }
            } else {
                // Reached only when the temp file could not be created; the log line names the
                // path that was tried.
                task.notifyDownloadError("Cannot create save file");
                XMLog.i("download", temp.getAbsolutePath() + " not exists ");
            }
        }
    }

    /**
     * Sends a plain GET without Range and keeps only the entity's declared length; abort and
     * shutdown in finally drop the body unread and free the connection.
     */
    private long getTotalFileBytes(String url) {
        HttpClient httpClient = null;
        HttpGet getRequest = null;
        long totalBytes = 0;

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
        try {
            httpClient = new DefaultHttpClient(httpParams);
            getRequest = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            HttpEntity entity = httpResponse.getEntity();
            totalBytes = entity.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (getRequest != null) {
                try {
                    getRequest.abort();
                } catch (Exception e) {
                    // 忽略释放请求时的异常
                }
            }
            if (httpClient != null) {
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    // 忽略关闭连接时的异常
                }
            }
        }
        return totalBytes;
    }
}
