/*
 * Callback through which an SMS payment reports UI text (title, hint, button label) and its result
 * string, with a flag that marks the final report.
 */
package unnamed;

import android.os.RemoteException;

/**
 * 一笔短代支付向SkyPayRemoteService报告进度与结果的回调
 */
public interface IPayCtrlCallback {

    public void retUIInfo(String title, String hint, String btnText) throws RemoteException;

    public void retPayResult(String payResultInfo, boolean isFinish) throws RemoteException;
}
