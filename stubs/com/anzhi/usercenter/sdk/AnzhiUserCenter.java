// Stand-in for the Anzhi user centre (sign-in and billing) SDK: no sign-in or charge is made. A pay
// is left with the back key ("GamePay", a cancel) unless a test's own answerNextPay call sets the
// result code of the next one (200 and 201 paid, others failed).
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

public class AnzhiUserCenter {
	public static final int PAY_BACK = 0;
	public static final int PAY_NO_APP_INFO = 402;

	private static AnzhiUserCenter instance;
	private static int nextAnswer = PAY_BACK;

	private CPInfo cpInfo;
	private KeybackCall keybackCall;
	private AnzhiCallback callback;

	public static AnzhiUserCenter getInstance() {
		if (instance == null) {
			instance = new AnzhiUserCenter();
		}
		return instance;
	}

	public static void answerNextPay(int code) {
		nextAnswer = code;
	}

	public void azinitSDK(Activity activity, CPInfo cpInfo, InitSDKCallback initCallback) {
		this.cpInfo = cpInfo;
		initCallback.ininSdkCallcack();
	}

	public void setOpendTestLog(boolean open) {
	}

	public void setKeybackCall(KeybackCall keybackCall) {
		this.keybackCall = keybackCall;
	}

	public void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	public void setActivityOrientation(int orientation) {
	}

	public void login(Activity activity, boolean auto) {
		Log.i("AnzhiUserCenter", "login");
	}

	public void gameOver(Activity activity) {
		Log.i("AnzhiUserCenter", "gameOver");
	}

	public void pay(Activity activity, int type, float price, String desc, String orderId) {
		int answer = cpInfo.isComplete() ? nextAnswer : PAY_NO_APP_INFO;
		nextAnswer = PAY_BACK;
		Log.i("AnzhiUserCenter", "pay " + price + " " + desc + " " + orderId + " code " + answer);
		if (answer == PAY_BACK) {
			keybackCall.KeybackCall("GamePay");
			return;
		}
		try {
			JSONObject result = new JSONObject();
			result.put("callback_key", "key_pay");
			result.put("code", answer);
			result.put("desc", answer == 200 || answer == 201 ? "" : "code " + answer);
			result.put("order_id", orderId);
			result.put("price", String.valueOf(price));
			result.put("time", String.valueOf(System.currentTimeMillis()));
			callback.onCallback(cpInfo, result.toString());
		} catch (Exception e) {
			Log.e("AnzhiUserCenter", "pay", e);
		}
	}
}
