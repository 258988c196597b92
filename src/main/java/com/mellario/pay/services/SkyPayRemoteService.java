/*
 * A bound Android service that takes a JSON order from a client through its binder, checks it, and
 * then handles it by payMethod. The "sms" method runs a task on a new thread, "3rd" asks the
 * client to open the charge-center activity, and "query" asks the server for a result and reports
 * it back as a query string. Helper classes reach its private state through the static accessors,
 * each of which takes the service instance. parseAndCheckParams must run before dispatchPayMethod,
 * because it fills payParams, sets the base URL and, for SMS, starts and binds PayCtrlService; a
 * failed check leaves a numeric errorCode. onDestroy unregisters from PayCtrlService, unbinds it
 * and resets the state.
 */
package com.mellario.pay.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;
import com.mellario.payment.android.model.common.CollectInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;
import com.mellario.payment.android.util.DataProcess;

import java.lang.reflect.Type;
import java.util.Map;

import unnamed.RemoteStub;
import unnamed.PayCtrlConnection;
import unnamed.PayCtrlCallback;
import unnamed.RemoteBinder;
import unnamed.SmsSendTask;
import unnamed.PayResultTypeToken;
import unnamed.CollectInfoTypeToken;
import unnamed.DispatchHandler;
import unnamed.SdkFacade;
import unnamed.ParamBuilder;
import unnamed.ThirdPayNetworkManager;
import unnamed.AppInfo;
import unnamed.PaymentState;
import unnamed.DeviceInfo;
import unnamed.IPayCtrlCallback;
import unnamed.NetworkChecker;
import unnamed.CollectStore;
import unnamed.JsonUtil;
import unnamed.Logger;

/**
 * SkyPaySDK远程服务
 */
public class SkyPayRemoteService extends Service {

    private static Logger logger = Logger.getLogger("[SkyPayRemoteService]");
    /**
     * Set true in onCreate and false at the end of onDestroy; waitForPayCtrlService checks it both
     * before and after waiting, so a destroyed service never reports that it is ready.
     */
    private boolean running; // 服务的运行状态
    /**
     * Replaced on every parseAndCheckParams call and null when the JSON fails to parse;
     * dispatchPayMethod and onDestroy then treat payMethod as null.
     */
    Map<String, String> payParams; // 支付参数
    /**
     * Codes set here: 301 for an unparsable order or an unsupported payMethod, 302 for no network,
     * 303 for no SIM, 304 for mobile data off, 305 for PayCtrlService not ready. It is reset to 0
     * by every result notification and in onDestroy.
     */
    private int errorCode; // 错误状态码

    /**
     * A new manager is created on each queryPayResult call.
     */
    private ThirdPayNetworkManager payHttpClient; // 三代支付HTTP请求的管理器
    private IPayCtrlService payCtrlService;
    private volatile boolean payCtrlBound; // bindService was asked and not yet undone
    /**
     * waitForPayCtrlService waits on this monitor while payCtrlService is null; getLock hands the
     * same object to the code that notifies it.
     */
    private Integer lock = 0;
    /**
     * Created in onCreate and handed to PaymentState when the charge center starts; onDestroy
     * clears it there for the "3rd" method.
     */
    private DispatchHandler dispatchHandler = null; // 处理三代支付的回调消息
    /**
     * Set to 2 only after the charge-center launch call returns; otherwise it is written only
     * through setPayStatus.
     */
    private int payStatus; // 支付状态
    /**
     * Written through setOrderInfo; sent as the "order_info" extra to the charge center and stored
     * in the saved collect info.
     */
    private String orderInfo;

    // 与客户端的回调相关
    private static ISkyPayRemoteServiceCallback callback;

    // PayCtrlService服务连接相关的
    private ServiceConnection serviceConnection = new PayCtrlConnection(
            this);
    /**
     * The same instance is returned by getPayCtrlCallback and is unregistered from PayCtrlService
     * in onDestroy.
     */
    private IPayCtrlCallback payCtrlCallback = new PayCtrlCallback(
            this);

    private final RemoteStub binder = new RemoteBinder(this);

    /**
     * These static accessors take the service instance explicitly, giving the binder, connection
     * and callback classes access to private fields.
     */
    public static int getErrorCode(SkyPayRemoteService service) {
        return service.errorCode;
    }

    public static void setErrorCode(SkyPayRemoteService service, int errorCode) {
        service.errorCode = errorCode;
    }

