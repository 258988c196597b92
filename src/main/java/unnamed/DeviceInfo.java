/*
 * Snapshots the device model, OS release and SIM operator, and serializes them to JSON with Gson.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息(字段名与CollectInfo相同)
 */
public class DeviceInfo {

    private String model;
    private String osVersion;
    private String operator;

    public static DeviceInfo from(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // operator stays null when no telephony service is available; Gson's default setup leaves
        // null fields out of the JSON.
        if (manager != null) {
            info.operator = manager.getSimOperator();
        }
        return info;
    }

    /** @return JSON形式的设备信息 */
    public String getDeviceInfo() {
        return JsonUtil.toJson(this);
    }
}
