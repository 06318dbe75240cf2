/*
 * Checks a plain launch: the application class comes from the manifest, and the activity creates
 * the engine's GL view, keeps the screen on, starts DDService, registers itself as the current
 * activity and holds the bound service.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.zj.matchz.DDActivity;
import com.zj.matchz.DDApplication;
import com.zj.matchz.DDService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void activityComesUpWithEngineViewAndBoundService() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof DDApplication);
		DDActivity activity = Host.launch().get();

		assertTrue(activity.mGLSurfaceView instanceof Cocos2dxGLSurfaceView);
		// FLAG_KEEP_SCREEN_ON is tested as one bit of the window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(DDService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertSame(activity, LorlalinActivity.getActivity());
		assertSame(Host.service, ((LorlalinActivity) activity).service);
	}
}
