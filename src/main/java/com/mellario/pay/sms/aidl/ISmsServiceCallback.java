/*
 * Binder interface through which an SMS service reports a send status and the resulting SmsInfo.
 */
package com.mellario.pay.sms.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import unnamed.SmsInfo;

public interface ISmsServiceCallback extends IInterface{
	public void retSmsSendStatus(int status) throws RemoteException;
	
	public void retSmsInfo(SmsInfo smsInfo) throws RemoteException;
	
}
