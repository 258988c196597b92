package unnamed;

import android.os.Binder;
import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;

/**
 * SkyPayRemoteService返回给客户端的Binder
 */
public abstract class RemoteStub extends Binder {

    /** 检查订单并开始支付，结果经callback返回 */
    public abstract void startPay(String orderInfo, ISkyPayRemoteServiceCallback callback)
            throws RemoteException;
}
