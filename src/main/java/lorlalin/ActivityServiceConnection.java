package lorlalin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound service on the activity. The binder must be a LorlalinService.DDBinder, or the
 * cast throws.
 */
final class ActivityServiceConnection implements ServiceConnection {
	private LorlalinActivity activity;
	
	ActivityServiceConnection(LorlalinActivity activity) {
		this.activity = activity; 
	}

	public final void onServiceConnected(ComponentName className, IBinder service) {
		this.activity.service = ((LorlalinService.DDBinder) service).getService();
	}

	public final void onServiceDisconnected(ComponentName className) {
	}
}
