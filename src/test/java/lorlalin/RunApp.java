package lorlalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.WindowManager;

import com.zj.matchz.DDActivity;
import com.zj.matchz.DDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// The host creates the service and hands its binder to the activity's bind.
		DDService service = Robolectric.buildService(DDService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				service.onBind(null));
		DDActivity activity = Robolectric.buildActivity(DDActivity.class).setup().get();
		LorlalinActivity ddActivity = LorlalinActivity.ddActivity;
		System.out.println("application:     " + app.getClass().getName());
		System.out.println("activity:        " + activity.getClass().getName() + " (created, started, resumed)");
		System.out.println("app name:        " + LorlalinActivity.getAppName() + " " + LorlalinActivity.getVersionName());
		System.out.println("engine view:     " + activity.mGLSurfaceView.getClass().getName());
		System.out.println("screen kept on:  "
				+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		System.out.println("service started: " + shadowOf(app).getNextStartedService().getComponent().getClassName());
		System.out.println("service bound:   " + (ddActivity.service == service ? service.getClass().getName() : null));
		System.out.println("channel:         " + LorlalinAppInfo.channelId + ", service " + LorlalinAppInfo.serviceId);
		System.out.println("launches:        " + LorlalinConfig.propOpenAppTimes());
	}
}
