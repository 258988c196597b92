/*
 * Android Handler that forwards a String message payload to the remote pay service as the final
 * pay result; messages with any other payload are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.mellario.pay.services.SkyPayRemoteService;

/**
 * 处理三代支付(计费中心)发回的消息：obj为结果字符串，转给客户端并结束本次支付
 */
public class DispatchHandler extends Handler {

    final SkyPayRemoteService service;

    public DispatchHandler(SkyPayRemoteService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String) {
            try {
                // true marks the payment as finished; a RemoteException here is dropped, so
                // handleMessage never rethrows.
                SkyPayRemoteService.retPayResult(service, (String) msg.obj, true);
            } catch (RemoteException e) {
                // do nothing
            }
        }
    }
}
