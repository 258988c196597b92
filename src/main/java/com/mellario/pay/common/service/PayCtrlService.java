/*
 * Bound service that tracks payments in progress and relays incoming SMS to listeners. The pay
 * callback list is the busy state: an empty list reads as idle (0) and any entry as paying (1),
 * and doBackgroundPay stops the service only when idle. While the service exists it listens for
 * received SMS, joins the message parts, takes the first run of exactly six digits as a code, and
 * hands text and code to each registered SMS listener. Each list is read and changed only while
 * holding a lock on that list.
 */
package com.mellario.pay.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.SmsMessage;

import com.mellario.pay.sms.aidl.ISmsServiceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.IPayCtrlCallback;
import unnamed.PayServiceStub;
import unnamed.SmsInfo;

/**
 * 支付控制服务：登记正在进行的短代支付，支付进行时为忙；
 * 把收到的短信(及其中6位的验证码)交给登记的短信回调(银行卡充值页)
 */
public class PayCtrlService extends Service {

    /**
     * Pay callbacks for the payment in progress; registration skips null and duplicates, so one
     * client counts once.
     */
    private final List<IPayCtrlCallback> callbacks = new ArrayList<IPayCtrlCallback>();

    /**
     * SMS listeners, added without a duplicate check, so a listener registered twice receives each
     * message twice.
     */
    private final List<ISmsServiceCallback> smsCallbacks = new ArrayList<ISmsServiceCallback>();

    private final IBinder binder = new PayCtrlBinder();

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each PDU is one part of a possibly multi-part message; the bodies are joined in
            // order so a code split across parts is still found.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            StringBuilder content = new StringBuilder();
            for (Object pdu : pdus) {
                content.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
            }
            // Lookbehind and lookahead keep the match to exactly six digits: in "ref 12345678 code
            // 482913" the eight-digit run is skipped and 482913 is taken; with no such run the
            // code is null.
            Matcher code = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(content);
            SmsInfo smsInfo = new SmsInfo(content.toString(), code.find() ? code.group() : null);
            synchronized (smsCallbacks) {
                for (ISmsServiceCallback callback : smsCallbacks) {
                    // A listener that fails is skipped so the remaining listeners still get the
                    // message.
                    try {
                        callback.retSmsInfo(smsInfo);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so SMS are seen only while the service exists.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class PayCtrlBinder extends PayServiceStub implements IPayCtrlService {

        @Override
        public int getPayStatus() {
            synchronized (callbacks) {
                // The busy state is worked out from the callback count each time rather than
                // stored separately.
                return callbacks.isEmpty() ? 0 : 1;
            }
        }

        @Override
        public void registerCallback(IPayCtrlCallback callback) {
            synchronized (callbacks) {
                if (callback != null && !callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }

        @Override
        public void unregisterCallback(IPayCtrlCallback callback) {
            synchronized (callbacks) {
                callbacks.remove(callback);
            }
        }

        @Override
        public void registerCallback(ISmsServiceCallback callback) {
            synchronized (smsCallbacks) {
                smsCallbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(ISmsServiceCallback callback) {
            synchronized (smsCallbacks) {
                smsCallbacks.remove(callback);
            }
        }

        @Override
        public void doBackgroundPay() {
            // The service stops only when no payment is registered; otherwise it stays alive after
            // the client has left.
            if (getPayStatus() == 0) {
                stopSelf();
            }
        }
    }
}
