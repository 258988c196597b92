/*
 * Builds the URL-encoded query string that asks the billing server about one charge, joining the
 * app id, sky id, token, charge id and device info in a fixed order.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 构造发给计费服务器的请求参数
 */
public class ParamBuilder {

    /** 查询一笔充值的参数 */
    public static String buildChargeParams(AppInfo appInfo, String skyChargeId, String deviceInfo) {
        return "appId=" + encode(appInfo.getAppId()) + "&skyId=" + encode(appInfo.getSkyId())
                + "&token=" + encode(appInfo.getToken()) + "&skyChargeId=" + encode(skyChargeId)
                + "&deviceInfo=" + encode(deviceInfo);
    }

    private static String encode(String value) {
        // A null field becomes an empty value, so its key still appears, e.g. skyChargeId= with
        // nothing after it.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
