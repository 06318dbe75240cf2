/*
 * Launches DDActivity under Robolectric as the system would and prints what came up, asserting
 * nothing. It prints the application and activity classes, the app name and version, the engine
 * view class, whether keep-screen-on is set, the first started service, whether the activity's
 * bound service is Host.service, the channel and service ids, and the launch count.
 */
package lorlalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.WindowManager;

import com.zj.matchz.DDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would and prints what came up (README: mvn -q test -Dtest=RunApp).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		DDActivity activity = Host.launch().get();
		// Read after the launch, so it refers to the activity the launch created.
		LorlalinActivity ddActivity = LorlalinActivity.ddActivity;
		System.out.println("application:     " + app.getClass().getName());
		System.out.println("activity:        " + activity.getClass().getName() + " (created, started, resumed)");
		System.out.println("app name:        " + LorlalinActivity.getAppName() + " " + LorlalinActivity.getVersionName());
		System.out.println("engine view:     " + activity.mGLSurfaceView.getClass().getName());
		// FLAG_KEEP_SCREEN_ON is a bit within the window flags, so it is tested by masking.
		System.out.println("screen kept on:  "
				+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		// Takes the first service start the shadow application recorded during launch.
		System.out.println("service started: " + shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Prints null when the activity holds some other service than Host.service.
		System.out.println("service bound:   " + (ddActivity.service == Host.service ? Host.service.getClass().getName() : null));
		System.out.println("channel:         " + LorlalinAppInfo.channelId + ", service " + LorlalinAppInfo.serviceId);
		System.out.println("launches:        " + LorlalinConfig.propOpenAppTimes());
	}
}