    public static Integer getLock(SkyPayRemoteService service) {
        return service.lock;
    }

    public static void setPayCtrlService(SkyPayRemoteService service,
                                         IPayCtrlService payCtrlService) {
        service.payCtrlService = payCtrlService;
    }

    public static IPayCtrlService getPayCtrlService(SkyPayRemoteService service) {
        return service.payCtrlService;
    }

    public static void setPayStatus(SkyPayRemoteService service, int payStatus) {
        service.payStatus = payStatus;
    }

    public static int getPayStatus(SkyPayRemoteService service) {
        return service.payStatus;
    }

    public static void setOrderInfo(SkyPayRemoteService service,
                                    String orderInfo) {
        service.orderInfo = orderInfo;
    }

    public static String getOrderInfo(SkyPayRemoteService service) {
        return service.orderInfo;
    }

    public static boolean isRunning(SkyPayRemoteService service) {
        return service.running;
    }

    public static IPayCtrlCallback getPayCtrlCallback(
            SkyPayRemoteService service) {
        return service.payCtrlCallback;
    }

    /**
     * 处理短代业务的线程
     */
    private void startSmsThread() {
        // Each call starts a new thread that is not kept, so repeated SMS dispatches can run at
        // the same time.
        SmsSendTask smsTask = new SmsSendTask(this);
        Thread thread = new Thread(smsTask);
        thread.start();
    }

    /**
     * 与PayCtrlService服务绑定
     */
    private void bindPayCtrlService() {
        // Binds only while no service is connected. payCtrlBound records whether bindService
        // accepted the request, so onDestroy unbinds even when the connection never arrived.
        if (payCtrlService == null) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PayCtrlService.class);
            payCtrlBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    private void startSmsPay() {
        startSmsThread();
    }

    /**
     * 进入计费中心
     */
    private void startChargeCenter() {
        // The handler is registered with PaymentState before the client is asked to open the
        // activity.
        PaymentState.setHandler(dispatchHandler);
        String packageName = getApplicationContext().getPackageName();
        try {
            // The activity is requested inside this app's package, or a fixed package when none is
            // returned, with orderInfo as the order_info extra.
            if (packageName != null) {
                callback.startActivity(
                        packageName,
                        "com.mellario.pay.third.activity.impl.EnterChargeCenter",
                        "order_info", orderInfo);
            } else {
                callback.startActivity( // 调用客户端的函数
                        "com.mellario.pay",
                        "com.mellario.pay.third.activity.impl.EnterChargeCenter",
                        "order_info", orderInfo);
            }
            // Reached only if the remote call did not throw; a RemoteException leaves payStatus
            // unchanged and is ignored.
            payStatus = 2;
        } catch (RemoteException e) {
            // do nothing
        }
    }

    /**
     * 发送支付结果查询请求，并返回支付结果给客户端
     *
     * @throws RemoteException
     */
    private void queryPayResult() throws RemoteException {
        payHttpClient = new ThirdPayNetworkManager(getApplicationContext());
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(payParams.get("appId"));
        // A missing skyId or token is sent as "0".
        if (payParams.get("skyId") == null) {
            appInfo.setSkyId("0");
        } else {
            appInfo.setSkyId(payParams.get("skyId"));
        }

        if (payParams.get("token") == null) {
            appInfo.setToken("0");
        } else {
            appInfo.setToken(payParams.get("token"));
        }

        // 构造查询订单信息的字符串
        String params = ParamBuilder.buildChargeParams(
                appInfo,
                payParams.get("skyChargeId"),
                DeviceInfo.from(getApplicationContext()).getDeviceInfo());
        ResponseInfo responseInfo = payHttpClient.queryRecordDetail(params);
        // Any msg code other than 200 reports error_code=302 with msg_code=101 and finishes.
        if (responseInfo.getMsgCode() != 200) {
            this.notifyPayResult("msg_code=101&error_code=302",
                    true);
        } else {
            Type type = new PayResultTypeToken(this).getType();
            PayResultInfo payResultInfo = (PayResultInfo) JsonUtil.fromJson(
                    responseInfo.getResponseData(), type);
            // An unparsable body is reported as status 204 with price 0 and skyChargeId 0.
            if (payResultInfo == null) {
                this.notifyPayResult("msg_code=100&"
                        + "3rdpay_status=204&pay_price=0&skyChargeId=0", true);
            } else {
                // Status 4 with a nonzero amount gives 203 with that amount; 3 or 5 gives 204 with
                // price 0; any other status gives 201. For example, status 4 with realAmount 0
                // skips the first branch and, since 4 is neither 5 nor 3, reports 201 with
                // pay_price=0.
                if (payResultInfo.getStatusCode() == 4
                        && payResultInfo.getRealAmount() != 0) {
                    this.notifyPayResult("msg_code=100&"
                            + "3rdpay_status=203&pay_price="
                            + payResultInfo.getRealAmount() + "&"
                            + "skyChargeId="
                            + payResultInfo.getSkyChargeId(), true);
                } else if (payResultInfo.getStatusCode() != 5
                        && payResultInfo.getStatusCode() != 3) {
                    this.notifyPayResult("msg_code=100&"
                            + "3rdpay_status=201&pay_price="
                            + payResultInfo.getRealAmount() + "&"
                            + "skyChargeId="
                            + payResultInfo.getSkyChargeId(), true);
                } else {
                    this.notifyPayResult("msg_code=100&"
                            + "3rdpay_status=204&pay_price=0&skyChargeId="
                            + payResultInfo.getSkyChargeId(), true);
                }
            }
        }
    }

