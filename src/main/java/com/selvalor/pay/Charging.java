/*
 * Starts a payment. It initializes the SkyPayServer singleton with the caller's handler, which
 * receives the results, then opens PayActivity with the price and fixed order fields. Because
 * orderString is empty, PayActivity builds and signs its own order.
 */
package com.selvalor.pay;

import android.content.Context;
import android.content.Intent;

import com.mellario.pay.sdk.SkyPayServer;

public class Charging {
	

	public static void pay(Context context, int paymoney,PayHandler mHandler) {
		SkyPayServer mSkyPayServer = SkyPayServer.getInstance();
		mSkyPayServer.init(mHandler);

		String payMethod = "sms";
		String skyId = "YOUR_SKY_ID";// 接口需求字段。金豆ID
		String symid = "YOUR_SYSTEM_ID";
		String token = null;//第三方服务需求字段...备用
		String orderDesc = "用户名：***；金豆余额：1000；1元等于100金豆";
		String cardTypeIdx = null;
		String channelId = "market01";
		String orderString = "";
		
		Intent mPayIntent = new Intent(context, PayActivity.class);
		// The price is sent as text, so 100 becomes "100", which PayActivity reads with
		// getStringExtra.
		mPayIntent.putExtra("price", paymoney+"");
		mPayIntent.putExtra("payMethod", payMethod);
		mPayIntent.putExtra("skyId", skyId);
		mPayIntent.putExtra("token",token);
		mPayIntent.putExtra("orderDesc", orderDesc);
		mPayIntent.putExtra("systemId", symid);
		mPayIntent.putExtra("orderInfo", orderString);
		mPayIntent.putExtra("cardTypeIndex", cardTypeIdx);
		mPayIntent.putExtra("channelId", channelId);
		context.startActivity(mPayIntent);
	}

}
