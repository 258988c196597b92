/*
 * Drives a card-payment input page inside a host BaseActivity. onCreate builds the screen from the
 * CardInfoMenu held in PaymentState: an amount grid, plus card-number and password fields that the
 * first card constraint shows or hides. The small listener classes read and write this object's
 * package-private fields, such as selectedAmount, the two inputs, resultReceiver and resultDialog.
 * Requests go out through PayApiClient after registerResultReceiver has registered a receiver and
 * shown a loading dialog. The handle*Result methods parse the replies, store them in PaymentState
 * and show a hint or result dialog, and onRestart and goBack tear the page down.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardConstraint;
import com.mellario.payment.android.model.third.CardInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.net.URLEncoder;
import java.util.List;

public class InputCardActivity extends PageLifecycle {
    private static Logger logger = Logger.getLogger("[InputCardInfoActivity]");

    private View  contentView;
    private HelpInfo helpInfo;
    /**
     * Set by showSubmitResult; DialogDismissClickListener dismisses it.
     */
    ResultDialog resultDialog = null;

    private TextView backButton = null;
    ImageView cardImage = null;
    private Button submitButton = null;
    private ImageDownloadTask imageLoadTask = null;
    /**
     * Created by initImageCache in onCreate; both loadCardImage and loadCachedImage need it.
     */
    FileCache imageCache = null;
    String imageUrl = null;
    /**
     * cardNumInput and cardPwdInput stay null when the first constraint gives that field no
     * length. validateCardInput and onRestart test them for null.
     */
    EditText cardNumInput = null;
    EditText cardPwdInput = null;
    private TextView titleText = null;
    private TextView bottomHintText = null;

    /**
     * Holds the most recent outgoing request or broadcast intent, and each sender overwrites it.
     */
    Intent intent = null;
    /**
     * Non-null only while registered. registerResultReceiver sets it, and ReceiverDismissListener
     * or onRestart unregisters it and clears the field.
     */
    BroadcastReceiver resultReceiver = null;
    Vibrator vibrator;

    /**
     * Read from PaymentState in onCreate, so PaymentState must already hold the menu when the page
     * is created.
     */
    CardInfoMenu cardInfoMenu = null;

    /**
     * Zero means no amount has been picked. AmountItemClickListener sets it, and validateCardInput
     * and CardNumFocusListener test it only when the card offers amounts.
     */
    int selectedAmount = 0;
    BaseActivity activity = null;
    PayApiClient navigator = null;

    private SubmitChargeClickListener submitListener;

    private GridView amountGrid = null;
    private AmountGridAdapter amountAdapter = null;

    /**
     * Only keeps the host; the views, the client and the listeners are all set up in onCreate.
     */
    public InputCardActivity(BaseActivity parent) {
        activity = parent;
    }

    /**
     * Registers a receiver filtered on mainInfoAction, then sends a request carrying the grid, the
     * same action tag and request type 1001. registerResultReceiver returns true on every call, so
     * the request is always sent.
     */
    void startMainInfoAction(Grid grid) {
        if ( registerResultReceiver("mainInfoAction") ) {
            intent = new Intent();
            intent.putExtra("grid_type", grid);
            intent.putExtra("action_tag", "mainInfoAction");
            intent.putExtra("request_type_tag", 1001);
            navigator.sendRequest(intent);
        }
    }

    /**
     * Turns a card-submit response into a stored CardResult. A non-200 code shows the server tip,
     * or a default, and returns false. An unparsable body shows the timeout hint and returns
     * false. Otherwise the session tag and the result are saved and the result dialog is shown.
     */
    boolean handleCardResult(ResponseInfo recvMsg) {
        if (recvMsg.getMsgCode() != 200) {
            String  msgTipInfo = SdkFacade.getResourceString(
                    "R.string.STRING_HINT_SERVER_RET_ERROR");
             if (recvMsg.getMsgTip() != null) {
                msgTipInfo = recvMsg.getMsgTip();
            }
            // Code 401 gets a modal alert; any other error code gets an inline hint over
            // contentView.
            if (recvMsg.getMsgCode() == 401) {
                activity.showAlert(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), msgTipInfo);
            } else {
                activity.showInputHint(contentView,
                                SdkFacade.getResourceId("R.drawable.sm_fail"),
                                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                                msgTipInfo);
            }
            return false;
        }

        String data = recvMsg.getResponseData();
        CardResultToken token = new CardResultToken(this);
        CardResult cardResult = (CardResult) JsonUtil.fromJson(data, token.getType());
        if (cardResult == null) {
            activity.showInputHint(contentView,
                            SdkFacade.getResourceId("R.drawable.sm_fail"),
                            SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                            SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
            return false;
        }
        String sessionTag;
        // Re-input yields msg_code=100&3rdpay_status=202&pay_price=0&skyChargeId=0. Otherwise the
        // tag carries status 201 and the result's charge id; for example, id 42 gives
        // ...&3rdpay_status=201&pay_price=0&skyChargeId=42.
        if (cardResult.isNeedReInput()) {
            sessionTag = new StringBuilder("msg_code=").append(100).toString();
            sessionTag = new StringBuilder(String.valueOf(sessionTag))
                            .append("&3rdpay_status=").toString();
            sessionTag = new StringBuilder(String.valueOf(sessionTag))
                            .append(202)
                            .append("&pay_price=0&skyChargeId=0").toString();
            PaymentState.setSessionTag(sessionTag);
        } else {
            sessionTag = new StringBuilder("msg_code=").append(100).toString();
            sessionTag = new StringBuilder(String.valueOf(sessionTag))
                            .append("&3rdpay_status=").toString();
            sessionTag = new StringBuilder(String.valueOf(sessionTag))
                            .append(201)
                            .append("&pay_price=0")
                            .append("&skyChargeId=")
                            .append(cardResult.getSkyChargeId()).toString();
            PaymentState.setSessionTag(sessionTag);
        }
        // Must come before showSubmitResult, which reads the result back from PaymentState and
        // would not otherwise see this one.
        PaymentState.setCardResult(cardResult);
        activity.hideLoading();
        showSubmitResult();
        return true;
    }
    
    /**
     * Uses the same error handling as handleCardResult. A parsed HelpInfo needs both a title and
     * data; it is then stored in PaymentState before HelpActivity is started.
     */
    boolean handleHelpResult(ResponseInfo recvMsg) {
        if (recvMsg.getMsgCode() != 200) {
            String  msgTipInfo = SdkFacade.getResourceString(
                    "R.string.STRING_HINT_SERVER_RET_ERROR");
             if (recvMsg.getMsgTip() != null) {
                msgTipInfo = recvMsg.getMsgTip();
            }
            if (recvMsg.getMsgCode() == 401) {
                activity.showAlert(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), msgTipInfo);
            } else {
                activity.showInputHint(contentView,
                                SdkFacade.getResourceId("R.drawable.sm_fail"),
                                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                                msgTipInfo);
            }
            return false;
        }
        String data = recvMsg.getResponseData();
        HelpInfoToken token = new HelpInfoToken(this);
        helpInfo = (HelpInfo) JsonUtil.fromJson(data, token.getType());
        if (helpInfo == null || helpInfo.getTitle() == null
                    || helpInfo.getData() == null) {
            activity.showInputHint(RootViewProvider.getRootView(),
                     SdkFacade.getResourceId("R.drawable.sm_fail"),
                     SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                     SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
            return false;
        }
        activity.hideLoading();
        PaymentState.setHelpInfo(helpInfo);
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Shows the outcome of a payment check. It returns false only for an error code or an
     * unparsable body; a failed payment still returns true once its hint is shown.
     */
    final boolean handlePayResult(ResponseInfo recvMsg) {
        if (recvMsg.getMsgCode() != 200) {
            String  msgTipInfo = SdkFacade.getResourceString(
                    "R.string.STRING_HINT_SERVER_RET_ERROR");
             if (recvMsg.getMsgTip() != null) {
                msgTipInfo = recvMsg.getMsgTip();
            }
            if (recvMsg.getMsgCode() == 401) {
                activity.showAlert(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"), msgTipInfo);
            } else {
                activity.showInputHint(RootViewProvider.getRootView(),
                                SdkFacade.getResourceId("R.drawable.sm_fail"),
                                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                                msgTipInfo);
            }
            return false;
        }

        String title = SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE");
        String desc = SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT");
        boolean isSuccess = false;

        String data = recvMsg.getResponseData();
        PayResultToken token = new PayResultToken(this);
        PayResultInfo result = (PayResultInfo) JsonUtil.fromJson(data, token.getType());
        if (result == null) {
            activity.showInputHint(RootViewProvider.getRootView(),
                             SdkFacade.getResourceId("R.drawable.sm_fail"),
                             SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                             SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
            return false;
        }

        if (result != null) {
            String status = result.getStatus();
            title = status;
            // The success session tag uses status 203 with the real amount and the charge id. For
            // example, amount 1000 and id 42 give
            // ...&3rdpay_status=203&pay_price=1000&skyChargeId=42.
            if(result.isSuccess()) {
                String sessionTag = new StringBuilder("msg_code=").append(100).toString();
                sessionTag = new StringBuilder(String.valueOf(sessionTag))
                                .append("&3rdpay_status=").toString();
                sessionTag = new StringBuilder(String.valueOf(sessionTag))
                                .append(203)
                                .append("&pay_price=")
                                .append(result.getRealAmount())
                                .append("&skyChargeId=")
                                .append(result.getSkyChargeId()).toString();
                PaymentState.setSessionTag(sessionTag);
                isSuccess = true;
                // getRealAmount is divided by 100f for display, so 1000 shows as 10.0.
                desc = "指易付提醒您：本次已成功充值 " + result.getRealAmount() / 100f + "元";
            } else {
                // On failure, a non-empty remark is shown in preference to the status text.
                if (result.getRemark() != null && result.getRemark().length() != 0) {
                    desc = "指易付提醒您：" + result.getRemark();
                } else {
                    desc = "指易付提醒您：" + status;
                }
            }
        }

        // Icon order: success first, then statusCode 1 as a warning, and any other code as a
        // failure.
        int imageId;
        if (isSuccess) {
            imageId = SdkFacade.getResourceId("R.drawable.sm_succes");
        } else if (result.getStatusCode() == 1) {
            imageId = SdkFacade.getResourceId("R.drawable.sm_warning");
        } else {
            imageId = SdkFacade.getResourceId("R.drawable.sm_fail");
        }

        activity.showInputHint(RootViewProvider.getRootView(),
                         imageId,
                         title,
                         desc);
        return true;
    }

    /**
     * Builds the result dialog from the stored CardResult. Re-input builds a failure dialog whose
     * dismiss button keeps the page open. Success builds a success dialog that finishes the page
     * when dismissed, and starts the background result check.
     */
    private void showSubmitResult() {
        activity.hideLoading();
        CardResult cardResult = PaymentState.getCardResult();
        if (cardResult.isNeedReInput()) {
            resultDialog = (ResultDialog) DialogFactory.createFailureDialog(activity,
                                SdkFacade.getResourceString("R.string.SUBMIT_FAILED"),
                                "失败原因：" + cardResult.getTip() + "\n "
                                + "如有疑问，请致电支付客服专线：0000-55550100",
                                new CardIndexClickListener(this),
                                new DialogDismissClickListener(this));
        } else {
            resultDialog = (ResultDialog) DialogFactory.createSuccessDialog(activity,
                         SdkFacade.getResourceString("R.string.SUBMIT_SUCCESS"),
                         cardResult.getTip(),
                         new CheckChargeResultClickListener(this),
                         new DialogDismissClickListener(this));
            resultDialog.setOnDismissListener(new ResultDismissListener(this));
            startResultService();
        }
    }

    /**
     * Broadcasts start_action first, then starts CheckResultBackgroundService with the app info
     * and the stored result's charge id as extras.
     */
    private void startResultService() {
        intent = new Intent();
        intent.setAction("start_action");
        activity.sendBroadcast(intent);

        intent = new Intent();
        intent.putExtra("app_info_type", PaymentState.getAppInfo());
        CardResult cardResult = PaymentState.getCardResult();
        intent.putExtra("sky_charge_id_type",
                         cardResult.getSkyChargeId());
        intent.setClass(activity, CheckResultBackgroundService.class);
        activity.startService(intent);
    }

    /**
     * Creates a new ResponseReceiver for the given action and shows the loading dialog. Dismissing
     * that dialog runs ReceiverDismissListener, which unregisters this receiver. Returns true on
     * every call.
     */
    boolean registerResultReceiver(String actionTag) {
        resultReceiver = new ResponseReceiver(this);
        IntentFilter filter = new IntentFilter(actionTag);
        activity.registerReceiver(resultReceiver, filter);
        activity.showLoading(SdkFacade.getResourceString("R.string.GET_DATA_WAITING_HINT"),
                false,
                null,
                new ReceiverDismissListener(this));
        return true;
    }

    /**
     * Checks the form before submit and shows a single warning hint on failure. The checks run in
     * order: an amount is chosen, then the present fields are non-empty, then the lengths match. A
     * hidden field, whose input is null, passes every test.
     */
    final boolean validateCardInput() {
        String errorMessage = null;
        List<CardConstraint> cardConstraintList = cardInfoMenu.getConstraints();
        // hide soft input
        InputMethodManager immgr =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through whichever input is attached to a window, trying the card
        // number first.
        if (immgr.isActive()) {
            if (cardNumInput != null && cardNumInput.getWindowToken() != null) {
                immgr.hideSoftInputFromWindow(cardNumInput.getWindowToken(), 0);
            } else if (cardPwdInput != null && cardPwdInput.getWindowToken() != null) {
                immgr.hideSoftInputFromWindow(cardPwdInput.getWindowToken(), 0);
            }
        }

        String cardNum = null;
        if (cardNumInput != null) {
            cardNum = cardNumInput.getText().toString();
            cardNum = cardNum.replace(" ", "");
        }
        String cardPwd = null;
        if (cardPwdInput != null) {
            cardPwd = cardPwdInput.getText().toString();
            cardPwd = cardPwd.replace(" ", "");
        }
        // An amount is required only when the card lists some.
        if (cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && this.selectedAmount == 0) {
            errorMessage = SdkFacade.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT");
        } else if ((cardNum == null || cardNum.length() != 0) && 
                (cardPwd == null || cardPwd.length() != 0)) {
            // input is valid as soon as one constraint matches; otherwise the last mismatch is reported
            if (cardConstraintList == null || cardConstraintList.size() == 0) {
                // no constraint: the page asks for no card input
                return true;
            }
            // Example with constraints 16/6 and 19/8, a 19-digit number and a 6-character
            // password: the first constraint sets the card-length error. The second matches the
            // number but not the password, so the password hint with length 6 is what is shown.
            for (CardConstraint limit : cardConstraintList) {
                if (cardNum == null || limit.getNumLen() == 0 
                        || cardNum.length() == limit.getNumLen()) {
                    if (cardPwd == null || limit.getPwdLen() == 0
                            ||cardPwd.length() == limit.getPwdLen()) {
                        return true;
                    }
                    errorMessage = new StringBuilder(
                            SdkFacade.getResourceString(
                                    "R.string.INPUT_WRONG_PASSWORD_LENTH_ERROR_HINT"))
                                    .append("\n")
                                    .append("当前密码长度为：")
                                    .append(cardPwd.length())
                                    .toString();
                } else {
                    errorMessage = new StringBuilder(
                            SdkFacade.getResourceString(
                                    "R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT"))
                                    .append("\n")
                                    .append("当前卡号长度为：")
                                    .append(cardNum.length())
                                    .toString();
                }
            }
        } else {
            errorMessage = SdkFacade.getResourceString("R.string.INPUT_NULL_ERROR_HINT");
        }
        // Reached only with a message set, since every passing path has already returned true.
        activity.showInputHint(contentView,
                SdkFacade.getResourceId("R.drawable.sm_warning"),
                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                errorMessage);
        return false;
    }

    /**
     * Starts a download only when there is a URL and no cached file named by its URL-encoded form.
     * Returns true when a download was started.
     */
    private boolean loadCardImage() {
        if (imageUrl != null) {
            String rawFilename = URLEncoder.encode(imageUrl);
            if ( !imageCache.exists("Android/data/com.mellario.pay/res/" + rawFilename) ) {
                imageLoadTask = new ImageDownloadTask(this);
                imageLoadTask.execute(new String[]{imageUrl});
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before any image lookup, as onCreate does.
     */
    private void initImageCache() {
        imageCache = new FileCache(activity.getApplicationContext());
        imageCache.createDir("Android/data/com.mellario.pay/res/");
    }

    /**
     * Returns the cached bitmap for a URL. It returns null when the URL is null, nothing is cached
     * or decoding fails.
     */
    Bitmap loadCachedImage(String imageUrl) {
        Bitmap image = null;
        String rawFilename = null;
        if (imageUrl != null) {
            rawFilename = URLEncoder.encode(imageUrl);
        }
        if (rawFilename != null)  {
            if (imageCache.exists("Android/data/com.mellario.pay/res/" + rawFilename)) {
                image = SdkFacade.loadBitmap(imageCache, 
                                "Android/data/com.mellario.pay/res/", rawFilename, false);
                // An undecodable cache file is deleted, so the loadCardImage call that follows in
                // onCreate finds no file and downloads the image again.
                if (image == null) {
                    imageCache.getFile("Android/data/com.mellario.pay/res/" 
                                    + rawFilename).delete();
                }
            }
        }
        return image;
    }

    /**
     * Builds the page. The menu is read from PaymentState and the image cache is created before
     * any view is filled, because the texts, image, grid and fields all come from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PaymentState.setCallbacks(this);
        navigator = new PayApiClient(activity.getApplicationContext(),
                "[InputCardInfoActivity]");
        cardInfoMenu = PaymentState.getCardInfoMenu();

        initImageCache();
        activity.setContentView(
                        SdkFacade.getResourceId("R.layout.main_sm_input_card"));

        View layout = activity.findViewById(
                        SdkFacade.getResourceId("R.id.main_input_card_ll"));
        Display display = activity.getWindowManager().getDefaultDisplay();
        int scrWidth = display.getWidth();
        int scrHeight = display.getHeight();
        // The root layout is sized to the whole display, with 15 dp padding at the sides and 32 dp
        // at the top and bottom.
        layout.setLayoutParams(new FrameLayout.LayoutParams(scrWidth, scrHeight));
        layout.setPadding(DisplayUtil.dpToPx(activity, 15.0F), 
                        DisplayUtil.dpToPx(activity, 32.0F),
                        DisplayUtil.dpToPx(activity, 15.0F),
                        DisplayUtil.dpToPx(activity, 32.0F));

        contentView = activity.findViewById(
                        SdkFacade.getResourceId("R.id.main_input_card"));

        submitButton = (Button) activity.findViewById(
                        SdkFacade.getResourceId("R.id.btn_submit"));
        this.backButton = (TextView) activity.findViewById(
                        SdkFacade.getResourceId("R.id.back_button"));
         titleText = (TextView) activity.findViewById(
                        SdkFacade.getResourceId("R.id.text_card_hint"));
        // The title and the bottom tip are rendered as HTML.
        if (cardInfoMenu.getTitle() != null) {
            titleText.setText(Html.fromHtml(cardInfoMenu.getTitle()));
        }
        bottomHintText = (TextView) activity.findViewById(SdkFacade.getResourceId("R.id.text_card_hint_buttom"));
        if (cardInfoMenu.getTip2() != null) {
            bottomHintText.setText(Html.fromHtml(cardInfoMenu.getTip2()));
        }
        cardImage = (ImageView) activity.findViewById(
                                SdkFacade.getResourceId("R.id.img_card_hint"));
        imageUrl = cardInfoMenu.getCardInfo().getSmallImageUrl();
        Bitmap cachedImage = loadCachedImage(imageUrl);
        if (cachedImage != null) {
            cardImage.setImageBitmap(cachedImage);
            Animation scaleAnim = AnimationUtils.loadAnimation(activity,
                            SdkFacade.getResourceId("R.anim.sm_image_scale"));
            cardImage.startAnimation(scaleAnim);
        } else {
            loadCardImage();
        }
        // With no amounts, the amount section is hidden and selectedAmount stays 0, which the
        // amount checks then ignore.
        if (cardInfoMenu.getCardInfo().getAmountItems().size() == 0) {
            LinearLayout amountSln = (LinearLayout) activity.findViewById(
                            SdkFacade.getResourceId("R.id.Spinner_ll"));
            amountSln.setVisibility(View.GONE);
        } else {
            amountGrid = (GridView) activity.findViewById(
                            SdkFacade.getResourceId("R.id.input_card_gridview"));
            amountAdapter = new AmountGridAdapter(this,
                            cardInfoMenu.getAmountMapList().size());
            amountGrid.setAdapter(amountAdapter);
            amountGrid.setOnItemClickListener(new AmountItemClickListener(this));

            Configuration cfgInfo = activity.getResources().getConfiguration();
            if (cfgInfo.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape padding shrinks as the amount count grows: 5 amounts give (11 - 5) *
                // 15 = 90 px per side, and 11 or more give none.
                int gap = (11 - cardInfoMenu.getAmountMapList().size()) * 15;
                if (gap > 0) {
                    amountGrid.setPadding(gap, 0, gap, 0);
                }
                // Landscape uses at most 7 columns, and fewer amounts fit on one row; for example,
                // 5 amounts give 5 columns.
                if ((cardInfoMenu.getAmountMapList().size() / 7) >= 1) {
                    amountGrid.setNumColumns(7);
                } else {
                    amountGrid.setNumColumns(cardInfoMenu.getAmountMapList().size());
                }
            } else if (cfgInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait caps the columns at 4; other orientations keep the layout's own column
                // count.
                if ((cardInfoMenu.getAmountMapList().size() / 4) >= 1) {
                    amountGrid.setNumColumns(4);
                } else {
                    amountGrid.setNumColumns(cardInfoMenu.getAmountMapList().size());
                }
            }
        }

        // Only the first constraint decides which fields appear, while validateCardInput checks
        // the lengths against all constraints.
        List<CardConstraint> cardConstraintList = cardInfoMenu.getConstraints();
        CardConstraint firstCardConstraint = null;
        if (cardConstraintList != null && cardConstraintList.size() > 0) {
            firstCardConstraint = cardConstraintList.get(0);
        }
        CardInfo cardInfo = cardInfoMenu.getCardInfo();
        // A missing constraint or a non-positive card length hides the number row and leaves
        // cardNumInput null.
        if (firstCardConstraint == null || firstCardConstraint.getNumLen() <= 0) {
            LinearLayout cardINumInputLn = (LinearLayout) 
                            activity.findViewById(SdkFacade.getResourceId("R.id.Card_num_ll"));
            cardINumInputLn.setVisibility(View.GONE);
        } else {
            cardNumInput = (EditText) activity.findViewById(SdkFacade.getResourceId("R.id.edt_card_num"));
            if (cardInfo.getTip("cardNumTip", null) != null) {
                cardNumInput.setHint(cardInfo.getTip("cardNumTip", null));
            }
            cardNumInput.setOnFocusChangeListener(new CardNumFocusListener(this));
            cardNumInput.addTextChangedListener(new CardNumTextWatcher(this));
        }

        if (firstCardConstraint == null || firstCardConstraint.getPwdLen() <= 0) {
            LinearLayout cardInputPswLn = (LinearLayout) activity.findViewById(
                            SdkFacade.getResourceId("R.id.Card_psw_ll"));
            cardInputPswLn.setVisibility(View.GONE);
        } else {
            cardPwdInput = (EditText) activity.findViewById(SdkFacade.getResourceId("R.id.edt_card_psw"));
            if (cardInfo.getTip("cardPwdTip", null) != null) {
                cardPwdInput.setHint(cardInfo.getTip("cardPwdTip", null));
            }
            // The password field gets the same grouping watcher but no focus listener.
            cardPwdInput.addTextChangedListener(new CardNumTextWatcher(this));
        }

        submitListener = new SubmitChargeClickListener(this);
        submitButton.setOnClickListener(this.submitListener);

        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Serves both as a lifecycle callback and as goBack's cleanup. It drops the receiver, hides
     * the loading dialog and the keyboard, then broadcasts close_action.
     */
    @Override
    public void onRestart() {
        // Unregister broadcast receive
        if (resultReceiver != null) {
            activity.unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        activity.hideLoading();
        InputMethodManager immgr =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (immgr.isActive()) {
            if (cardNumInput != null && cardNumInput.getWindowToken() != null) {
                immgr.hideSoftInputFromWindow(cardNumInput.getWindowToken(), 0);
            } else if (cardPwdInput != null && cardPwdInput.getWindowToken() != null) {
                immgr.hideSoftInputFromWindow(cardPwdInput.getWindowToken(), 0);
            }
        }
        Intent intent = new Intent();
        intent.setAction("close_action");
        activity.sendBroadcast(intent);
    }

    final void goBack() {
        onRestart();
        // With no session count and a main menu available, the main menu page is rebuilt in the
        // same host activity; otherwise the host finishes.
        if (PaymentState.getSessionCount() == 0 && PaymentState.getMainMenu() != null) {
            new MainMenuActivity(activity).onCreate(null);
        } else {
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
        }
        // Returns true for every key, so all key events stop here, not only back.
        return true;
    }
    
}
