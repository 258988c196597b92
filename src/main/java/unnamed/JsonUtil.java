/*
 * Gson helpers shared by the pages, plus a parser that turns the "name=value&name=value" order
 * string into a field map.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 把订单串"name=value&name=value..."拆成字段表
     *
     * @return 字段表; 串为空或某一段没有"="时返回null
     */
    public static Map<String, String> parseOrderInfo(String orderInfo) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // split drops trailing empty pieces, so "a=1&" parses. An empty middle piece, as in
        // "a=1&&b=2", has no "=" and makes the whole result null.
        for (String pair : orderInfo.split("&")) {
            int index = pair.indexOf('=');
            // Index 0 means an empty name, e.g. "=5", which is also rejected; an empty value is
            // allowed, e.g. "b=" maps b to "".
            if (index <= 0) {
                return null;
            }
            // A repeated name keeps its last value; only the first "=" splits, so "k=a=b" maps k
            // to "a=b".
            map.put(pair.substring(0, index), pair.substring(index + 1));
        }
        return map;
    }

    /** @return 解析出的对象; 数据为空或不合法时返回null */
    public static Object fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
