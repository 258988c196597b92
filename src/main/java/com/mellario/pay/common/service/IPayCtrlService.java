/*
 * Contract of the pay control service: callers ask whether a payment is running, register or drop
 * its callbacks, and report leaving the foreground.
 */
package com.mellario.pay.common.service;

import android.os.RemoteException;

import unnamed.IPayCtrlCallback;

/**
 * 支付控制服务的接口：同一时间只有一笔短代支付在进行
 */
public interface IPayCtrlService {

    /** @return 0, 空闲; 1, 正在支付 */
    public int getPayStatus() throws RemoteException;

    /** 登记一笔正在进行的支付的回调 */
    public void registerCallback(IPayCtrlCallback callback) throws RemoteException;

    public void unregisterCallback(IPayCtrlCallback callback) throws RemoteException;

    /** 客户端已离开：没有支付在进行时服务随即结束 */
    public void doBackgroundPay() throws RemoteException;
}
