/*
 * Entry point for starting a payment from a client activity. init must run first to supply the
 * handler that receives results. startActivityAndPay then binds to SkyPayRemoteService, and once
 * the service connects, the per-payment PayConnection passes the order along with itself as the
 * callback. The service calls back to launch activities, change the pay screen text and report
 * results. Each result reaches the handler as message 1000, and a finishing result unbinds the
 * connection on the handler's thread. getSignature builds the MD5 signature for order fields.
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payjar.R;
import com.selvalor.pay.PayHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.RemoteStub;
import unnamed.SdkFacade;

/**
 * 支付入口：与SkyPayRemoteService绑定，把订单交给它，并把结果转给PayHandler
 */
public class SkyPayServer {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls share one
     * instance.
     */
    private static SkyPayServer instance = null;
    /**
     * Set by init; while null, startActivityAndPay returns 2 without binding.
     */
    private PayHandler payHandler = null;

    public static synchronized SkyPayServer getInstance() {
        if (instance == null) {
            instance = new SkyPayServer();
        }
        return instance;
    }

    public void init(PayHandler payHandler) {
        this.payHandler = payHandler;
    }

    /**
     * 用商户密钥对订单字段签名：name=value以&连接，再加上&key=密钥，取MD5的十六进制串
     *
     * @param key        商户密钥
     * @param nameValues 字段名与字段值，依次成对
     */
    public String getSignature(String key, Object... nameValues) {
        StringBuilder text = new StringBuilder();
        // Pairs are read two at a time, and an odd trailing element has no partner and is ignored.
        // For example, ("a", 1, "b", 2) with key k yields the text "a=1&b=2&key=k" before hashing.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            text.append(nameValues[i]).append('=').append(nameValues[i + 1]).append('&');
        }
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0..255, so it prints as exactly
                // two lowercase hex digits, giving a 32-character result.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Either failure returns null instead of throwing, so callers must check the result.
            return null;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 启动支付
     *
     * @return 0, 已交给支付服务; 2, 支付服务未初始化
     */
    public int startActivityAndPay(Activity activity, String orderInfo) {
        if (payHandler == null) {
            return 2;
        }
        // Binding uses the application context so the binding is not tied to the activity's
        // lifetime; the same context is used later to unbind.
        Context context = activity.getApplicationContext();
        SdkFacade.setContext(context);
        Intent intent = new Intent(context, SkyPayRemoteService.class);
        // Each call creates a new connection, so every payment has its own binding and callback
        // object.
        context.bindService(intent, new PayConnection(activity, orderInfo, payHandler),
                Context.BIND_AUTO_CREATE);
        return 0;
    }

    /**
     * 一次支付的服务连接，也是服务回调客户端的接口；支付结束前保持绑定
     */
    private static class PayConnection implements ServiceConnection, ISkyPayRemoteServiceCallback {
        private final Activity activity;
        private final String orderInfo;
        private final PayHandler payHandler;
        /**
         * Cleared on the first unbind so that a second finishing result does not unbind again.
         */
        private boolean bound = true;

        PayConnection(Activity activity, String orderInfo, PayHandler payHandler) {
            this.activity = activity;
            this.orderInfo = orderInfo;
            this.payHandler = payHandler;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Hands the order to the service with this connection as the callback; the binder is
            // cast to RemoteStub to reach startPay.
            try {
                ((RemoteStub) service).startPay(orderInfo, this);
            } catch (RemoteException e) {
                // do nothing
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void startActivity(String packageName, String className, String key, String value) {
            // Builds an explicit intent from the package and class names with one string extra,
            // and posts the launch to the activity's UI thread whatever thread this callback runs
            // on.
            final Intent intent = new Intent();
            intent.setClassName(packageName, className);
            intent.putExtra(key, value);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public void retPayResult(String payResultInfo, boolean isFinish) {
            // Every result, final or not, reaches the handler with what 1000 and the result string
            // as obj.
            payHandler.obtainMessage(1000, payResultInfo).sendToTarget();
            if (isFinish) {
                // The unbind is posted to the same handler, so it runs on that handler's thread
                // after the result message just queued.
                payHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bound) {
                            bound = false;
                            activity.getApplicationContext().unbindService(PayConnection.this);
                        }
                    }
                });
            }
        }

        @Override
        public void retUIInfo(final String title, final String hint, final String btnText) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each piece is applied only when it is given and the view exists in the
                    // current layout; the button is also made visible then.
                    if (title != null) {
                        activity.setTitle(title);
                    }
                    TextView hintView = (TextView) activity.findViewById(R.id.hint_textview);
                    if (hintView != null && hint != null) {
                        hintView.setText(hint);
                    }
                    Button button = (Button) activity.findViewById(R.id.confirmBtn);
                    if (button != null && btnText != null) {
                        button.setText(btnText);
                        button.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
