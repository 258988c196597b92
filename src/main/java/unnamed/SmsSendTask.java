/*
 * Runs one SMS payment on its own thread. It registers the service's IPayCtrlCallback with the pay
 * control service, asks the billing server for a channel, sends the SMS, then polls the charge
 * result, reporting each stage as a UI hint. The callback is unregistered in a finally block
 * before the final result is sent, so the service is released even when a step throws.
 */
package unnamed;

import android.os.RemoteException;
import android.telephony.SmsManager;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payjar.R;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.Map;

/**
 * 短代支付：向计费服务器取通道(短信号码与内容)，发出短信，再查询这笔充值的结果。
 * 支付进行时在PayCtrlService登记回调(服务为忙)，结束时返回
 * "msg_code=100&pay_status=102&pay_price=金额"(成功)或"msg_code=100&pay_status=101&pay_price=0"(失败)
 */
public class SmsSendTask implements Runnable {

    /** 发出短信后查询结果的次数与间隔 */
    private static final int QUERY_TIMES = 5;
    private static final long QUERY_INTERVAL = 1000;
    private static final String FAILED = "msg_code=100&pay_status=101&pay_price=0";

    final SkyPayRemoteService service;
    private String title;

    public SmsSendTask(SkyPayRemoteService service) {
        this.service = service;
    }

    @Override
    public void run() {
        IPayCtrlService payCtrlService = SkyPayRemoteService.getPayCtrlService(service);
        IPayCtrlCallback callback = SkyPayRemoteService.getPayCtrlCallback(service);
        title = service.getString(R.string.app_name);
        try {
            String result;
            payCtrlService.registerCallback(callback);
            try {
                result = pay(callback);
            } finally {
                payCtrlService.unregisterCallback(callback);
            }
            // The final result is sent with isFinish true after unregistering; a RemoteException
            // anywhere ends the task quietly, and when it comes earlier the final result is
            // skipped.
            callback.retPayResult(result, true);
        } catch (RemoteException e) {
            // do nothing
        }
    }

    /**
     * @return 返回给客户端的支付结果
     */
    private String pay(IPayCtrlCallback callback) throws RemoteException {
        String orderInfo = SkyPayRemoteService.getOrderInfo(service);

        // 取短信通道
        callback.retUIInfo(title, service.getString(R.string.STRING_HINT_GET_CHANNEL), null);
        // The stored order string is posted unchanged to sms/channel.do under the base URL; any
        // message code other than 200 ends the payment as failed.
        ResponseInfo responseInfo = new HttpClient(service).sendRequest(orderInfo,
                "application/x-www-form-skyencoded", SdkFacade.getBaseUrl() + "sms/channel.do",
                "POST", true, null);
        if (responseInfo.getMsgCode() != 200) {
            callback.retUIInfo(title, service.getString(R.string.STRING_HINT_NETWORK_ERROR), null);
            return FAILED;
        }
        Map<?, ?> channel = (Map<?, ?>) JsonUtil.fromJson(responseInfo.getResponseData(), Map.class);
        // The channel must name the charge id, SMS port and SMS content; if any key is missing,
        // the payment fails before an SMS is sent.
        if (channel == null || channel.get("skyChargeId") == null
                || channel.get("smsPort") == null || channel.get("smsContent") == null) {
            callback.retUIInfo(title,
                    service.getString(R.string.STRING_HINT_CHANNEL_INFO_ERROR), null);
            return FAILED;
        }
        String skyChargeId = String.valueOf(channel.get("skyChargeId"));

        // 发出短信
        callback.retUIInfo(title, service.getString(R.string.STRING_HINT_SENDING_SMS), null);
        SmsManager.getDefault().sendTextMessage(String.valueOf(channel.get("smsPort")), null,
                String.valueOf(channel.get("smsContent")), null, null);

        // 查询结果，处理中(1)时再等
        callback.retUIInfo(title, service.getString(R.string.STRING_HINT_SYN_DATA), null);
        // Only the order's appId is used here; sky id and token are fixed at "0".
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(JsonUtil.parseOrderInfo(orderInfo).get("appId"));
        appInfo.setSkyId("0");
        appInfo.setToken("0");
        String params = ParamBuilder.buildChargeParams(appInfo, skyChargeId,
                DeviceInfo.from(service).getDeviceInfo());
        ThirdPayNetworkManager payHttpClient = new ThirdPayNetworkManager(service);
        PayResultInfo result = null;
        // Each round sleeps one second before querying, so five rounds take at least five seconds.
        // An interrupt stops polling and keeps the last parsed result. A failed query also keeps
        // the earlier result, and any status other than 1 ends the loop.
        for (int i = 0; i < QUERY_TIMES; i++) {
            try {
                Thread.sleep(QUERY_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
            responseInfo = payHttpClient.queryRecordDetail(params);
            if (responseInfo.getMsgCode() == 200) {
                result = (PayResultInfo) JsonUtil.fromJson(responseInfo.getResponseData(),
                        new PayResultTypeToken(service).getType());
            }
            if (result != null && result.getStatusCode() != 1) {
                break;
            }
        }

        // Only status 4 with a positive real amount counts as paid: e.g. status 4 with real amount
        // 200 returns pay_price=200, while status 4 with amount 0, or a loop that ended still at
        // status 1, returns FAILED.
        if (result != null && result.getStatusCode() == 4 && result.getRealAmount() > 0) {
            callback.retUIInfo(title, service.getString(R.string.STRING_HINT_SUCCESS), null);
            return "msg_code=100&pay_status=102&pay_price=" + result.getRealAmount();
        }
        callback.retUIInfo(title, service.getString(R.string.STRING_HINT_FAILED), null);
        return FAILED;
    }
}
