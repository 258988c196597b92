/*
 * Binder base for the part of the pay service that relays received SMS, through which SMS
 * callbacks are registered and unregistered. asInterface returns the binder itself only when that
 * object is a PayServiceStub, and null otherwise, including for a null binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.sms.aidl.ISmsServiceCallback;

/**
 * 支付服务(PayCtrlService)的Binder中转收到的短信的部分：登记的回调收到每条短信
 */
public abstract class PayServiceStub extends Binder {

    public static PayServiceStub asInterface(IBinder binder) {
        return binder instanceof PayServiceStub ? (PayServiceStub) binder : null;
    }

    public abstract void registerCallback(ISmsServiceCallback callback) throws RemoteException;

    public abstract void unregisterCallback(ISmsServiceCallback callback) throws RemoteException;
}
