/*
 * Background task that waits until the bank card page holds a bound pay service, then registers
 * the page's callback on it.
 */
package unnamed;

class CallbackRegistrar implements Runnable {
    @Override
    public void run()
    {
        // 在线程中阻塞对象锁，并到正常情况下完成解除阻塞状态的操作
        try {
            // Checking payService inside the lock means a service that bound earlier is not waited
            // for, since its notify would already be lost. Any exception, including an
            // interruption, is swallowed.
            synchronized (outer.serviceLock)
            {
                if (outer.payService == null)
                {
                    outer.serviceLock.wait();
                }
            }
            outer.payService.registerCallback(outer.callback);
        }
        catch (Exception e)
        {}
    }
    
    CallbackRegistrar(InputBankCardInfoPage outer) {
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
