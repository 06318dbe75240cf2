/*
 * Connects game purchase requests to the mm.purchasesdk billing SDK and reports each outcome back
 * through DDPurchase.payCallback. initPay has to run first. It sets up the SDK on the UI thread,
 * and when the SDK's init callback fires, it publishes the instance into the static purchase
 * field. pay reads that field on the UI thread. While the field is still null, or when the pay
 * code is empty, pay reports -1 at once; otherwise it places an order and maps the billing status
 * to 1, 0 or -1. Activity pause and resume are forwarded to MobileAgent.
 */
package lorlalin.exts;

import android.util.Log;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;

import lorlalin.LorlalinActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class CMMM {
	/**
	 * Used as a case label in DDPurchase's switches over LorlalinAppInfo.mainChannelIdForPSdk().
	 * It must differ from every other channel class's MAIN_CHANNEL_ID, or those switches will not
	 * compile.
	 */
	public static final int MAIN_CHANNEL_ID = 3;

	/**
	 * Stays null until the init callback in initPay assigns it. pay treats null as "not ready" and
	 * reports -1 instead of placing an order.
	 */
	static Purchase purchase;
	
	/**
	 * Gives every OnPurchaseListener callback an empty body, so the anonymous listeners in initPay
	 * and pay override only the one callback they act on. Query and unsubscribe results are only
	 * logged.
	 */
	static class DefaultPurchaseListener implements OnPurchaseListener {

		@Override
		public void onAfterApply() {}

		@Override
		public void onAfterDownload() {}

		@Override
		public void onBeforeApply() {}

		@Override
		public void onBeforeDownload() {}

		@Override
		public void onBillingFinish(int statusCode, HashMap hashMap) {}

		@Override
		public void onInitFinish(int statusCode) {}

		@Override
		public void onQueryFinish(int statusCode, HashMap hashMap) {
			Log.d("lorlalin", "MM.onQueryFinish, status code = " + statusCode);
		}

		@Override
		public void onUnsubscribeFinish(int code) {
			String result = "\u9000\u8ba2\u7ed3\u679c\uff1a" + Purchase.getReason(code);
			Log.d("lorlalin", "MM.onQueryFinish, result = " + result);
		}
	}
	
	/**
	 * All SDK work runs inside runOnUiThread, so this returns before init has started.
	 * DDPurchase.init supplies appId and appKey from the c3_appId and c3_appKey params, and each
	 * defaults to an empty string when absent.
	 */
	public static void initPay(final String appId, final String appKey) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// This local shadows the static field, so the static stays null until
					// onInitFinish copies the instance over.
					Purchase purchase = Purchase.getInstance();
					purchase.setAppInfo(appId, appKey);
					purchase.init(LorlalinActivity.ddActivity, new DefaultPurchaseListener() {
						@Override
						public void onInitFinish(int statusCode) {
							Log.d("lorlalin.CMMM", "onInitFinish, status code = " + statusCode);
							// the SDK instance is only usable for orders once init has finished
							CMMM.purchase = purchase;
						}
					});
				} catch (Exception ex) {
					// An exception during setup is logged and swallowed. The static purchase then
					// stays null, and pay keeps reporting -1 until an init completes.
					Log.e("lorlalin", "", ex);
				}
			}
		});
	}
    
	/**
	 * DDPurchase calls this on pause only when the main channel id is 3; onActivityResume is its
	 * counterpart.
	 */
	public static void onActivityPause(LorlalinActivity activity) {
		MobileAgent.onPause(activity);
    }
    
    public static void onActivityResume(LorlalinActivity activity) {
		MobileAgent.onResume(activity);
    }
    
	/**
	 * Returns 0 as soon as the work is queued on the UI thread. The real outcome reaches native
	 * code later through DDPurchase.payCallback, carrying the same action and order.
	 */
	public static int pay(final int action, final String order, final String paycode) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init has not finished, or it failed. A toast is shown and -1 is reported without
                // contacting the SDK.
                if (purchase == null) {
                	Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u51c6\u5907\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002", Toast.LENGTH_SHORT).show();
                	DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, -1);
                }
                else if (paycode == null || paycode.length() == 0) {
                	Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u4ea7\u54c1\u4fe1\u606f\u4e0d\u5b8c\u6574\u3002", Toast.LENGTH_SHORT).show();
                	DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, -1);
                }
                else {
        			purchase.order(LorlalinActivity.ddActivity, paycode, 1, order, false, new DefaultPurchaseListener () {
        				@Override
        				public void onBillingFinish(int statusCode, HashMap hashMap) {
        					// 1 = success, 0 = cancelled (401), -1 = failure
        					int result = 1;
        					String resultInfo = "\u8ba2\u8d2d\u7ed3\u679c\uff1a" + Purchase.getReason(statusCode);
        					// Status codes 102, 104 and 1001 all count as success and leave result
        					// at 1. The hashMap fields only extend the resultInfo text.
        					if (statusCode == 102 || statusCode == 104 || statusCode == 1001) {
        						if (hashMap != null) {
        							String leftday = (String) hashMap.get("LeftDay");
        							if (leftday != null && leftday.trim().length() != 0) {
        								resultInfo += ",\u5269\u4f59\u65f6\u95f4 \uff1a " + leftday;
        							}
        							String orderId = (String) hashMap.get("OrderId");
        							if (orderId != null && orderId.trim().length() != 0) {
        								resultInfo += ",OrderID \uff1a " + orderId;
        							}
        							String paycode = (String) hashMap.get("Paycode");
        							if (paycode != null && paycode.trim().length() != 0) {
        								resultInfo += ",Paycode:" + paycode;
        							}
        							String tradeID = (String) hashMap.get("TradeID");
        							if (tradeID != null && tradeID.trim().length() != 0) {
        								resultInfo += ",tradeID:" + tradeID;
        							}
        							String orderType = (String) hashMap.get("OrderType");
        							if (tradeID != null && tradeID.trim().length() != 0) {
        								resultInfo += ",ORDERTYPE:" + orderType;
        							}
        						}
        					}
        					else if (statusCode == 401) {
            					result = 0;
        					}
        					else {
                				Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u624b\u673a\u80fd\u6b63\u5e38\u53d1\u9001\u77ed\u4fe1\u540e\u91cd\u8bd5\u3002(\u5931\u8d25\u4ee3\u7801:" + statusCode + ")", Toast.LENGTH_SHORT).show();
            					Log.d("lorlalin", "MM.onBillingFinish, " + paycode + " status code = " + statusCode + " result = " + resultInfo);
            					result = -1;
        					}
        					// Each branch above ends here, so a billing outcome produces exactly
        					// one payCallback.
        					DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, result);
        				}
        			});
                }
            }
        });
		
		return 0;
	}
}
