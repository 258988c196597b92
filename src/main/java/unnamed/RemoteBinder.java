/*
 * Starts a payment for a client: the callback and order string are stored on SkyPayRemoteService
 * first, then a new thread checks the order and either dispatches it to its pay method or returns
 * a finished result of msg_code=101 with the service's error code.
 */
package unnamed;

import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;
import com.mellario.pay.services.SkyPayRemoteService;

/**
 * SkyPayRemoteService的Binder：订单的检查与分发在工作线程中进行，不阻塞主线程
 */
public class RemoteBinder extends RemoteStub {

    final SkyPayRemoteService service;

    public RemoteBinder(SkyPayRemoteService service) {
        this.service = service;
    }

    @Override
    public void startPay(final String orderInfo, ISkyPayRemoteServiceCallback callback) {
        // These must be stored before the thread starts; SmsSendTask, for example, reads the order
        // back through getOrderInfo.
        SkyPayRemoteService.setCallback(callback);
        SkyPayRemoteService.setOrderInfo(service, orderInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SkyPayRemoteService.checkPayParams(service, orderInfo)) {
                        SkyPayRemoteService.dispatchPayMethod(service, orderInfo);
                    } else {
                        SkyPayRemoteService.retPayResult(service, "msg_code=101&error_code="
                                + SkyPayRemoteService.getErrorCode(service), true);
                    }
                } catch (RemoteException e) {
                    // do nothing
                }
            }
        }).start();
    }
}
