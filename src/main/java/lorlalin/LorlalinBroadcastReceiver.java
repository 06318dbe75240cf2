/*
 * Turns any broadcast into a start request for the service a subclass names; registered for the
 * minute tick, it asks for that start every minute.
 */
package lorlalin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts serviceClass() on every broadcast it receives, so the service keeps running.
 */
public abstract class LorlalinBroadcastReceiver extends BroadcastReceiver {

	protected abstract Class serviceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, serviceClass()));
	}
}
