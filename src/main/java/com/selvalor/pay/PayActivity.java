/*
 * Screen that launches the SDK payment. onCreate reads the order extras, signs a fixed set of
 * merchant and order fields with the merchant key, and builds an ampersand-separated key=value
 * order string. If the caller passed its own orderInfo longer than four characters, that is used
 * instead. The activity stays open with hidden buttons and ignores Back until a broadcast with
 * EXIT_ACTION from PayHandler finishes it. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.selvalor.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.payjar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayActivity extends Activity {

	/**
	 * Action shared with PayHandler; apart from the uninitialized case below, its broadcast is the
	 * only way this activity closes.
	 */
	public static final String EXIT_ACTION = "exit_ation";

	/**
	 * =========================sm sdk pay===========================
	 */
	// sm sdk
	public static final String ORDER_INFO = "orderInfo";

	/**
	 * Parameter names used both as signature inputs and as keys in the order string.
	 */
	public static final String ORDER_INFO_PAY_METHOD = "payMethod";
	public static final String ORDER_INFO_NOTIFY_ADDRESS = "notifyAddress";
	public static final String ORDER_INFO_PRODUCT_NAME = "productName";
	public static final String ORDER_INFO_ORDER_ID = "orderId";
	public static final String ORDER_INFO_PRICE = "price";
	public static final String ORDER_INFO_RESERVED1 = "reserved1";
	public static final String ORDER_INFO_RESERVED2 = "reserved2";
	public static final String ORDER_INFO_RESERVED3 = "reserved3";
	public static final String ORDER_INFO_ORDER_DESC = "orderDesc";
	public static final String ORDER_INFO_TOKEN = "token";
	public static final String ORDER_INFO_SKY_ID = "skyId";
	public static final String ORDER_INFO_SYSTEM_ID = "systemId";
	public static final String ORDER_INFO_CHANNEL_ID = "channelId";

	public static final String ORDER_INFO_APP_ID = "appId";
	public static final String ORDER_INFO_APP_VER = "appVersion";
	public static final String ORDER_INFO_APP_NAME = "appName";
	public static final String ORDER_INFO_PAY_TYPE = "payType";
	public static final String ORDER_INFO_MERCHANT_ID = "merchantId";
	public static final String ORDER_INFO_MERCHANT_SIGN = "merchantSign";
	public static final String ORDER_INFO_PORTAL_ID = "portalId";
	public static final String ORDER_INFO_CARD_TYPE_INDEX = "cardTypeIndex";
	public static final String ORDER_INFO_TEST_ENV = "testEnvironment";

	private Button mConfirmBtn = null;
	private Button mCancelBtn = null;

	private SkyPayServer mSkyPayServer = null;

	private ExitBroadcastReceiver mExitBroadcastReceiver = null;

	private void initView() {
		mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
		mCancelBtn = (Button) findViewById(R.id.cancelBtn);

		// Both buttons are hidden and get no listeners here, so the user cannot confirm or cancel
		// from this layout.
		mConfirmBtn.setVisibility(Button.INVISIBLE);
		mCancelBtn.setVisibility(Button.INVISIBLE);
	}

	private void registerExitBroadcastReceiver() {
		mExitBroadcastReceiver = new ExitBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_ACTION);
		// Registered once per onCreate and unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(mExitBroadcastReceiver, intentFilter);
	}

	private class ExitBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets the result handler, which holds only a Context, end this activity.
			finish();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sm_main);
		initView();

		registerExitBroadcastReceiver();
		// Extras come from Charging.pay; cardTypeIndex and channelId are added to the order only
		// when non-null.
		String reqPrice = getIntent().getStringExtra("price");
		String skyId = getIntent().getStringExtra("skyId");
		String token = getIntent().getStringExtra("token");
		String orderDesc = getIntent().getStringExtra("orderDesc");
		String cardTypeIndex = getIntent().getStringExtra("cardTypeIndex");
		String channelId = getIntent().getStringExtra("channelId");
		String orderInfo = getIntent().getStringExtra("orderInfo");

		mSkyPayServer = SkyPayServer.getInstance();
		/*
		 * 以下分别为生成表达式和获取表达式的方法,第一个参数为商户密钥
		 */
		String key = "YOUR_MERCHANT_KEY";
		String merchantId = "YOUR_MERCHANT_ID";
		String appId = "YOUR_APP_ID";
		String systemId = "YOUR_SYSTEM_ID";
		String paymethod = "sms";
		// The order id is elapsedRealtime milliseconds as text, for example "120000" two minutes
		// after boot; the count restarts from zero after a reboot.
		String orderNumber = SystemClock.elapsedRealtime() + "";
		String notifyAddr = "http://203.0.113.10:10019";// 接口需求字段。服务器的地址加端口
		String appName = "DemoGame";
		int appVersion = 1400;

		String notifyAddressEncode = null;
		try {
			// If encoding throws, the variable stays null, and the concatenation below writes the
			// text null into the order.
			notifyAddressEncode = URLEncoder.encode(notifyAddr, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		// Signs key/value pairs that also appear in the order string. Pay type and the reserved
		// fields are the fixed strings 0, 1, 2 and 3, and appVersion is passed as an int.
		String sig = mSkyPayServer.getSignature(key, ORDER_INFO_MERCHANT_ID,
				merchantId, ORDER_INFO_APP_ID, appId,
				ORDER_INFO_NOTIFY_ADDRESS, notifyAddressEncode,
				ORDER_INFO_APP_NAME, appName, ORDER_INFO_APP_VER, appVersion,
				ORDER_INFO_PAY_TYPE, "0", ORDER_INFO_PRICE, reqPrice,
				ORDER_INFO_ORDER_ID, orderNumber, ORDER_INFO_RESERVED1, "1",
				ORDER_INFO_RESERVED2, "2", ORDER_INFO_RESERVED3, "3");

		Log.i("log.i", "sig:" + sig);

		// Gives appId=...&appName=DemoGame&appVersion=1400&... ending in systemId. merchantSign
		// carries the signature, while payMethod and systemId are sent but are not among the
		// signed fields.
		String orderString = ORDER_INFO_APP_ID + "=" + appId + "&"
				+ ORDER_INFO_APP_NAME + "=" + appName + "&"
				+ ORDER_INFO_APP_VER + "=" + appVersion + "&"
				+ ORDER_INFO_MERCHANT_ID + "=" + merchantId + "&"
				+ ORDER_INFO_MERCHANT_SIGN + "=" + sig + "&"
				+ ORDER_INFO_PAY_TYPE + "=" + "0" + "&" + ORDER_INFO_ORDER_ID
				+ "=" + orderNumber + "&" + ORDER_INFO_PAY_METHOD + "="
				+ paymethod + "&" + ORDER_INFO_NOTIFY_ADDRESS + "="
				+ notifyAddressEncode + "&" + ORDER_INFO_PRICE + "="
				+ reqPrice + "&" + ORDER_INFO_RESERVED1 + "=" + "1" + "&"
				+ ORDER_INFO_RESERVED2 + "=" + "2" + "&" + ORDER_INFO_RESERVED3
				+ "=" + "3" + "&" + ORDER_INFO_SYSTEM_ID + "=" + systemId;

		// Product name, description, token and skyId are appended only when the pay method is 3rd.
		if ("3rd".equals(paymethod)) {
			orderString += "&" + ORDER_INFO_PRODUCT_NAME + "=" + "金豆";
			orderString += "&" + ORDER_INFO_ORDER_DESC + "=" + orderDesc;
			orderString += "&" + ORDER_INFO_TOKEN + "=" + token;
			orderString += "&" + ORDER_INFO_SKY_ID + "=" + skyId;
		}
		if (cardTypeIndex != null) {
			orderString += "&" + ORDER_INFO_CARD_TYPE_INDEX + "="
					+ cardTypeIndex;
		}
		if (channelId != null) {
			orderString += "&" + ORDER_INFO_CHANNEL_ID + "=" + channelId;
		}

		int nRet = 0;
		// A caller-supplied order longer than four characters replaces the built one; Charging
		// passes an empty string, so the built order is used.
		if (orderInfo != null && orderInfo.length() > 4) {
			nRet = mSkyPayServer.startActivityAndPay(this, orderInfo);
		} else {
			nRet = mSkyPayServer.startActivityAndPay(this, orderString);
		}
		// 2: 支付服务未初始化
		if (nRet != 0 && 2 == nRet) {
			Toast.makeText(this, "未初始化", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave mid-payment; only EXIT_ACTION or the
		// uninitialized case finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
