/*
 * Broadcast receiver that passes each server response, carried as the response_info_type extra, to
 * the charge center page's handleResponse.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

class ServiceResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ResponseInfo response = (ResponseInfo) intent.getSerializableExtra("response_info_type");

        // 操作SDK中的对应视图来显示响应的界面内容
        outer.handleResponse(response);
    }
    ServiceResponseReceiver(ChargeCenterActivity outer) {
        super();
        this.outer = outer;
    }
    final ChargeCenterActivity outer;
}
