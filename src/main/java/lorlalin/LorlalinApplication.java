/*
 * Prepares the process at start: parses the app info from the manifest, hands the application to
 * the purchase layer, then registers ddBroadcastReceiver for the system's minute tick.
 */
package lorlalin;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import lorlalin.exts.DDPurchase;

/**
 * Reads the app info from the manifest, lets the channel SDK set up the application, then
 * registers ddBroadcastReceiver for the minute tick. Subclasses set ddBroadcastReceiver before
 * super.onCreate.
 */
public class LorlalinApplication extends Application {
	protected BroadcastReceiver ddBroadcastReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both calls share one try, so if init throws, onApplicationCreate is skipped, and
		// registration below still runs.
		try {
			LorlalinAppInfo.init(this);
			DDPurchase.onApplicationCreate(this);
		} catch (Exception e) {
			Log.e("lorlalin.LorlalinApplication", "onCreate", e);
		}
		registerReceiver(ddBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}
}
