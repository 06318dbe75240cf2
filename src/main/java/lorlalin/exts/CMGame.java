/*
 * Wraps the GameInterface billing SDK for the game: init, music setting, the more-games page, SMS
 * billing and exit. initPay, onMenuMoreGame and pay post their SDK calls to the activity's UI
 * thread. Billing outcomes go to DDPurchase.payCallback as 1 for success, -1 for failure or 0 for
 * cancel. For main channel 5, the two exit methods split the work by sub-channel: exactly one of
 * them returns true, and on other channels both return false.
 */
package lorlalin.exts;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;

public class CMGame {

	public static final int MAIN_CHANNEL_ID = 5;

	/**
	 * Returns 1 or 0 from the SDK, or -1 when the SDK call throws, so callers can tell an unknown
	 * setting apart.
	 */
	public static int getMusicSetting() {
		int setting = -1;
		try {
			setting = GameInterface.isMusicEnabled() ? 1 : 0;
		} catch (Exception e) {
			Log.e("lorlalin.CMGame", "", e);
		}
		return setting;
	}

	public static void initPay() {
		// Service type SG skips SDK initialisation entirely.
		if (LorlalinAppInfo.isServiceType(LorlalinAppInfo.SERVICE_TYPE_SG)) {
			Log.i("lorlalin.CMGame", "initPay() is not for single game.");
			return;
		}

		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Log.i("lorlalin.CMGame", "initPay");
					GameInterface.initializeApp(LorlalinActivity.ddActivity);
				} catch (Exception e) {
					Log.e("lorlalin", "", e);
				}
			}
		});
	}

	public static void onMenuMoreGame(String menuName) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				GameInterface.viewMoreGames(LorlalinActivity.ddActivity);
			}
		});
	}

	public static int pay(final int payId, final String payTag, final String productCode) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A null or empty product code fails at once, without calling the SDK.
				if (productCode == null || productCode.length() == 0) {
					String errMsg = "支付失败，产品信息不完整。";
					Toast.makeText(LorlalinActivity.ddActivity, errMsg, Toast.LENGTH_SHORT).show();
					// notify error
					DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);// PAYRESULT_FAIL
				} else {
					GameInterface.doBilling(LorlalinActivity.ddActivity, 2, 2, productCode, payTag, new GameInterface.IPayCallback() {
						public void onResult(int resultCode, String billingIndex, Object obj) {
							// Any code other than 1 and 2 is reported as a cancel.
							switch (resultCode) {
							case 1: // 购买成功
								DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 1);// PAYRESULT_SUCCESS
								break;
							case 2:// 购买失败
								{
									String failMsg = "支付失败，请确认手机能正常发送短信后重试。";
									Toast.makeText(LorlalinActivity.ddActivity, failMsg, Toast.LENGTH_SHORT).show();
									// notify error
									DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);// PAYRESULT_FAIL
								}
								break;
							default:
								DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 0);// PAYRESULT_CANCELLED
								break;
							}
						}
					});
				}
			}
		});
		return 0;
	}

	/**
	 * Returns true only when the SDK exit dialog is shown, which needs main channel 5 and
	 * sub-channel 0. Confirming ends the process, and cancelling resumes the GL view.
	 */
	public static boolean exitApp() {
		if (LorlalinAppInfo.mainChannelIdForPSdk() == MAIN_CHANNEL_ID) {
			if (LorlalinAppInfo.subChannelIdForPSdk() == 0) {
				GameInterface.exit(LorlalinActivity.ddActivity, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						LorlalinActivity.terminateProcess();
					}

					public void onCancelExit() {
						LorlalinActivity.ddActivity.mGLSurfaceView.onResume();
					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * Covers the non-zero sub-channels of main channel 5 by calling the SDK's exit directly, with
	 * no dialog.
	 */
	public static boolean exitApp_() {
		if (LorlalinAppInfo.mainChannelIdForPSdk() == MAIN_CHANNEL_ID) {
			if (LorlalinAppInfo.subChannelIdForPSdk() != 0) {
				GameInterface.exitApp();
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a fixed image name for the more-games menu button.
	 */
	public static String getMenuMoreGame() {
		return "btn_moregame.png";
	}

	/**
	 * Instance variant that initializes on the caller's thread with the given activity and skips
	 * the SG service-type check.
	 */
	public void initPay(Activity activity) {
		Log.i("lorlalin.CMGame", "initPay");
		GameInterface.initializeApp(activity);
	}
}
