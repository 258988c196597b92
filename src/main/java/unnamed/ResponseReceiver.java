/*
 * Broadcast receiver for the card input page that forwards each server response to a handler
 * chosen by the broadcast action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

class ResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // 获取Response的引用
        ResponseInfo respons = (ResponseInfo) intent.getSerializableExtra("response_info_type");
        String action = intent.getAction();

        // 决定当前响应的类型是什么（需要处理的Action是哪一个？）
        if (action.equals("submitChargeAction")) {
            // Each action here matches a tag sent by this page: charge submit, result query and
            // main info request. Any other action is ignored.
            outer.handleCardResult(respons);
        } else if (action.equals("check_charge_result_action")) {
            outer.handlePayResult(respons);
        } else if (action.equals("mainInfoAction")) {
            outer.handleHelpResult(respons);//显示帮助类信息
        }
    }
    ResponseReceiver(InputCardActivity outer) {
        super();
        this.outer = outer;
    }
    final InputCardActivity outer;
}
