/*
 * Bridges the Anzhi user-centre SDK to the game's purchase flow. initPay configures the SDK on the
 * UI thread, its init callback marks it ready and starts login, and pay forwards a purchase once
 * the SDK is ready. Results come back through two listeners and go to DDPurchase.payCallback as 1
 * for success, -1 for failure or 0 for cancel. The pay id and tag travel inside the order id so
 * the result listener can rebuild them, while pendingPayId and pendingPayTag serve the back-key
 * case, where only a key name is reported.
 */
package lorlalin.exts;

import android.util.Log;
import android.widget.Toast;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Anzhi {
	public static final int MAIN_CHANNEL_ID = 8;
	static AnzhiUserCenter userCenter;

	/**
	 * Set only by the init callback. Until then, pay rejects every request with a failure.
	 */
	static boolean sdkReady = false;

	/**
	 * Non-zero while a payment is open. The result and back-key listeners reset it after
	 * reporting, so the back key reports a cancel at most once per pay call.
	 */
	static int pendingPayId = 0;
	static String pendingPayTag;

	static InitSDKCallback initSdkCallback = new InitSDKCallback() {
		@Override
		public void ininSdkCallcack() {
			sdkReady = true;
			userCenter.login(LorlalinActivity.ddActivity, true);
		}
	};

	static KeybackCall keyBackCallback = new KeybackCall() {

		@Override
		public void KeybackCall(String st) {
			Log.i("lorlalin.Anzhi", "st===========" + st);
			// Only the "GamePay" key name, in any case, with a payment open counts as a cancel.
			// Other key names are just logged.
			if ("GamePay".equalsIgnoreCase(st) && pendingPayId != 0) {
				DDPurchase.payCallback(DDPurchase.ACTION_SMS, pendingPayId, pendingPayTag, 0);// PAYRESULT_CANCELLED
				pendingPayId = 0;// one time of callback
			}
		}
	};

	static AnzhiCallback payResultCallback = new AnzhiCallback() {

		@Override
		public void onCallback(CPInfo cpInfo, String result) {
			Log.i("lorlalin.Anzhi", "result " + result);
			try {
				JSONObject object = new JSONObject(result);
				String key = object.optString("callback_key");
				if ("key_pay".equals(key)) {
					int code = object.optInt("code");
					String desc = object.optString("desc");
					String orderId = object.optString("order_id");
					String price = object.optString("price");
					String time = object.optString("time");

					// order id is "<payId>_<payTag>"
					String payTag = null;
					int payId = 0;
					// Splits at the first underscore, so "12_gold_pack" gives payId 12 and tag
					// "gold_pack". With no underscore, or one at index 0, payId stays 0 and
					// nothing is reported to DDPurchase.
					int p = orderId.indexOf('_');
					if (p > 0) {
						payId = Integer.parseInt(orderId.substring(0, p));
						payTag = orderId.substring(p + 1);
					}

					// Codes 200 and 201 count as paid. Any other code shows the SDK's desc text
					// and reports a failure.
					if (code == 200 || code == 201) {
						String buySucessMsg = "支付成功 " + "\n订单号: " + orderId + "\n金额: " + price + "\n时间: " + time;
						Toast.makeText(LorlalinActivity.ddActivity, buySucessMsg, Toast.LENGTH_SHORT).show();
						if (payId > 0) {
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 1);// PAYRESULT_SUCCESS
							pendingPayId = 0;// one time of callback
						}
					} else {
						Toast.makeText(LorlalinActivity.ddActivity, desc, Toast.LENGTH_SHORT).show();
						if (payId > 0) {
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);// PAYRESULT_FAIL;
							pendingPayId = 0;// one time of callback
						}
					}
				} else if ("key_logout".equals(key)) {
					// 注销回调
				} else if ("key_login".equals(key)) {
					int code = object.optInt("code");
					String sid = object.optString("sid");
					String loginUid = object.optString("uid");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public static void initPay(final String appKey, final String appSecret) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("lorlalin", "Anzhi.initPay, Appkey = " + appKey);
					CPInfo cpInfo = new CPInfo();
					cpInfo.setAppKey(appKey);
					cpInfo.setSecret(appSecret);
					cpInfo.setChannel("AnZhi");
					cpInfo.setGameName(LorlalinActivity.getAppName());
					userCenter = AnzhiUserCenter.getInstance();
					userCenter.azinitSDK(LorlalinActivity.ddActivity, cpInfo, initSdkCallback);
					userCenter.setOpendTestLog(true);
					userCenter.setKeybackCall(keyBackCallback);
					userCenter.setCallback(payResultCallback);
					userCenter.setActivityOrientation(0);
				} catch (Exception e) {
					Log.e("lorlalin", "", e);
				}}
		});
	}

	public static void onActivityDestroy() {
		// Only the build for this channel calls gameOver. userCenter is set only by initPay, so
		// initPay must have run first.
		if (LorlalinAppInfo.mainChannelIdForPSdk() == MAIN_CHANNEL_ID) {
			userCenter.gameOver(LorlalinActivity.ddActivity);
		}
	}

	/**
	 * Returns 0 at once. The outcome reaches DDPurchase.payCallback later, either from the UI
	 * thread or from an SDK listener.
	 */
	public static int pay(final int payId, final String payName, final String payTag, final int price) {// price - 分
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (userCenter != null && sdkReady) {
					if (price <= 0) {
						String errMsg = "支付失败，产品信息不完整。";
						Toast.makeText(LorlalinActivity.ddActivity, errMsg, Toast.LENGTH_SHORT).show();
						// notify error
						DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);// PAYRESULT_FAIL
					} else {
						pendingPayId = payId;// set as pending, when callback, set it to 0 (one time)
						pendingPayTag = payTag;
						// Converts fen to yuan as a float, so 600 becomes 6.0. The order id is
						// payId, an underscore and payTag, which the result listener splits apart
						// again.
						userCenter.pay(LorlalinActivity.ddActivity, 0, price / 100.0f, payName, payId + "_" + payTag);
					}
				} else {
					String errMsg = "支付准备中，请稍后再试。";
					Toast.makeText(LorlalinActivity.ddActivity, errMsg, Toast.LENGTH_SHORT).show();
					// notify error
					DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);// PAYRESULT_FAIL
				}
			}
		});
		return 0;
	}
}