    // 保存支付相关的统计信息
    private void reportCollectInfo() {
        Context context = getApplicationContext();
        // Stores the current time with type 2 before the stored collect info is read.
        CollectStore
                .saveCollectTime(context, System.currentTimeMillis(), 2);

        CollectInfo collectInfoStore = CollectStore.getCollectInfo(context);
        DeviceInfo deviceInfo = DeviceInfo.from(context);
        // DeviceInfo is serialised to JSON and parsed back as a CollectInfo, which copies its
        // matching fields; the start dates come from the stored record.
        String deviceInfoStr = JsonUtil.toJson(deviceInfo);
        Type type = new CollectInfoTypeToken(this).getType();

        CollectInfo collectInfo = (CollectInfo) JsonUtil.fromJson(deviceInfoStr, type);
        collectInfo.setAppStartDates(collectInfoStore.getAppStartDates());
        collectInfo.setPayStartDates(collectInfoStore.getPayStartDates());
        collectInfo.setPackageName(context.getPackageName());
        collectInfo.setOrderInfo(orderInfo);

        String collectInfoStr = JsonUtil.toJson(collectInfo);
        // The JSON is passed through DataProcess.encode before it is saved.
        collectInfoStr = DataProcess.encode(collectInfoStr);
        CollectStore.saveCollectInfo(context, collectInfoStr);
    }

    public static void dispatchPayMethod(SkyPayRemoteService service,
                                         String orderInfo) throws RemoteException {
        service.dispatchPayMethod(orderInfo);
    }

    /**
     * 支付方式的分发
     *
     * @throws RemoteException
     */
    private void dispatchPayMethod(String orderInfo) throws RemoteException {
        // With no parsed params, payMethod stays null: collect info is still saved, but no branch
        // runs.
        String payMethod = null;
        if (payParams != null) {
            payMethod = payParams.get("payMethod");
        }

        reportCollectInfo();
        if ("sms".equals(payMethod)) {
            startSmsPay();
        } else if ("3rd".equals(payMethod)) {
            // 启动计费中心
            startChargeCenter();
        } else if ("query".equals(payMethod)) {
            // Exceptions from the query, including RemoteException from the callback, propagate to
            // the caller.
            queryPayResult();
        }

    }

    /**
     * 等待PayCtrlService服务启动(且并未在支付状态)
     */
    private boolean waitForPayCtrlService() {
        boolean result = false;
        // Returns false at once when the service is not running.
        if (!running) {
            return result;
        }

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PayCtrlService.class);
        // Starting as well as binding keeps PayCtrlService running after this service unbinds,
        // unless it is stopped.
        startService(intent);

