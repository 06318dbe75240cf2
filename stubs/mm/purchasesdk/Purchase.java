// Stand-in for the MM purchase SDK: no charge is made. An order answers cancelled (401) unless a
// test's own answerNextPay call sets the next status code.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 110;
	public static final int ORDER_OK = 102;
	public static final int ORDER_CANCEL = 401;
	public static final int ORDER_NOT_INIT = 411;

	private static Purchase instance;
	private static int nextAnswer = ORDER_CANCEL;

	private String appId;
	private String appKey;
	private boolean initialised;
	private int orderCount;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static void answerNextPay(int statusCode) {
		nextAnswer = statusCode;
	}

	public static String getReason(int code) {
		return "status " + code;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		initialised = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
		listener.onInitFinish(initialised ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String paycode, int count, String tradeId, boolean multi,
			OnPurchaseListener listener) {
		int answer = initialised ? nextAnswer : ORDER_NOT_INIT;
		nextAnswer = ORDER_CANCEL;
		Log.i("Purchase", "order " + paycode + " x" + count + " " + tradeId + " status " + answer);
		HashMap<String, String> result = new HashMap<String, String>();
		if (answer == ORDER_OK) {
			result.put("OrderId", appId + "-" + (++orderCount));
			result.put("Paycode", paycode);
			result.put("TradeID", tradeId);
		}
		listener.onBillingFinish(answer, result);
	}
}
