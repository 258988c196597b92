/*
 * Keeps collect data in the private "pay_collect_info" preferences. saveCollectTime appends a
 * timestamp to a comma-separated list for each type, and getCollectInfo reads both lists back into
 * a CollectInfo. saveCollectInfo stores an encoded string under its own key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.payment.android.model.common.CollectInfo;

/**
 * 保存统计信息：启动(1)与支付(2)的时间，以及编码后的统计信息
 */
public class CollectStore {

    private static final String PREFS = "pay_collect_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String timeKey(int type) {
        // Type 1 selects the app-start list; any other value, not only 2, selects the pay list.
        return type == 1 ? "app_start_dates" : "pay_start_dates";
    }

    public static void saveCollectTime(Context context, long time, int type) {
        String key = timeKey(type);
        String dates = prefs(context).getString(key, null);
        // Appends with a comma, e.g. a stored "100" and time 200 give "100,200"; nothing here ever
        // shortens the list.
        dates = dates == null ? String.valueOf(time) : dates + "," + time;
        // commit writes synchronously, so the next read already sees the new list.
        prefs(context).edit().putString(key, dates).commit();
    }

    public static CollectInfo getCollectInfo(Context context) {
        CollectInfo info = new CollectInfo();
        info.setAppStartDates(prefs(context).getString(timeKey(1), null));
        info.setPayStartDates(prefs(context).getString(timeKey(2), null));
        return info;
    }

    public static void saveCollectInfo(Context context, String collectInfo) {
        prefs(context).edit().putString("collect_info", collectInfo).commit();
    }
}
