/*
 * Binds the bank card page to the remote pay service. On connect it stores the interface under
 * serviceLock and wakes the thread waiting to register the callback; on disconnect it clears the
 * reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PayServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // 当成功建立远程绑定时，唤醒等待注册回调的线程
        synchronized (outer.serviceLock) {
            outer.payService = PayServiceStub.asInterface(service);
            // 解除线程中的阻塞（如果注册线程没有先执行，则通知无效）
            outer.serviceLock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        outer.payService = null;
    }
    PayServiceConnection(InputBankCardInfoPage outer) {
        this.outer = outer;
    }
    final InputBankCardInfoPage outer;
}
