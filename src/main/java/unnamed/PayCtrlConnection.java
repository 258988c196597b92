/*
 * Stores the bound IPayCtrlService in SkyPayRemoteService when the connection comes up, wakes the
 * threads waiting on the service's lock, and clears the stored service on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.services.SkyPayRemoteService;

/**
 * 与PayCtrlService的连接：连上后唤醒等待它的线程
 */
public class PayCtrlConnection implements ServiceConnection {

    final SkyPayRemoteService service;

    public PayCtrlConnection(SkyPayRemoteService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Integer lock = SkyPayRemoteService.getLock(service);
        // The field is set and notifyAll called inside the same lock, so a thread waiting on that
        // lock finds the service already set once it wakes.
        synchronized (lock) {
            SkyPayRemoteService.setPayCtrlService(service, (IPayCtrlService) binder);
            lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // On disconnect the field is cleared without notifying anyone.
        SkyPayRemoteService.setPayCtrlService(service, null);
    }
}
