/*
 * Connects purchase requests to the com.unicom.dcLoader Utils SDK singleton. onApplicationCreate
 * loads a native library and then initializes the SDK. pay later checks isInit() on the UI thread
 * and either reports failure at once or starts a payment. The payment listener maps resultCode to
 * 1, 0 or -1 for DDPurchase.payCallback. Pause and resume are forwarded to the same singleton.
 */
package lorlalin.exts;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;

public class CUGame {
	/**
	 * DDPurchase routes calls here when LorlalinAppInfo.mainChannelIdForPSdk() returns 4.
	 */
	public static final int MAIN_CHANNEL_ID = 4;
	
    public static void onActivityPause(Context context) {
        Utils.getInstances().onPause(context);
    }
    
    public static void onActivityResume(Context context) {
        Utils.getInstances().onResume(context);
    }

    /**
     * DDPurchase.onApplicationCreate calls this for channel 4. The native library is loaded before
     * initSDK runs, and the listener passed to initSDK only logs the order id it receives.
     */
    public static void onApplicationCreate(Context context) {
    	Log.i("lorlalin.CUGame", "onApplicationCreate");
        System.loadLibrary("megjb");
        Utils.getInstances().initSDK(context, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String oid, int resultCode, int msgCode, String msg) {
            	Log.i("lorlalin.CUGame", "initSDK " + oid);
			}
		});
	}
    
    /**
     * Returns 0 at once. The outcome arrives later through DDPurchase.payCallback with the same
     * action and order.
     */
    public static int pay(final int action, final String order, final String paycode) {
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Log.i("lorlalin.CUGame", "pay " + action + " " + order);
                // If the SDK has not finished initializing, this fails right away with -1 and a
                // toast. No retry is made, so the player has to try again.
                if (!Utils.getInstances().isInit()) {
                	Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u51c6\u5907\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002", Toast.LENGTH_SHORT).show();
                	DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, -1);
                }
                else {
                	Utils.UnipayPayResultListener payResultListener = new Utils.UnipayPayResultListener() {
            			@Override
            			public void PayResult(String oid, int resultCode, int msgCode, String msg) {
            				// resultCode 1 maps to success (1) and 3 to cancel (0). Every other
            				// code maps to failure (-1) and shows a toast with the code and the
            				// SDK message.
            				switch (resultCode) {
            				case 1:
            					DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, 1);
            					break;
            				case 3:
            					DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, 0);
            					break;
            				default:
                				Toast.makeText(LorlalinActivity.ddActivity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u624b\u673a\u80fd\u6b63\u5e38\u53d1\u9001\u77ed\u4fe1\u540e\u91cd\u8bd5\u3002(\u539f\u56e0:" + resultCode + "-" + msg + ")", Toast.LENGTH_SHORT).show();
            					DDPurchase.payCallback(DDPurchase.ACTION_SMS, action, order, -1);
            					break;
            				}
            			}
            		};
                	// Service type NG pays online with a fixed suffix on the order, so order "A1"
                	// is sent as "A1ZZZZZZZZ". Other types pay by paycode alone.
                	if (LorlalinAppInfo.isServiceType(LorlalinAppInfo.SERVICE_TYPE_NG)) {
                		Utils.getInstances().payOnline(LorlalinActivity.ddActivity, paycode, "0", order + "ZZZZZZZZ", payResultListener);
                	}
                	else {
                		// Pays with the pay code alone, so order only travels back through
                		// payCallback.
                		Utils.getInstances().pay(LorlalinActivity.ddActivity, paycode, payResultListener);
                	}
                }
            }
		});
		
		return 0;
	}
}
