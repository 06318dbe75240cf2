// Stand-in for the SkyMobi SDK's application setup: it only logs.
package com.skymobi.pay.app;

import android.content.Context;
import android.util.Log;

public class PayApplication {

	public void applicationOnCreat(Context context) {
		Log.i("PayApplication", "applicationOnCreat " + context.getPackageName());
	}
}
