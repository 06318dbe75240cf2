// Stand-in for the MM purchase SDK's listener.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int statusCode, HashMap hashMap);

	void onInitFinish(int statusCode);

	void onQueryFinish(int statusCode, HashMap hashMap);

	void onUnsubscribeFinish(int code);
}
