/*
 * Started service that polls the billing server for the outcome of submitted charges on its own
 * background thread. Each start intent is queued in pendingIntents and schedules a check 30
 * seconds later. Scheduling again cancels any check not yet run, so at most one is waiting.
 * checkResult asks the server about one query; once the order is no longer processing, it
 * broadcasts notify_charge_result_action with the result. handleChargeResult turns that into a
 * toast and, on success, a session result in PaymentState. The handler and receiver classes drive
 * these steps through the static accessors.
 */
package com.mellario.pay.third.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.widget.Toast;

import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppInfo;
import unnamed.DeviceInfo;
import unnamed.JsonUtil;
import unnamed.ParamBuilder;
import unnamed.PayResultInfoToken;
import unnamed.PaymentState;
import unnamed.ServiceActionReceiver;
import unnamed.ServiceMessageHandler;
import unnamed.ThirdPayNetworkManager;

/**
 * 后台查询已提交的充值的结果(extra app_info_type与sky_charge_id_type)，每30秒一次，直到有结果；
 * 有结果时广播notify_charge_result_action并提示用户。收到close_action时停止
 */
public class CheckResultBackgroundService extends Service {

    /**
     * Queued start intents, synchronized because other classes reach the list through
     * getPendingIntents.
     */
    private final List<Intent> pendingIntents = Collections.synchronizedList(new ArrayList<Intent>());
    /**
     * Once set, checkResult reports done without contacting the server.
     */
    private boolean stopped = false;
    private long stopTime = 0;
    private HandlerThread checkThread = null;
    private ServiceMessageHandler checkHandler = null;
    private BroadcastReceiver actionReceiver = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Checks run on this thread's looper, off the main thread.
        checkThread = new HandlerThread("CheckResultBackgroundService");
        checkThread.start();
        checkHandler = new ServiceMessageHandler(this, checkThread.getLooper());
        actionReceiver = new ServiceActionReceiver(this);
        IntentFilter filter = new IntentFilter("start_action");
        filter.addAction("close_action");
        filter.addAction("notify_charge_result_action");
        registerReceiver(actionReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            pendingIntents.add(intent);
            // Each new start resets the timer, so a burst of starts gives one check 30 s after the
            // last.
            scheduleCheck(30 * 1000);
        }
        // The system does not restart the service after killing it, and the in-memory queue is
        // lost then.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        // Queued checks are cancelled before the thread quits, so no check runs after destroy.
        checkHandler.removeMessages(0);
        checkThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 在delay毫秒后查询一次 */
    public void scheduleCheck(long delay) {
        // Message 0 is the only check message; removing it first keeps just one scheduled.
        checkHandler.removeMessages(0);
        checkHandler.sendEmptyMessageDelayed(0, delay);
    }

    /** 有结果时(充值成功为本次支付的结果)提示用户 */
    public void handleChargeResult(Context context, Intent intent) {
        PayResultInfo result = (PayResultInfo) intent.getSerializableExtra("pay_result_info_type");
        String message;
        if (result.isSuccess()) {
            // The amount goes into pay_price unchanged, and the toast divides it by 100; a real
            // amount of 1500 shows as 15.0 yuan.
            PaymentState.setSessionTag("msg_code=100&3rdpay_status=203&pay_price=" + result.getRealAmount()
                + "&skyChargeId=" + result.getSkyChargeId());
            message = "充值成功：" + result.getRealAmount() / 100f + "元";
        } else {
            message = "充值结果：" + result.getStatus();
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** @return 已查到结果(或已停止)，不必再查询 */
    private boolean checkResult(Intent query) {
        if (stopped) {
            return true;
        }
        AppInfo appInfo = (AppInfo) query.getSerializableExtra("app_info_type");
        String params = ParamBuilder.buildChargeParams(appInfo, query.getStringExtra("sky_charge_id_type"),
            DeviceInfo.from(this).getDeviceInfo());
        ResponseInfo response = new ThirdPayNetworkManager(this).checkOrder(params);
        // A non-200 reply counts as not yet known, so polling continues.
        if (response.getMsgCode() != 200) {
            return false;
        }
        PayResultInfo result = (PayResultInfo) JsonUtil.fromJson(response.getResponseData(),
            new PayResultInfoToken(this).getType());
        // statusCode 1: 处理中
        if (result == null || result.getStatusCode() == 1) {
            // A result that is missing or still processing also keeps polling.
            return false;
        }
        Intent notify = new Intent("notify_charge_result_action");
        notify.putExtra("pay_result_info_type", result);
        // This service's own receiver is registered for this action, so it gets the broadcast too.
        sendBroadcast(notify);
        return true;
    }

    public static boolean checkResult(CheckResultBackgroundService service, Intent query) {
        return service.checkResult(query);
    }

    public static List<Intent> getPendingIntents(CheckResultBackgroundService service) {
        return service.pendingIntents;
    }

    public static void setStopped(CheckResultBackgroundService service, boolean stopped) {
        service.stopped = stopped;
    }

    public static void setStopTime(CheckResultBackgroundService service, long stopTime) {
        service.stopTime = stopTime;
    }

    public static void stopChecking(CheckResultBackgroundService service) {
        service.checkHandler.removeMessages(0);
        service.stopSelf();
    }
}
