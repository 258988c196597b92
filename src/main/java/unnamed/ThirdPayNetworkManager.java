/*
 * Network client for the third-party payment endpoints and for image downloads. Each query method
 * sends its already-encoded params as a POST, with the same content type, to one fixed endpoint
 * and returns the ResponseInfo from HttpClient unchanged. cacheImage downloads a URL with GET into
 * the FileCache and reports the outcome as an int code. Endpoint URLs are built from
 * SdkFacade.getBaseUrl when an instance is created, so a base URL changed later only applies to
 * new instances.
 */
package unnamed;

import android.content.Context;

import com.mellario.payment.android.model.common.ResponseInfo;

import java.io.File;
import java.io.InputStream;

public class ThirdPayNetworkManager {
    private static Logger logger = Logger.getLogger("[ThirdPayNetworkManager]");

    private HttpClient httpClient;
    private FileCache fileCache;

    private final String commitUrl = SdkFacade.getBaseUrl() + "third/commit.do";
    private final String indexUrl = SdkFacade.getBaseUrl() + "third/index.do";
    private final String cardUrl = SdkFacade.getBaseUrl() + "third/card.do";
    private final String recordShowUrl = SdkFacade.getBaseUrl() + "third/record/show.do";
    private final String recordListUrl = SdkFacade.getBaseUrl() + "third/record/list.do";
    private final String checkUrl = SdkFacade.getBaseUrl() + "third/check.do";
    private final String confirmUrl = SdkFacade.getBaseUrl() + "third/confirm.do";

    public ThirdPayNetworkManager(Context context) {
        httpClient = new HttpClient(context);
        fileCache = new FileCache(context);
    }

    public ResponseInfo queryIndex(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            indexUrl, "POST", true, null);
    }

    public ResponseInfo queryCard(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            cardUrl, "POST", true, null);
    }

    public ResponseInfo commitOrder(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            commitUrl, "POST", true, null);
    }

    public ResponseInfo checkOrder(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            checkUrl, "POST", true, null);
    }

    public ResponseInfo confirmOrder(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            confirmUrl, "POST", true, null);
    }

    public ResponseInfo queryRecordDetail(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            recordShowUrl, "POST", true, null);
    }

    public ResponseInfo queryRecordList(String params) {
        return httpClient.sendRequest(params, "application/x-www-form-skyencoded",
            recordListUrl, "POST", true, null);
    }

    /**
     * Returns 1 when the file already exists and ignoreExist is false, and -2 when no stream is
     * returned. It returns 0 when the file is saved, and -1 when saving yields null or anything
     * throws. With ignoreExist true, the download is attempted even when the file exists.
     */
    public int cacheImage(String imageUrl, String dirPath, String name, boolean ignoreExist) {
        boolean isSuccess = true;

        try {
            if (fileCache.exists(dirPath + name) && !ignoreExist) {
                return 1;
            }

            InputStream stream = httpClient.openConnection(null, "application/x-www-form-skyencoded",
                imageUrl, "GET", true, null).getInputStream();
            if (stream == null) {
                return -2;
            }

            File file = fileCache.saveFile(dirPath, name, stream);
            if (file == null) {
                isSuccess = false;
            }
        } catch (Exception e) {
            // a failed download is no success
            isSuccess = false;
        } finally {
            // The finally block closes the client on every path, including the early returns of 1
            // and -2, and swallows errors from closing so they cannot change the result.
            try {
                httpClient.close();
            } catch (Exception e) {
                // skip
            }
        }

        return isSuccess ? 0 : -1;
    }
}
