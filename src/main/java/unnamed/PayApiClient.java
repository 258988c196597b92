/*
 * Runs each UI request on a new thread, builds the parameter string for its request type, calls
 * the matching ThirdPayNetworkManager method, and broadcasts the ResponseInfo under the Intent's
 * action_tag. Parameters start from the PaymentState session key, and each further one is appended
 * as &name=value with the value URL-encoded. A grid request also copies the grid's data and type
 * into the answer. Any other request type comes back as a ResponseInfo with message code -1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.Grid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在工作线程中把界面的请求发给计费服务器，应答以广播发回：广播的Action为请求的action_tag，
 * 应答(ResponseInfo)在response_info_type中。
 * request_type_tag: 1000 充值中心首页, 1001 菜单项的信息(grid_type), 1002 提交卡充值订单(card_order_type),
 * 1003 查询充值结果(sky_charge_id_type), 1004 校验银行卡(card_order_type), 1005 充值记录(order_period: 0 当天, 1 一周, 2 一月)
 */
public class PayApiClient {

    private final Context context;
    private final Logger logger;

    public PayApiClient(Context context, String tag) {
        this.context = context;
        this.logger = Logger.getLogger(tag);
    }

    /**
     * Same as send; the Intent must carry action_tag, because the answer is broadcast under that
     * action.
     */
    public void sendRequest(Intent request) {
        send(request);
    }

    public void send(final Intent request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The answer Intent is created before the request runs so that the 1001 case can
                // put grid fields into it before it is broadcast.
                Intent answer = new Intent(request.getStringExtra("action_tag"));
                answer.putExtra("response_info_type", request(request, answer));
                context.sendBroadcast(answer);
            }
        }).start();
    }

    private ResponseInfo request(Intent request, Intent answer) {
        ThirdPayNetworkManager network = new ThirdPayNetworkManager(context);
        // Every parameter string except the 1003 one begins with the session key, and addParam
        // appends &name=value pairs after it.
        StringBuilder params = new StringBuilder(PaymentState.getSessionKey());
        switch (request.getIntExtra("request_type_tag", 0)) {
            case 1000:
                addParam(params, "deviceInfo", DeviceInfo.from(context).getDeviceInfo());
                return network.queryIndex(params.toString());
            case 1001:
                Grid grid = (Grid) request.getSerializableExtra("grid_type");
                answer.putExtra("grid_data_tag", grid.getData());
                answer.putExtra("grid_type_tag", grid.getGridType());
                addParam(params, "gridType", String.valueOf(grid.getGridType()));
                addParam(params, "data", String.valueOf(grid.getData()));
                return network.queryCard(params.toString());
            case 1002:
                addFields(params, request.getSerializableExtra("card_order_type"));
                return network.commitOrder(params.toString());
            case 1003:
                // The charge query builds its own string through ParamBuilder from the stored
                // AppInfo and leaves out the session-key prefix.
                return network.checkOrder(ParamBuilder.buildChargeParams(PaymentState.getAppInfo(),
                        request.getStringExtra("sky_charge_id_type"),
                        DeviceInfo.from(context).getDeviceInfo()));
            case 1004:
                addFields(params, request.getSerializableExtra("card_order_type"));
                return network.confirmOrder(params.toString());
            case 1005:
                // A missing order_period reads as 0, the current day.
                addParam(params, "period", String.valueOf(request.getIntExtra("order_period", 0)));
                return network.queryRecordList(params.toString());
            default:
                ResponseInfo unknown = new ResponseInfo();
                unknown.setMsgCode(-1);
                return unknown;
        }
    }

    /** 把对象的各个字段加为参数 */
    private static void addFields(StringBuilder params, Object model) {
        // Serializes the model to JSON and adds each top-level field as a parameter, so field
        // names become parameter names; e.g. a field cardNo with value 12 adds &cardNo=12.
        for (Map.Entry<String, JsonElement> field
                : JsonParser.parseString(JsonUtil.toJson(model)).getAsJsonObject().entrySet()) {
            addParam(params, field.getKey(), field.getValue().getAsString());
        }
    }

    private static void addParam(StringBuilder params, String name, String value) {
        try {
            params.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value when UTF-8 encoding is reported as unsupported.
            params.append('&').append(name).append('=').append(value);
        }
    }
}
