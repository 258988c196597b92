/*
 * Sends HTTP requests through one HttpURLConnection held in a field. openConnection closes any
 * previous connection, then sets timeouts, headers and an optional UTF-8 body. sendRequest reads
 * the reply, turns a 200 body into a ResponseInfo with Gson, and closes the connection in its
 * finally block. Failures come back as ResponseInfo codes instead of exceptions.
 */
package unnamed;

import android.content.Context;

import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.util.DataProcess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 与计费服务器通信的HTTP客户端
 */
public class HttpClient {

    /**
     * Shared by openConnection, sendRequest and close; each new request replaces it.
     */
    private HttpURLConnection connection = null;

    public HttpClient(Context context) {
    }

    /**
     * 发送请求并打开应答
     *
     * @param body    请求体，可为null
     * @param encode  为true时请求体以DataProcess编码后发送
     * @param headers 附加的请求头，可为null
     */
    public HttpURLConnection openConnection(String body, String contentType, String url,
                                            String method, boolean encode, Map<String, String> headers)
            throws IOException {
        // Disconnects any connection left from an earlier call before replacing it.
        close();
        connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s per read; a timeout arrives as an IOException, which
        // sendRequest reports as -1.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (body != null) {
            // With encode set, DataProcess transforms the body before its UTF-8 bytes are taken;
            // setDoOutput must come before getOutputStream.
            byte[] data = (encode ? DataProcess.encode(body) : body).getBytes("UTF-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
        }
        return connection;
    }

    /**
     * 发送请求，读出服务器的应答
     *
     * @return 应答; 连接失败时msgCode为-1，HTTP出错时为HTTP状态码
     */
    public ResponseInfo sendRequest(String body, String contentType, String url, String method,
                                    boolean encode, Map<String, String> headers) {
        ResponseInfo responseInfo = null;
        try {
            HttpURLConnection conn = openConnection(body, contentType, url, method, encode, headers);
            int code = conn.getResponseCode();
            // Only 200 is parsed; any other status, even 204, returns an empty ResponseInfo
            // carrying that status, and the body is not read.
            if (code == HttpURLConnection.HTTP_OK) {
                responseInfo = (ResponseInfo) JsonUtil.fromJson(read(conn.getInputStream()),
                        ResponseInfo.class);
            } else {
                responseInfo = new ResponseInfo();
                responseInfo.setMsgCode(code);
            }
        } catch (IOException e) {
            // reported as -1 below
        } finally {
            close();
        }
        // Null here covers an IOException and a 200 body that Gson returned as null or failed to
        // parse, e.g. a blank body also gives code -1.
        if (responseInfo == null) {
            responseInfo = new ResponseInfo();
            responseInfo.setMsgCode(-1);
        }
        return responseInfo;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The stream is closed only after a full read; if the read fails partway, the disconnect
        // in close is what releases it.
        in.close();
        return out.toString("UTF-8");
    }
}
