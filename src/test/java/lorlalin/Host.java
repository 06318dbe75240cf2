/*
 * Test helper that sets up what Robolectric does not supply by itself: it edits the package's
 * manifest meta-data, searches captured logs, and maps DDService's binder so the activity's
 * bindService receives it. Tests call buildFor before launch when they need another channel.
 */
package lorlalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.zj.matchz.DDActivity;
import com.zj.matchz.DDService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Android's part in the tests.
 */
final class Host {
	/**
	 * The service from the latest launch; LaunchTest checks the activity holds this same instance,
	 * and NotificationTest reads its notification list.
	 */
	static DDService service;

	/**
	 * An app built for channelId: the manifest's meta-data, then the application's create again.
	 */
	static void buildFor(int channelId) {
		metaData().putInt("lorlalin_channelId", channelId);
		// The application's create is rerun so code that reads the channel at start sees the new
		// meta-data.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * The manifest's meta-data, as the package manager hands it out.
	 */
	static Bundle metaData() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	/**
	 * Whether a stand-in logged a message holding msg under tag.
	 */
	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates DDService, hands its binder to the activity's bind, then starts a new DDActivity.
	 */
	static ActivityController<DDActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh service on each launch; its binder must be mapped before setup runs the
		// activity's lifecycle.
		service = Robolectric.buildService(DDService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				service.onBind(null));
		return Robolectric.buildActivity(DDActivity.class).setup();
	}
}
