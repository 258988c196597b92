/*
 * Receives SDK payment results as messages, parses the result string into a key/value map, and
 * tells subclasses about success or failure. When it decides the payment screen should close, it
 * broadcasts PayActivity.EXIT_ACTION through the stored context.
 */
package com.selvalor.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public abstract class PayHandler extends Handler {
	protected Context context;

	// 请求返回的消息字段..交易状态,类型数字
	public static final String STRING_PAY_STATUS = "pay_status";
	// 请求返回的消息字段..错误码,类型数字
	public static final String STRING_ERROR_CODE = "error_code";
	// 请求返回的消息字段..消息码,类型数字
	public static final String STRING_MSG_CODE = "msg_code";
	// 请求返回的消息字段..价格,类型数字
	public static final String STRING_PAY_PRICE = "pay_price";

	public PayHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1000) {
			String retValue = (String) msg.obj;
			Map<String, String> map = new HashMap<String, String>();
			// Splitting on & and = alternates keys and values, so
			// msg_code=100&pay_status=102&pay_price=500 maps msg_code to 100, pay_status to 102
			// and pay_price to 500; limit -1 keeps empty trailing values.
			String[] strTempStr = retValue.split("&|=", -1);
			for (int i = 0; i < strTempStr.length; i = i + 2) {
				map.put(strTempStr[i], strTempStr[i + 1]);
			}

			boolean needFinishActivity = false;
			// Code 100 goes through the status checks; any other code closes the screen without
			// calling success or failed.
			if (Integer.parseInt(map.get(STRING_MSG_CODE)) == 100) {
				if (map.get(STRING_PAY_STATUS) != null) {
					int twStatus = Integer.parseInt(map.get(STRING_PAY_STATUS));
					int powerPrice = Integer.parseInt(map.get(STRING_PAY_PRICE));
					/*
					 * 状态 0、101、102 时关闭支付界面;
					 * 102 且价格大于0 表示成功; 101 且价格为0 表示失败
					 */
					if (twStatus == 0 || twStatus == 102 || twStatus == 101) {
						needFinishActivity = true;
					}
					// Status 102 with price 500 calls success, status 101 with price 0 calls
					// failed, and status 0 only closes the screen.
					if (twStatus == 102 && powerPrice > 0) {
						success();
					}
					if (twStatus == 101 && powerPrice == 0) {
						failed();
					}
				}
				if (needFinishActivity) {
					Intent intent = new Intent(PayActivity.EXIT_ACTION);
					context.sendBroadcast(intent);
				}
			} else {
				int errorCode = Integer.parseInt(map.get(STRING_ERROR_CODE));

				Intent intent = new Intent(PayActivity.EXIT_ACTION);
				context.sendBroadcast(intent);
			}
		}
	}

	public abstract void failed();

	public abstract void success();

}
