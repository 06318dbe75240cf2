/*
 * Wraps the EgamePay SDK for main channel ids 1 and 2. Activity create, pause and resume also
 * drive UMeng, and EgamePay.init runs when the activity is created. Payments go through two entry
 * points: payForNG pays by price and payX pays by tools alias. Menu, exit and pay calls to the SDK
 * are posted to the UI thread. The pay listeners map cancel, failure and success to 0, -1 and 1
 * through DDPurchase.payCallback. A fixed set of channelIds gets no more-game entry. exitApp shows
 * the SDK's exit dialog, resuming the GL view on cancel or ending the process on exit.
 */
package lorlalin.exts;

import android.content.Context;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;

import java.util.HashMap;
import java.util.Map;

public class EGame {
	/**
	 * Both ids route to this class; DDPurchase uses them as adjacent case labels.
	 */
	public static final int MAIN_CHANNEL_ID_1 = 1;
	public static final int MAIN_CHANNEL_ID_2 = 2;
	
	/**
	 * Returns true only for channelId 2005, 2119, 2120 or 2121. getMenuMoreGame and onMenuMoreGame
	 * use it to turn the more-game entry off for those channels.
	 */
	public static boolean isBaidu() {
		switch (LorlalinAppInfo.channelId) {
		case 2005:
		case 2119:
		case 2120:
		case 2121:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * EgamePay.init is called only here, so payX and payForNG depend on the activity having been
	 * created first.
	 */
	public static void onActivityCreate(LorlalinActivity ddActivity) {
		UMeng.onActivityCreate(ddActivity);
		EgamePay.init(ddActivity);
	}
	
	public static void onActivityPause(LorlalinActivity ddActivity) {
		UMeng.onActivityPause(ddActivity);
	}
	
	public static void onActivityResume(LorlalinActivity ddActivity) {
		UMeng.onActivityResume(ddActivity);
	}
	
	/**
	 * Empty. DDPurchase.onApplicationCreate still calls it for ids 1 and 2.
	 */
	public static void onApplicationCreate(Context context) {
	}
	
	/**
	 * Returns an empty string for the channels matched by isBaidu(), otherwise the button image
	 * name.
	 */
	public static String getMenuMoreGame() {
		return isBaidu() ? "" : "btn_moregame.png";
	}

	/**
	 * Does nothing for channels where isBaidu() is true. Otherwise it opens the SDK's more-game
	 * screen on the UI thread.
	 */
	public static void onMenuMoreGame(String appkey) {
		if (!isBaidu()) {
			LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            EgamePay.moreGame(LorlalinActivity.ddActivity);
	            }
			});
		}
	}
	
	/**
	 * Returns true once the exit dialog has been queued, which means the SDK drives the exit. It
	 * returns false on any other main channel and leaves exiting to the caller.
	 */
	public static boolean exitApp() {
		if (LorlalinAppInfo.mainChannelIdForPSdk() == MAIN_CHANNEL_ID_1 || LorlalinAppInfo.mainChannelIdForPSdk() == MAIN_CHANNEL_ID_2) {
			LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// On cancel the game's GL surface view is resumed. On exit
	            	// LorlalinActivity.terminateProcess ends the process.
	            	EgamePay.exit(LorlalinActivity.ddActivity, new EgameExitListener() {
						@Override
	                    public void cancel() {
	                        LorlalinActivity.ddActivity.mGLSurfaceView.onResume();
	                    }

	                    @Override
	                    public void exit() {
							LorlalinActivity.terminateProcess();
	                    }
	                });
			   }
			});
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * DDPurchase passes amount / 100 as price, so an amount of 250 arrives as 2 and is sent as the
	 * toolsPrice string "2". payInfo goes out as cpParams, and the callbacks report payInfo as the
	 * order string.
	 */
	public static int payForNG(final int action, final String order, final String payInfo, final int price) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> payParams = new HashMap<String, String>();
				//支付渠道商传送的支付价格
				payParams.put("toolsPrice", "" + price);
				//CP自定义参数
				payParams.put("cpParams", payInfo);
				EgamePay.pay(LorlalinActivity.ddActivity, payParams, new EgamePayListener() {
					@Override
					public void payCancel(Map<String, String> payParams) {
						DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, payInfo, 0);
					}
					@Override
					public void payFailed(Map<String, String> payParams, int errorInt) {
						// On failure payCallback is queued first, then a toast shows the SDK error
						// code.
						DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, payInfo, -1);
						Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u624b\u673a\u80fd\u6b63\u5e38\u53d1\u9001\u77ed\u4fe1\u540e\u91cd\u8bd5\u3002(\u5931\u8d25\u4ee3\u7801:" + errorInt + ")", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void paySuccess(Map<String, String> payParams) {
						DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, payInfo, 1);
					}
				});
			}
		});
		
		return 0;
	}

	/**
	 * DDPurchase passes its payInfo as order. toolsAlias comes from a key such as c1_code or
	 * c1x_code.
	 */
	public static int payX(final int action, final String order, final String toolsAlias) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty alias fails at once with -1 and a toast, without reaching the
				// SDK.
				if (toolsAlias == null || toolsAlias.length() == 0) {
					Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u4ea7\u54c1\u4fe1\u606f\u4e0d\u5b8c\u6574\u3002", Toast.LENGTH_SHORT).show();
					DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, -1);
				} else {
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put("toolsAlias", toolsAlias);
					EgamePay.pay(LorlalinActivity.ddActivity, payParams, new EgamePayListener() {
						@Override
						public void payCancel(Map<String, String> payParams) {
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, 0);
						}
						@Override
						public void payFailed(Map<String, String> payParams,
								int errorInt) {
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, -1);
							Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u624b\u673a\u80fd\u6b63\u5e38\u53d1\u9001\u77ed\u4fe1\u540e\u91cd\u8bd5\u3002(\u5931\u8d25\u4ee3\u7801:" + errorInt + ")", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void paySuccess(Map<String, String> payParams) {
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, 1);
						}
					});
				}
			}
		});
		return 0;
	}
}
