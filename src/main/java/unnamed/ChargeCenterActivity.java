/*
 * Opens the charge center for one order. onCreate resets PaymentState and parses the order_info
 * extra into an AppInfo. It then registers a receiver for "enterChargeCenterAction" and sends
 * request type 1000 through PayApiClient while a loading dialog shows. handleResponse reads the
 * reply: when the order named a card type it opens that card's input page from a CardInfoMenu,
 * otherwise it opens MainMenuActivity from a MainMenu. A parse failure, a non-200 code or
 * incomplete data ends in an error alert, and that alert's dismiss listener decides what happens
 * next.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.MainMenu;

import java.util.Map;

/**
 * 进入充值中心：由订单信息建立本次支付的会话，向服务器请求首页，再显示主页；
 * 订单指定了卡(cardTypeIndex)时首页即为该卡的充值页
 */
public class ChargeCenterActivity extends PageLifecycle {

    /**
     * Host activity that supplies the intent, dialogs, receivers and views; the next page gets
     * this same instance.
     */
    BaseActivity activity = null;
    BroadcastReceiver mainInfoReceiver = null;
    /**
     * Raw cardTypeIndex from the order. Only whether it is non-null is tested, and that alone
     * chooses the card page over the main menu in handleResponse.
     */
    private String cardTypeIndex = null;

    public ChargeCenterActivity(BaseActivity parentView) {
        this.activity = parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything is stored, so the fields set below start from the reset state.
        PaymentState.reset();
        PaymentState.setCallbacks(this);

        String orderInfo = activity.getIntent().getStringExtra("order_info");
        Map<String, String> order = JsonUtil.parseOrderInfo(orderInfo);
        // Null for a missing or empty extra, or when any segment lacks a name before "=", e.g.
        // "orderId=7&price" fails.
        if (order == null) {
            activity.showAlertWithDismiss(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                SdkFacade.getResourceString("R.string.APP_INFO_ERROR_HINT"), new CloseOnDismissListener(this));
            return;
        }
        // Keys absent from the order leave the matching AppInfo field null; nothing here checks
        // for required fields.
        AppInfo appInfo = new AppInfo();
        appInfo.setOrderId(order.get("orderId"));
        appInfo.setProductName(order.get("productName"));
        appInfo.setMerchantId(order.get("merchantId"));
        appInfo.setMerchantSign(order.get("merchantSign"));
        appInfo.setSkyId(order.get("skyId"));
        appInfo.setAppId(order.get("appId"));
        appInfo.setToken(order.get("token"));
        appInfo.setNotifyAddress(order.get("notifyAddress"));
        appInfo.setPortalId(order.get("portalId"));
        appInfo.setPrice(order.get("price"));
        appInfo.setReserved1(order.get("reserved1"));
        appInfo.setReserved2(order.get("reserved2"));
        appInfo.setReserved3(order.get("reserved3"));
        PaymentState.setAppInfo(appInfo);
        // The whole raw order string becomes the session key.
        PaymentState.setSessionKey(orderInfo);
        cardTypeIndex = order.get("cardTypeIndex");

        mainInfoReceiver = new ServiceResponseReceiver(this);
        // Registered before the request goes out, so a fast reply is not broadcast before anyone
        // listens.
        activity.registerReceiver(mainInfoReceiver, new IntentFilter("enterChargeCenterAction"));
        // Cancelling the loading dialog goes to ExitOnCancelListener and dismissing it goes to
        // UnregisterOnDismissListener; both receive this page.
        activity.showLoading(SdkFacade.getResourceString("R.string.ENTER_CHARGE_CENTER_WAITING_HINT"), true,
            new ExitOnCancelListener(this), new UnregisterOnDismissListener(this));

        Intent intent = new Intent();
        intent.putExtra("action_tag", "enterChargeCenterAction");
        // The action tag matches the filter registered above; 1000 is the request type passed
        // along with it.
        intent.putExtra("request_type_tag", 1000);
        new PayApiClient(activity.getApplicationContext(), "[ChargeCenterActivity]").send(intent);
    }

    void handleResponse(ResponseInfo response) {
        // Any code other than 200 is a failure; the server's own tip is preferred over the generic
        // message.
        if (response.getMsgCode() != 200) {
            String msgTip = SdkFacade.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
            if (response.getMsgTip() != null) {
                msgTip = response.getMsgTip();
            }
            activity.showAlertWithDismiss(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), msgTip,
                new ServerErrorDismissListener(this));
            return;
        }
        if (cardTypeIndex != null) {
            CardInfoMenu cardMenu = (CardInfoMenu) JsonUtil.fromJson(response.getResponseData(),
                new PayCardInfoType(this).getType());
            // The card menu is used only when both card info and constraints came back; otherwise
            // control falls through to the data error alert at the end.
            if (cardMenu != null && cardMenu.getCardInfo() != null && cardMenu.getConstraints() != null) {
                activity.hideLoading();
                PaymentState.setCardInfoMenu(cardMenu);
                int cardIndex = cardMenu.getCardInfo().getCardIndex();
                // Card index 54 or 200 opens the bank card page; every other index opens
                // InputCardActivity.
                if ((cardIndex != 54) && (cardIndex != 200)) {
                    new InputCardActivity(activity).onCreate(null);
                } else {
                    new InputBankCardInfoPage(activity).onCreate(null);
                }
                return;
            }
        } else {
            // Needs a grid list of at least two entries; a list with one item is treated as bad
            // data.
            MainMenu menu = (MainMenu) JsonUtil.fromJson(response.getResponseData(), MainMenu.class);
            // 前两项为顶部按钮，其后为网格
            if (menu != null && menu.getGridList() != null && menu.getGridList().size() >= 2) {
                activity.hideLoading();
                // The menu's hint is copied onto the stored AppInfo before the main menu page
                // starts.
                PaymentState.getAppInfo().setAppHint(menu.getAppHint());
                PaymentState.setMainMenu(menu);
                new MainMenuActivity(activity).onCreate(null);
                return;
            }
        }
        // Reached when a 200 reply held no usable menu; DataErrorDismissListener finishes the host
        // activity on dismissal.
        activity.showAlertWithDismiss(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
            SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"), new DataErrorDismissListener(this));
    }
}
