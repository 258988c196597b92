/*
 * Sends form-encoded POST requests with Apache HttpClient and returns the response body as UTF-8
 * text, gunzipping it first when asked. Each call builds its own client with the given connect and
 * read timeouts in milliseconds and shuts it down in finally, so no connection is reused between
 * calls.
 */
package com.prinerex.pay.fontmaker.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 以表单 POST 请求服务器，出错或应答不是 200 时返回 "failed"。
 */
public class HttpUtils {

	/**
	 * Returned for any exception or non-200 status; callers compare results against this text.
	 */
	private static final String FAILED = "failed";

	/** 应答正文为 gzip 压缩的文本，解压后返回 */
	public static String getWebContentGzipByPost(String url, Map<String, String> params,
			int connectionTimeout, int readTimeout) {
		return post(url, params, connectionTimeout, readTimeout, true);
	}

	public static String getWebContentByPost(String url, Map<String, String> params,
			int connectionTimeout, int readTimeout) {
		return post(url, params, connectionTimeout, readTimeout, false);
	}

	private static String post(String url, Map<String, String> params, int connectionTimeout,
			int readTimeout, boolean gzip) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// params must not be null; each entry becomes one form field, in the map's iteration
			// order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost post = new HttpPost(url);
			// Values are form-encoded as UTF-8, e.g. a space becomes "+".
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			// Any status other than 200, other 2xx codes included, counts as failure and the body
			// is not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return FAILED;
			}
			InputStream in = response.getEntity().getContent();
			// The body is decompressed only when the caller asks; the Content-Encoding header is
			// not consulted.
			if (gzip) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return FAILED;
		} finally {
			// Runs on every path, so the client's connections are released after success, failure
			// or an early return.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
