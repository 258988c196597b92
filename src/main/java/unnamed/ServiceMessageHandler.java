/*
 * Handler that runs one polling step of CheckResultBackgroundService on the given looper for each
 * message it receives. It checks the most recently added pending intent and removes it once
 * checkResult reports a result. It stops the service when the pending list is empty or the entry
 * is null, and otherwise schedules the next step 30 seconds later.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.third.service.CheckResultBackgroundService;

public final class ServiceMessageHandler extends Handler {

    final CheckResultBackgroundService service;

    public ServiceMessageHandler(CheckResultBackgroundService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // 待查询列表是否为空
        if (CheckResultBackgroundService.getPendingIntents(service).isEmpty() || CheckResultBackgroundService.getPendingIntents(service).size() == 0) {
            service.stopSelf();
            return;
        }

        int index = CheckResultBackgroundService.getPendingIntents(service).size();
        // 取出列表中最后一个
        Intent queryIntent = CheckResultBackgroundService.getPendingIntents(service).get(index - 1);
        if (queryIntent == null) {
            service.stopSelf();
            return;
        }

        // 检查是否已有结果
        if (CheckResultBackgroundService.checkResult(service, queryIntent)) {
            // 有结果时, 从列表中移除
            CheckResultBackgroundService.getPendingIntents(service).remove(index - 1);

            // 列表为空则停服
            if (CheckResultBackgroundService.getPendingIntents(service).isEmpty()) {
                service.stopSelf();
                return;
            }
        }

        // 继续下一次查询
        service.scheduleCheck(30 * 1000);
    }

}
