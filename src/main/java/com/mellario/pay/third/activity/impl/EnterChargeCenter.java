/*
 * Activity hosting the charge center, whose pages ChargeCenterActivity runs inside this one
 * window. Each lifecycle step and key press goes to the current page held in PaymentState, if
 * there is one, and a key the page does not consume gets default handling. On destroy it sends the
 * session result to PaymentState's handler as message 0, using a fixed status-204, zero-price
 * string when no charge was submitted.
 */
package com.mellario.pay.third.activity.impl;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.mellario.pay.third.activity.base.BaseActivity;

import unnamed.ChargeCenterActivity;
import unnamed.PageLifecycle;
import unnamed.PaymentState;
import unnamed.RootViewProvider;

/**
 * 充值中心(由SkyPayRemoteService经客户端启动，extra order_info为订单信息)：
 * 依次显示的页面都在本界面中，生命周期转给PaymentState中的当前页面；
 * 结束时把本次支付的结果交给支付服务
 */
public class EnterChargeCenter extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RootViewProvider.setActivity(this);
        new ChargeCenterActivity(this).onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PageLifecycle page = PaymentState.getCallbacks();
        if (page != null && page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // On the way up the page is told after the superclass runs; on the way down (pause, stop,
        // destroy) it is told before.
        super.onStart();
        if (PaymentState.getCallbacks() != null) {
            PaymentState.getCallbacks().onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (PaymentState.getCallbacks() != null) {
            PaymentState.getCallbacks().onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PaymentState.getCallbacks() != null) {
            PaymentState.getCallbacks().onResume();
        }
    }

    @Override
    protected void onPause() {
        if (PaymentState.getCallbacks() != null) {
            PaymentState.getCallbacks().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (PaymentState.getCallbacks() != null) {
            PaymentState.getCallbacks().onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (PaymentState.getCallbacks() != null) {
            PaymentState.getCallbacks().onDestroy();
        }
        // The result is sent from onDestroy, so it goes out once for each activity instance,
        // whatever ends it.
        Handler handler = PaymentState.getHandler();
        if (handler != null) {
            String result = PaymentState.getSessionTag();
            if (result == null) { // 未提交充值
                result = "msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId=0";
            }
            handler.obtainMessage(0, result).sendToTarget();
        }
        super.onDestroy();
    }
}