        this.bindPayCtrlService();
        try {
            // Waits on lock with no timeout while the service is null, then polls 4 times at 500
            // ms. Any exception, including an interrupt, yields false.
            synchronized (lock) {
                if (payCtrlService == null) {
                    lock.wait();
                }
            }
            if (payCtrlService == null) {
                // 最多再等待2s
                for (int count = 4; count > 0; count--) {
                    Thread.sleep(500);

                    if (payCtrlService != null) {
                        break;
                    }
                }
            }

            if (payCtrlService != null) {
                if (!running) {
                    return result;
                }
                // The result is true only when the service is still running and getPayStatus
                // returns exactly 0.
                result = (payCtrlService.getPayStatus() == 0);
            }

        } catch (Exception e) {
            return result;
        }
        return result;
    }

    public static boolean checkPayParams(SkyPayRemoteService service,
                                         String payParams) {
        return service.parseAndCheckParams(payParams);
    }

    /**
     * 解析并检查参数信息的合法性
     *
     * @param payParams 支付参数信息的JSON数据
     * @return true, 支付参数合法; 否则，返回false
     */
    private boolean parseAndCheckParams(String payParams) {

        this.payParams = JsonUtil.parseOrderInfo(payParams);
        if (this.payParams == null) {
            errorCode = 301;
        } else {

            String testEnvironment = this.payParams
                    .get("testEnvironment");
            // Only the exact string "true" selects the test URL. The base URL is set before the
            // network check, so it changes even when the check fails.
            if ("true".equals(testEnvironment)) {
                SdkFacade.setBaseUrl("https://charge-test.example:10206/android/");
            } else {
                SdkFacade.setBaseUrl("https://charge.example/android/");
            }

            if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                errorCode = 302;
            } else {
                String payMethod = this.payParams
                        .get("payMethod");
                // SMS needs a SIM, mobile data and a ready PayCtrlService, checked in that order;
                // the first failure sets its code and returns. For example, an SMS order with no
                // SIM gives 303.
                if (payMethod != null && payMethod.equals("sms")) {
                    // 检查是否有Sim卡
                    if (!NetworkChecker.isSimAvailable(getApplicationContext())) {
                        errorCode = 303;
                        return false;
                    } else if (!NetworkChecker
                            .isDataEnabled(getApplicationContext())) {
                        errorCode = 304;
                        return false;
                    } else {
                        // 尝试与PayControl服务绑定
                        if (!waitForPayCtrlService()) {
                            errorCode = 305;
                            return false;
                        }
                    }

                } else if ((payMethod == null || !payMethod
                        .equals("3rd"))
                        && (payMethod == null || !payMethod
                        .equals("query"))) {
                    errorCode = 301;
                    return false;
                }
                return true;
            }
        }
        // Reached only for a parse failure (301) or no network (302).
        return false;
    }

    public static ISkyPayRemoteServiceCallback getCallback() {
        return SkyPayRemoteService.callback;
    }

    /**
     * The field is static, so the last client to set it receives the results of every instance.
     */
    public static void setCallback(ISkyPayRemoteServiceCallback callback) {
        SkyPayRemoteService.callback = callback;
    }

    @Override
    public void onCreate() {
        dispatchHandler = new DispatchHandler(this);
        running = true;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String payMethod = null;
        if (this.payParams != null) {
            payMethod = this.payParams.get("payMethod");
        }

        // For "3rd", the handler is cleared and an "exit_action" broadcast is sent.
        if (payMethod != null && payMethod.equals("3rd")) {
            PaymentState.setHandler(null);
            Intent intent = new Intent();
            intent.setAction("exit_action");
            this.sendBroadcast(intent);
        }
        errorCode = 0;

        // Unregisters the callback before calling doBackgroundPay; remote failures are ignored so
        // that teardown continues.
        if (payCtrlService != null) {
            try {
                payCtrlService.unregisterCallback(payCtrlCallback);
                payCtrlService.doBackgroundPay();
            } catch (RemoteException e) {
                // do nothing
            }
        }
        // also a binding whose connection has not come (or has gone)
        if (payCtrlBound) {
            unbindService(serviceConnection);
            payCtrlBound = false;
        }

        // Cleared so that a later bindPayCtrlService call binds again.
        payCtrlService = null;

        running = false;
    }

    public static void retPayResult(SkyPayRemoteService service,
                                    String payResultInfo, boolean isFinish) throws RemoteException {
        service.notifyPayResult(payResultInfo, isFinish);
    }

    private void notifyPayResult(String payResultInfo, boolean isFinish)
            throws RemoteException {
        // errorCode is reset even when no client callback is set, in which case the result is
        // dropped.
        errorCode = 0;
        if (callback != null) {
            callback.retPayResult(payResultInfo, isFinish);
        }
    }

    public static void retUIInfo(SkyPayRemoteService service,
                                 String title, String hint, String btnText) throws RemoteException {
        service.notifyUIInfo(title, hint, btnText);
    }

    private void notifyUIInfo(String title, String hint, String btnText) throws RemoteException {
        // UI text is forwarded only while a client callback is set.
        if (callback != null) {
            callback.retUIInfo(title, hint, btnText);
        }
    }
}
