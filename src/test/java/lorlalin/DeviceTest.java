/*
 * Checks the static device and app queries LorlalinActivity offers once an activity is launched:
 * telephony ids, MAC, user agent, package facts and signature, asset loading, APK entry sizes, and
 * opening web pages. Each test first sets what Robolectric's system services report, then calls
 * Host.launch, because the static getters read through the launched activity.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zj.matchz.DDActivity;
import com.zj.matchz.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void deviceAndAppFactsComeFromTheHost() {
		Application app = RuntimeEnvironment.getApplication();
		// Phone state and fine location are granted up front; the second test grants phone state
		// only.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("867530900000001");
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setLine1Number("13800000000");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ConfigurationInfo gl = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16,
		// so 0x20001 is GL ES 2.1, which the user agent shows as GL2.1.
		gl.reqGlEsVersion = 0x20001;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		ShadowBuild.setModel("M1");
		ShadowBuild.setBrand("B1");
		ShadowBuild.setVersionRelease("4.4");
		// The package's signature list is replaced so getPackageSign has known bytes, whose hex
		// text is 0a0b.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b") };
		DDActivity activity = Host.launch().get();

		assertEquals("867530900000001", LorlalinActivity.getImei());
		assertEquals("460001234567890", LorlalinActivity.getImsi());
		assertEquals("13800000000", LorlalinActivity.getPhonenumber());
		assertEquals("02:00:00:aa:bb:cc", LorlalinActivity.getMac());
		// The user agent joins model, brand, release and GL version with slashes: M1/B1/4.4/GL2.1.
		assertEquals("M1/B1/4.4/GL2.1", LorlalinActivity.getUseragent());
		assertEquals(1, LorlalinActivity.getVersion());
		assertEquals("1.0", LorlalinActivity.getVersionName());
		assertEquals("消消乐", LorlalinActivity.getAppName());
		assertEquals(R.drawable.icon, LorlalinActivity.getAppIconResid());
		assertEquals("0a0b", LorlalinActivity.getPackageSign());
		assertSame(activity, LorlalinActivity.getActivity());
		// getLocation asks for GPS updates; the check below expects exactly one registered
		// listener.
		LorlalinActivity.getLocation();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void missingTelephonyValuesBecomeEmpty() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Null ids from the telephony service must come back as empty strings, not null.
		shadowOf(tm).setDeviceId(null);
		shadowOf(tm).setSubscriberId(null);
		shadowOf(tm).setLine1Number(null);
		Host.launch();
		assertEquals("", LorlalinActivity.getImei());
		assertEquals("", LorlalinActivity.getImsi());
		assertEquals("", LorlalinActivity.getPhonenumber());
	}

	@Test
	public void assetsAreReadFromTheApp() {
		Host.launch();
		Bitmap button = LorlalinActivity.getImageFromAssetsFile("btn_moregame.png");
		// The asset is a 64 by 32 image; a missing asset gives null from both loaders rather than
		// an exception.
		assertEquals(64, button.getWidth());
		assertEquals(32, button.getHeight());
		assertTrue(LorlalinActivity.createDrawableFromAssetsFile("btn_moregame.png") instanceof BitmapDrawable);
		assertNull(LorlalinActivity.getImageFromAssetsFile("missing.png"));
		assertNull(LorlalinActivity.createDrawableFromAssetsFile("missing.png"));
		// Sizes are looked up by path inside the APK, so the path carries the assets/ prefix; the
		// expected value is the source file's length, and a missing entry gives 0.
		assertEquals(new File("src/main/assets/btn_moregame.png").length(),
				LorlalinActivity.getFileSizeFromApk("assets/btn_moregame.png"));
		assertEquals(0, LorlalinActivity.getFileSizeFromApk("assets/missing.png"));
	}

	@Test
	public void webPagesOpenInTheBrowserOrTheWebActivity() {
		DDActivity activity = Host.launch().get();
		// An empty URL starts nothing, so getNextStartedActivity returns null.
		LorlalinActivity.openWebBrowser("");
		assertNull(shadowOf(activity).getNextStartedActivity());
		LorlalinActivity.openWebBrowser("http://127.0.0.1/help");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/help", view.getDataString());

		LorlalinActivity.startLorlalinWebActivity("http://127.0.0.1/page");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(LorlalinWebActivity.class.getName(), web.getComponent().getClassName());
		// The captured intent is fed to a new LorlalinWebActivity to check that the extra's URL
		// reaches the WebView, the first child of the content view.
		LorlalinWebActivity page = Robolectric.buildActivity(LorlalinWebActivity.class, web).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
	}
}
