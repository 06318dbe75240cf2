/*
 * Starts a carrier billing payment: pay packs every order field into one ampersand-joined string
 * and hands it, with the activity, to the payment SDK. The listener maps the status it gets back
 * into one call on DDPurchase.payCallback. payId and payTag are captured by the listener, so the
 * callback names the purchase that started it whatever orderId the SDK passes back.
 */
package lorlalin.exts;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.skymobi.pay.sdk.SkyPayServer;

/**
 * Starts a SkyMobi order from the fields SkyMobi keeps and reports the SDK's answer through
 * DDPurchase.payCallback: 1 paid, 0 cancelled, -1 failed.
 */
public class SkyMobiPay {

	public static void pay(final Activity activity, String payChannel, String channelId, String accountId,
			String appId, String payCode, String appVersion, String payMoney, String serviceCode,
			String payCodePrefix, String chargeMode, String debugMode, String appName,
			final int payId, final String payTag) {
		// The order is one key=value& string; payId and payTag travel in the order id.
		StringBuilder order = new StringBuilder();
		order.append("payMethod=").append(payChannel);
		order.append("&merchantId=").append(accountId);
		// merchantPasswd is filled from channelId and merchantId from accountId, so callers must
		// pass the arguments in this order.
		order.append("&merchantPasswd=").append(channelId);
		order.append("&appId=").append(appId);
		order.append("&appName=").append(appName);
		order.append("&appVersion=").append(appVersion);
		order.append("&systemId=").append(serviceCode);
		order.append("&payType=").append(chargeMode);
		// Prefix and code are joined with no separator: prefix "00" and code "12" give
		// payPointNum=0012.
		order.append("&payPointNum=").append(payCodePrefix).append(payCode);
		order.append("&price=").append(payMoney);
		// For payId 3 and payTag "gold" this field reads orderId=3_gold.
		order.append("&orderId=").append(payId).append("_").append(payTag);
		order.append("&debug=").append(debugMode);
		Log.i("lorlalin.SkyMobiPay", "pay " + order);
		SkyPayServer.getInstance().startActivityAndPay(activity, order.toString(),
				new SkyPayServer.PayListener() {
					@Override
					public void onPayResult(int status, String orderId) {
						switch (status) {
						case SkyPayServer.PAY_SUCCESS:
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 1);
							break;
						case SkyPayServer.PAY_CANCEL:
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 0);
							break;
						// Every other status, unknown ones included, shows a toast ending with the
						// status number and reports -1.
						default:
							Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u624b\u673a\u80fd\u6b63\u5e38\u53d1\u9001\u77ed\u4fe1\u540e\u91cd\u8bd5\u3002(\u5931\u8d25\u4ee3\u7801:" + status + ")", Toast.LENGTH_SHORT).show();
							DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);
							break;
						}
					}
				});
	}
}
