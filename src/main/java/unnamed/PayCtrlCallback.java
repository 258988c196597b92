/*
 * Forwards the progress and result calls of IPayCtrlCallback to SkyPayRemoteService's static
 * methods for the stored service: retUIInfo passes the screen title, hint and button text, and
 * retPayResult passes the result string and whether paying is finished.
 */
package unnamed;

import android.os.RemoteException;

import com.mellario.pay.services.SkyPayRemoteService;

public class PayCtrlCallback implements IPayCtrlCallback {

    final SkyPayRemoteService service;

    public PayCtrlCallback(SkyPayRemoteService service) {
        this.service = service;
    }

    @Override
    public void retUIInfo(String title, String hint, String btnText) throws RemoteException {
        SkyPayRemoteService.retUIInfo(service, title, hint, btnText);
    }

    @Override
    public void retPayResult(String payResultInfo, boolean isFinish) throws RemoteException {
        SkyPayRemoteService.retPayResult(service, payResultInfo, isFinish);
    }
}
