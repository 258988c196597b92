/*
 * Bank card recharge page. onCreate reads the CardInfoMenu from PaymentState, binds
 * PayCtrlService, builds the amount radio buttons and wires the back, get-code and submit buttons.
 * Both server actions go through sendOrder, which registers a receiver for the action tag, shows a
 * loading dialog and sends a CardOrder through PayApiClient. handleResponse then branches on the
 * reply's action: a validated card shows a success hint, while a submitted order shows a
 * ResultDialog and, on success, starts CheckResultBackgroundService. release undoes the receiver,
 * the callback and the binding; goBack and onDestroy both call it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardOrder;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.ValidateResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 银行卡充值页(卡索引54或200)：选金额、输入卡号后获取验证码(服务器校验卡并发出验证码短信)，
 * 收到的验证码短信经支付服务的短信回调填入，再提交订单
 */
public class InputBankCardInfoPage extends PageLifecycle
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    BaseActivity activity = null;
    CardInfoMenu cardInfoMenu = null;
    /**
     * Amount taken from the checked radio button's tag; 0 means none chosen, which checkInput
     * rejects when amounts are offered.
     */
    int amount = 0;
    EditText cardNumEdit = null;
    TextView smsCodeText = null;
    Vibrator vibrator;
    /**
     * Last result dialog; reinput dismisses it, so it must be set before the retry button can
     * fire.
     */
    ResultDialog dialog = null;
    /**
     * Receiver from the latest sendOrder; release unregisters it.
     */
    BroadcastReceiver receiver = null;

    // 支付服务与短信回调
    final Object serviceLock = new Object();
    /**
     * Stays null until it is assigned elsewhere; release unregisters the callback only when it is
     * set.
     */
    PayServiceStub payService = null;
    final SmsServiceCallback callback = new SmsInfoListener(this);
    /**
     * Keywords from the card's "smsKeywords" tip; the list stays empty when that tip is missing.
     */
    List<String> smsKeywords = new ArrayList<String>();
    /**
     * reinput resets this to null and clears the code field.
     */
    String smsCode = null;

    /**
     * Non-null only while bound; release nulls it, so a second release does not unbind again.
     */
    private ServiceConnection connection = null;
    private View contentView = null;
    private PayApiClient navigator = null;

    public InputBankCardInfoPage(BaseActivity parent) {
        activity = parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PaymentState.setCallbacks(this);
        navigator = new PayApiClient(activity.getApplicationContext(), "[InputBankCardInfoPage]");
        cardInfoMenu = PaymentState.getCardInfoMenu();
        // A tip of "a, b" yields ["a", " b"] because pieces are not trimmed; Arrays.asList gives a
        // fixed-size list that cannot grow later.
        String keywords = cardInfoMenu.getCardInfo().getTip("smsKeywords", null);
        if (keywords != null) {
            smsKeywords = Arrays.asList(keywords.split(","));
        }
        connection = new PayServiceConnection(this);
        // BIND_AUTO_CREATE starts the service if needed; release must undo this binding.
        activity.bindService(new Intent(activity, PayCtrlService.class), connection, Context.BIND_AUTO_CREATE);
        // CallbackRegistrar runs on its own thread, so onCreate does not wait for it.
        new Thread(new CallbackRegistrar(this)).start();

        activity.setContentView(SdkFacade.getResourceId("R.layout.main_sm_input_bankcard"));
        contentView = activity.findViewById(SdkFacade.getResourceId("R.id.main_input_bankcard"));
        // The title is HTML and is applied only when present; otherwise the layout's own text
        // stays.
        if (cardInfoMenu.getTitle() != null) {
            ((TextView) activity.findViewById(SdkFacade.getResourceId("R.id.text_card_hint")))
                    .setText(Html.fromHtml(cardInfoMenu.getTitle()));
        }
        RadioGroup amountGroup = (RadioGroup) activity.findViewById(SdkFacade.getResourceId("R.id.amount_group"));
        // One radio button per offered amount, e.g. 100 shows "100元" and carries Integer 100 as
        // its tag for onCheckedChanged.
        for (Integer item : cardInfoMenu.getAmountMapList()) {
            RadioButton button = new RadioButton(activity);
            button.setText(item + "元");
            button.setTag(item);
            amountGroup.addView(button);
        }
        amountGroup.setOnCheckedChangeListener(this);
        cardNumEdit = (EditText) activity.findViewById(SdkFacade.getResourceId("R.id.edt_card_num"));
        cardNumEdit.setOnFocusChangeListener(new BankCardNumFocusListener(this));
        smsCodeText = (TextView) activity.findViewById(SdkFacade.getResourceId("R.id.edt_sms_code"));
        activity.findViewById(SdkFacade.getResourceId("R.id.back_button")).setOnClickListener(this);
        activity.findViewById(SdkFacade.getResourceId("R.id.btn_get_code")).setOnClickListener(this);
        activity.findViewById(SdkFacade.getResourceId("R.id.btn_submit")).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads back the Integer tag set in onCreate, so every button in the group must carry one.
        amount = (Integer) group.findViewById(checkedId).getTag();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == SdkFacade.getResourceId("R.id.back_button")) {
            goBack();
        } else if (id == SdkFacade.getResourceId("R.id.btn_get_code")) {
            // Getting a code needs the amount and card number but not the code itself.
            if (checkInput(false)) {
                sendOrder(1004, "validateCardAction");
            }
        } else if (checkInput(true)) {
            // Any other clicked view counts as submit, which also requires the SMS code.
            sendOrder(1002, "submitChargeAction");
        }
    }

    /** @return 金额、卡号(15至19位)与(提交时)验证码都已输入 */
    private boolean checkInput(boolean withCode) {
        // Spaces are removed before counting, e.g. "6222 0000 0000 0000" counts 16 digits and
        // passes.
        String cardNum = cardNumEdit.getText().toString().replace(" ", "");
        String errorMessage = null;
        // Checks run in this order and stop at the first failure; the amount check applies only
        // when the menu offers amounts.
        if (cardInfoMenu.getAmountMapList().size() != 0 && amount == 0) {
            errorMessage = SdkFacade.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT");
        } else if (cardNum.length() == 0) {
            errorMessage = SdkFacade.getResourceString("R.string.INPUT_NULL_CARD_ERROR_HINT");
        } else if (cardNum.length() > 19 || cardNum.length() < 15) {
            // The message ends with the actual length, e.g. a 14-digit entry appends "14位".
            errorMessage = SdkFacade.getResourceString("R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT")
                    + cardNum.length() + "位";
        } else if (withCode && smsCodeText.getText().toString().trim().length() == 0) {
            errorMessage = SdkFacade.getResourceString("R.string.INPUT_NULL_CONFIRM_INFO_ERROR_HINT");
        } else {
            return true;
        }
        // Every failed check shows one warning hint on the content view and returns false.
        activity.showInputHint(contentView, SdkFacade.getResourceId("R.drawable.sm_warning"),
                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), errorMessage);
        return false;
    }

    private void sendOrder(int requestType, String actionTag) {
        // A fresh receiver for each request passes the broadcast's action and ResponseInfo to
        // handleResponse, which branches on that action.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleResponse(intent.getAction(), (ResponseInfo) intent.getSerializableExtra("response_info_type"));
            }
        };
        // Filtered on the action tag, so each receiver hears only replies to its own action. It is
        // registered before sending so the reply is not missed.
        activity.registerReceiver(receiver, new IntentFilter(actionTag));
        // The loading dialog cannot be cancelled; its dismissal goes to
        // ReceiverUnregisterOnDismissListener.
        activity.showLoading(SdkFacade.getResourceString("R.string.GET_DATA_WAITING_HINT"), false, null,
                new ReceiverUnregisterOnDismissListener(this));

        CardOrder order = new CardOrder();
        order.setCardIndex(cardInfoMenu.getCardInfo().getCardIndex());
        order.setCardAmount(amount);
        // The same space-stripped number that checkInput validated.
        order.setCardNum(cardNumEdit.getText().toString().replace(" ", ""));
        // The SMS code travels in the password field; for a validate request it may still be
        // empty.
        order.setCardPasswd(smsCodeText.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("card_order_type", order);
        intent.putExtra("action_tag", actionTag);
        intent.putExtra("request_type_tag", requestType);
        navigator.send(intent);
    }

    private void handleResponse(String action, ResponseInfo response) {
        String errorMessage = response.getMsgTip();
        // Any code other than 200 shows the server tip, or a generic error when there is none.
        if (response.getMsgCode() != 200) {
            if (errorMessage == null) {
                errorMessage = SdkFacade.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
            }
        } else if (action.equals("validateCardAction")) {
            ValidateResult result = (ValidateResult) JsonUtil.fromJson(response.getResponseData(),
                    new ValidateResultType(this).getType());
            errorMessage = result == null ? SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT")
                    : result.getTip();
            // Only a parsed, successful validation returns early with a success hint. An unparsed
            // result shows the timeout message, and a failed one shows its own tip.
            if (result != null && result.isSuccess()) {
                activity.showInputHint(contentView, SdkFacade.getResourceId("R.drawable.sm_succes"),
                        SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), result.getTip());
                return;
            }
        } else {
            CardResult cardResult = (CardResult) JsonUtil.fromJson(response.getResponseData(),
                    new CardResultTypeToken(this).getType());
            // Any parsed CardResult goes to showSubmitResult, whether it reports success or asks
            // for re-entry; only an unparsed body falls to the timeout message.
            if (cardResult != null) {
                showSubmitResult(cardResult);
                return;
            }
            errorMessage = SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT");
        }
        // Shared failure hint for every remaining path, using the message chosen above.
        activity.showInputHint(contentView, SdkFacade.getResourceId("R.drawable.sm_fail"),
                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), errorMessage);
    }

    private void showSubmitResult(CardResult cardResult) {
        activity.hideLoading();
        PaymentState.setCardResult(cardResult);
        // On re-entry the session tag records status 202 with price and charge id 0, and the
        // failure dialog gets no help button, only retry.
        if (cardResult.isNeedReInput()) {
            PaymentState.setSessionTag("msg_code=100&3rdpay_status=202&pay_price=0&skyChargeId=0");
            dialog = (ResultDialog) DialogFactory.createFailureDialog(activity,
                    SdkFacade.getResourceString("R.string.SUBMIT_FAILED"),
                    "失败原因：" + cardResult.getTip(), null, new RetryClickListener(this));
        } else {
            // On success the tag carries the server's charge id, e.g. id 88 ends the tag with
            // "skyChargeId=88".
            PaymentState.setSessionTag("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId="
                    + cardResult.getSkyChargeId());
            dialog = (ResultDialog) DialogFactory.createSuccessDialog(activity,
                    SdkFacade.getResourceString("R.string.SUBMIT_SUCCESS"), cardResult.getTip(),
                    null, new ConfirmClickListener(this));
            // Dismissing the success dialog hands off to FinishActivityOnDismissListener.
            dialog.setOnDismissListener(new FinishActivityOnDismissListener(this));

            // The "start_action" broadcast is sent before the background check service starts with
            // the app info and charge id.
            activity.sendBroadcast(new Intent("start_action"));
            Intent intent = new Intent(activity, CheckResultBackgroundService.class);
            intent.putExtra("app_info_type", PaymentState.getAppInfo());
            intent.putExtra("sky_charge_id_type", cardResult.getSkyChargeId());
            activity.startService(intent);
        }
    }

    /** 关闭结果对话框，重新输入验证码 */
    void reinput() {
        // dialog is non-null only after showSubmitResult has shown one, so reinput must come after
        // that.
        dialog.dismiss();
        smsCode = null;
        smsCodeText.setText("");
    }

    /** 注销应答的接收与短信回调，断开支付服务 */
    private void release() {
        // Each part is nulled after it is undone, so a second call (goBack, then onDestroy) skips
        // what was already released.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        if (connection != null) {
            try {
                if (payService != null) {
                    // A RemoteException here is ignored so that the unbind below still runs.
                    payService.unregisterCallback(callback);
                }
            } catch (RemoteException e) {
                // do nothing
            }
            activity.unbindService(connection);
            connection = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    private void goBack() {
        release();
        // Returns to the main menu when PaymentState holds one; otherwise the host activity
        // finishes.
        if (PaymentState.getMainMenu() != null) {
            new MainMenuActivity(activity).onCreate(null);
        } else {
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returns true for every key, so all key events are reported as handled; only Back
        // triggers an action.
        return true;
    }
}
