/*
 * Submits a card charge order. Once validateCardInput passes and registerResultReceiver returns
 * true, it builds a CardOrder from the selected amount, the card index and the typed number and
 * password. The order is sent with request type 1002 and action submitChargeAction, whose reply
 * ResponseReceiver routes to handleCardResult.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mellario.payment.android.model.third.CardOrder;

import java.util.Map;

class SubmitChargeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (outer.validateCardInput()) {
            // 如果支付请求已经发起
            if (outer.registerResultReceiver("submitChargeAction")) {
                outer.intent = new Intent();
                int cardIndex = outer.cardInfoMenu.getCardInfo().getCardIndex();

                // 设置要发给服务器端的卡订单类型
                CardOrder order = new CardOrder();
                order.setCardAmount(outer.selectedAmount);
                order.setCardIndex(cardIndex);

                // Card index 51 also carries the order description and product name, parsed from
                // the session key.
                if (outer.cardInfoMenu.getCardInfo().getCardIndex() == 51) {
                    Map<String, String> tempMap = JsonUtil.parseOrderInfo(PaymentState.getSessionKey());
                    order.setPaymentExt1(tempMap.get("orderDesc"));
                    order.setPaymentExt2(tempMap.get("productName"));
                }

                // Either input field may be absent for a card type. Spaces are stripped from what
                // was typed, so "1234 5678" is sent as "12345678".
                if (outer.cardNumInput != null) {
                    order.setCardNum(outer.cardNumInput.getText().toString().replace(" ", ""));
                }
                if (outer.cardPwdInput != null) {
                    order.setCardPasswd(outer.cardPwdInput.getText().toString().replace(" ", ""));
                }
                outer.intent.putExtra("card_order_type", order);
                outer.intent.putExtra("action_tag", "submitChargeAction");
                outer.intent.putExtra("request_type_tag", 1002);
                outer.navigator.send(outer.intent);
            }
        }
    }
    SubmitChargeClickListener(InputCardActivity outer) {
        this.outer = outer;
    }
    final InputCardActivity outer;
}
