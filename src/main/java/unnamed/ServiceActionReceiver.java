/*
 * Broadcast receiver that controls CheckResultBackgroundService by action. The start action clears
 * the stop time and the stopped flag. The close action stamps the current time as the stop time,
 * sets the flag and stops checking. The charge-result action is passed to the service's
 * handleChargeResult, and any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.third.service.CheckResultBackgroundService;

public class ServiceActionReceiver extends BroadcastReceiver {
    final CheckResultBackgroundService service;

    public ServiceActionReceiver(CheckResultBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("start_action")) { // 开始工作
            CheckResultBackgroundService.setStopTime(service, 0);
            CheckResultBackgroundService.setStopped(service, false);
        } else if (intent.getAction().equals("close_action")) { // 停止工作
            CheckResultBackgroundService.setStopTime(service, System.currentTimeMillis());
            CheckResultBackgroundService.setStopped(service, true);
            CheckResultBackgroundService.stopChecking(service);
        } else if (intent.getAction().equals("notify_charge_result_action")) {
            service.handleChargeResult(context, intent);
        }
    }

}
