package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.WindowManager;

import com.zj.matchz.DDActivity;
import com.zj.matchz.DDApplication;
import com.zj.matchz.DDService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void activityComesUpWithEngineViewAndBoundService() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DDApplication);
		DDService service = Robolectric.buildService(DDService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				service.onBind(null));
		DDActivity activity = Robolectric.buildActivity(DDActivity.class).setup().get();

		assertTrue(activity.mGLSurfaceView instanceof Cocos2dxGLSurfaceView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DDService.class.getName(), started.getComponent().getClassName());
		assertSame(activity, LorlalinActivity.getActivity());
		assertSame(service, ((LorlalinActivity) activity).service);
	}
}
