package com.mellario.pay.sdk;

import android.os.RemoteException;

/**
 * SkyPayRemoteService回调客户端的接口
 */
public interface ISkyPayRemoteServiceCallback {

    /** 启动客户端的Activity，并带上一个附加值 */
    public void startActivity(String packageName, String className, String key, String value)
            throws RemoteException;

    /** 返回支付结果；isFinish为true时本次支付结束 */
    public void retPayResult(String payResultInfo, boolean isFinish) throws RemoteException;

    /** 在支付界面上显示标题、提示和按钮文字 */
    public void retUIInfo(String title, String hint, String btnText) throws RemoteException;
}
