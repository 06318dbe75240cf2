// Stand-in for China Unicom's dcLoader billing SDK: no charge is made. A pay answers cancelled (3)
// unless a test's own answerNextPay call sets the next result code.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;
	public static final int PAY_CANCEL = 3;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultCode, int msgCode, String msg);
	}

	private static Utils instance;
	private static int nextAnswer = PAY_CANCEL;

	private boolean init;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public static void answerNextPay(int resultCode) {
		nextAnswer = resultCode;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		init = true;
		Log.i("Utils", "initSDK " + context.getPackageName());
	}

	public boolean isInit() {
		return init;
	}

	public void onPause(Context context) {
		Log.i("Utils", "onPause");
	}

	public void onResume(Context context) {
		Log.i("Utils", "onResume");
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		answer("pay " + paycode, paycode, listener);
	}

	public void payOnline(Context context, String paycode, String type, String orderId,
			UnipayPayResultListener listener) {
		answer("payOnline " + paycode + " " + orderId, paycode, listener);
	}

	private void answer(String request, String paycode, UnipayPayResultListener listener) {
		int answer = nextAnswer;
		nextAnswer = PAY_CANCEL;
		Log.i("Utils", request + " result " + answer);
		listener.PayResult(paycode, answer, 0, answer == PAY_FAILED ? "failed" : "");
	}
}
