/*
 * Downloads one file in the background into a .tmp file beside the target path, resuming from
 * whatever bytes that .tmp already holds, and unpacks it once the byte count matches the server's
 * size. doInBackground first asks getTotalFileBytes for the remote length, then requests only the
 * missing range and appends it; onPostExecute then tells DownloadThumbnailManager the URL is done
 * and broadcasts the finish action.
 */
package com.prinerex.pay.fontmaker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.prinerex.pay.fontmaker.controller.DownloadThumbnailManager;
import com.cylavik.client.tools.utils.NetworkTools;
import com.cylavik.client.tools.utils.XMLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 从Url下载文件
 */
public class DownloadThumbnail extends AsyncTask<String, String, Boolean> {

	private Context context = null;
	/**
	 * Resume offset and expected size; downloadedBytes starts at the .tmp length and grows as
	 * chunks are appended.
	 */
	long downloadedBytes, totalBytes;
	String urlString, savePathString;
	/**
	 * Timeouts in milliseconds, static and so shared by every task and by both requests each task
	 * makes.
	 */
	private static int connectionTimeout = 8000;
	private static int readTimeout = 8000;

	public DownloadThumbnail(Context context, String urlString,
			String savePathString) {
		super();
		this.context = context;
		this.urlString = urlString;
		this.savePathString = savePathString;
	}

	@Override
	protected Boolean doInBackground(String... strings) {
		boolean executionStatus = true;
		// Without a network connection or external storage the task returns false without touching
		// any file.
		if (NetworkTools.isNetworkConnected(context)
				&& MemoryStatus.externalMemoryAvailable()) {
			// 新建临时文件
			File file = new File(savePathString + ".tmp");
			// 临时文件不存在时，确保其所在文件夹存在
			if (!file.exists()) {
				Log.i("fffffffffffffff", "fdddddd");
				// Cuts the path at its last slash to get the folder, e.g. /sd/cache/a.dat.tmp
				// gives /sd/cache; mkdir creates only that last level.
				String folder = file.getAbsolutePath().substring(0,
						file.getAbsolutePath().lastIndexOf("/"));
				File parentFile = new File(folder);
				if (!parentFile.exists()) {
					parentFile.mkdir();
				}
			}
			try {
				// Leaves an existing .tmp untouched, which is what lets a later run resume from
				// its length.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (!file.exists()) {
				Log.i("ffffffffffeefff", "fdddddd");
				XMLog.i("download", file.getAbsolutePath() + " not exists ");
			}
			downloadedBytes = file.length();
			try {
				totalBytes = getTotalFileBytes(urlString);
				// A zero length, including the 0 that getTotalFileBytes returns after an
				// IOException, counts as failure.
				if (totalBytes == 0) {
					executionStatus = false;
				} else {
					// A partial file longer than the server's copy cannot be resumed, so it is
					// emptied and the download restarts from byte 0.
					if (downloadedBytes > totalBytes) {
						file.delete();
						file.deleteOnExit();
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						downloadedBytes = 0;
					}
					if (downloadedBytes < totalBytes) {
						BasicHttpParams httpParameters = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(
								httpParameters, connectionTimeout);
						HttpConnectionParams.setSoTimeout(httpParameters,
								readTimeout);
						HttpClient httpclient = new DefaultHttpClient(
								httpParameters);
						HttpGet httpget = new HttpGet(urlString);
						// Asks only for the missing tail, e.g. 3000 bytes already saved gives
						// bytes=3000-.
						httpget.addHeader("Range", "bytes=" + downloadedBytes
								+ "-");
						httpget.addHeader("User-Agent", "NetFox");
						HttpResponse response = httpclient.execute(httpget);
						BufferedInputStream bis = new BufferedInputStream(
								response.getEntity().getContent());
						// 续传时追加到已下载的部分之后
						OutputStream out = new FileOutputStream(file, true);
						try {
							int size;// 本次读取的字节数
							byte data[] = new byte[1024];
							while ((size = bis.read(data)) != -1
									&& downloadedBytes <= totalBytes) {
								out.write(data, 0, size);
								downloadedBytes = downloadedBytes + size;
							}
							// Only an exact match finishes the job: the .tmp is renamed to the
							// target path with every dat replaced by tmp (cache/a.dat becomes
							// cache/a.tmp), and that file is unpacked into the target path; a
							// short read leaves the .tmp for the next attempt.
							if (downloadedBytes == totalBytes) {
								out.flush();
								out.close();
								file.renameTo(new File(savePathString.replaceAll(
										"dat", "tmp")));
								String path = savePathString.replaceAll("dat", "tmp");
								FileUtils.unzipTmpTTf(path, savePathString);
							}
						} finally {
							// also on a short or failed read; the shutdown closes the response
							out.close();
							httpclient.getConnectionManager().shutdown();
						}
					}
				}
			} catch (Exception e) {
				executionStatus = false;
				e.printStackTrace();
			}
			return executionStatus;
		}
		return false;
	}

	/**
	 * Runs on the main thread whatever the result, so the manager drops the URL and listeners are
	 * told even after a failure.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		DownloadThumbnailManager.getInstance(context)
				.downloadFinish(urlString);
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_DOWNLOAD_THUMBNAIL_FINISH);
		context.sendBroadcast(intent);
		super.onPostExecute(result);
	}

	/**
	 * Issues a plain GET only to read the entity's declared length, then aborts the request so the
	 * body is not downloaded; returns 0 if the request throws an IOException.
	 */
	private long getTotalFileBytes(String urlString) {
		long totalBytes = 0;
		HttpResponse response = null;
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
		HttpClient httpclient = null;
		HttpGet httpget = null;
		try {
			httpclient = new DefaultHttpClient(httpParameters);
			httpget = new HttpGet(urlString);
			response = httpclient.execute(httpget);
			totalBytes = response.getEntity().getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpget != null) {
				try {
					httpget.abort();
				} catch (Exception e) {
				}
			}
			if (httpclient != null) {
				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ignore) {
				}
			}
		}
		return totalBytes;
	}

}
