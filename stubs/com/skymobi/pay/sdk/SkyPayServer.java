// Stand-in for the SkyMobi pay SDK: no charge is made. An order missing its merchant, app, pay
// point or price fails; a complete one answers cancelled unless a test's own answerNextPay call
// sets the next status.
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SkyPayServer {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_CANCEL = 1;
	public static final int PAY_ORDER_INCOMPLETE = 2;

	public interface PayListener {
		void onPayResult(int status, String orderId);
	}

	private static SkyPayServer instance;
	private static int nextAnswer = PAY_CANCEL;

	public static SkyPayServer getInstance() {
		if (instance == null) {
			instance = new SkyPayServer();
		}
		return instance;
	}

	public static void answerNextPay(int status) {
		nextAnswer = status;
	}

	public void startActivityAndPay(Activity activity, String orderInfo, PayListener listener) {
		Map<String, String> order = new HashMap<String, String>();
		for (String field : orderInfo.split("&")) {
			int p = field.indexOf('=');
			if (p > 0) {
				order.put(field.substring(0, p), field.substring(p + 1));
			}
		}
		int answer = nextAnswer;
		nextAnswer = PAY_CANCEL;
		for (String key : new String[] { "merchantId", "merchantPasswd", "appId", "payPointNum", "price" }) {
			String value = order.get(key);
			if (value == null || value.length() == 0 || "null".equals(value)) {
				answer = PAY_ORDER_INCOMPLETE;
			}
		}
		Log.i("SkyPayServer", "pay " + orderInfo + " status " + answer);
		listener.onPayResult(answer, order.get("orderId"));
	}
}
