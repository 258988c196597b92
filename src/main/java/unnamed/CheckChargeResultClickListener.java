/*
 * Click handler that sends the charge result query again, using the charge id from the card result
 * in PaymentState.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class CheckChargeResultClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // 如果结果查询请求已经发起
        if (outer.registerResultReceiver("check_charge_result_action")) {
            outer.intent = new Intent();
            // 再次发送“支付结果查询请求”
            outer.intent.putExtra("sky_charge_id_type", PaymentState.getCardResult()
                    .getSkyChargeId());
            // This action tag must match the receiver's filter, so that ResponseReceiver routes
            // the reply to handlePayResult.
            outer.intent.putExtra("action_tag", "check_charge_result_action");
            outer.intent.putExtra("request_type_tag", 1003);
            outer.navigator.send(outer.intent);
        }
    }

    CheckChargeResultClickListener(InputCardActivity outer) {
        this.outer = outer;
    }
    final InputCardActivity outer;
}
