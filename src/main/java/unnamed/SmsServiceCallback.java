/*
 * Binder base for SMS callbacks registered with the pay service; asBinder returns the object
 * itself, so the callback is handed over as a local Binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;

import com.mellario.pay.sms.aidl.ISmsServiceCallback;

/**
 * 在支付服务登记的短信回调
 */
public abstract class SmsServiceCallback extends Binder implements ISmsServiceCallback {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
