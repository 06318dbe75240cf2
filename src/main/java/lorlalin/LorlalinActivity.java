/*
 * Hosts the Cocos2d-x game and offers static helpers that read device, package and APK data, show
 * exit prompts, open links and queue notifications. Every helper works through the instance that
 * onCreate stores in ddActivity, so none may run before onCreate. onCreate loads config, app info
 * and purchase hooks, then starts and binds the service class a subclass chose; the binding fills
 * service, which the notification helpers need and skip while it is still null. The lifecycle
 * callbacks forward to DDPurchase, and onDestroy releases the binding and any location listener.
 */
package lorlalin;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import lorlalin.exts.CMGame;
import lorlalin.exts.CUGame;
import lorlalin.exts.DDPurchase;
import lorlalin.exts.EGame;
import lorlalin.exts.ExtraSupport;
import lorlalin.exts.GameLey;
import lorlalin.util.RUtil;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LorlalinActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate to the most recently created instance; each static helper dereferences it
	 * and throws a NullPointerException if called before any onCreate.
	 */
	public static LorlalinActivity ddActivity;
	/**
	 * A subclass must assign this before calling super.onCreate; when it is null, no service is
	 * started or bound.
	 */
	protected Class<? extends LorlalinService> ddServiceClass;
	/**
	 * Filled by ActivityServiceConnection once binding completes. It stays null until then, so
	 * notification calls made earlier are dropped.
	 */
	LorlalinService service;
	/**
	 * The bind made in onCreate, undone in onDestroy.
	 */
	private ServiceConnection connection;
	/**
	 * The listener of the last getLocation call, removed by the next call and by onDestroy.
	 */
	private static LocationListener locationListener;
	/**
	 * Set only after every check in createShortCut passes, so this instance sends at most one
	 * shortcut broadcast.
	 */
	private boolean shortcutCreated = false;

	/**
	 * Returns null when the asset cannot be opened or decoded, because getImageFromAssetsFile then
	 * yields null.
	 */
	public static Drawable createDrawableFromAssetsFile(String name) {
		try {
			Bitmap bmp = getImageFromAssetsFile(name);
			if (bmp != null) {
				return new BitmapDrawable(ddActivity.getResources(), bmp);
			}
		} catch (Exception e) {
			Log.e("lorlalin", "", e);
		}
		return null;
	}

	/**
	 * GameLey's hook is asked on the calling thread, and a true result ends the call without
	 * pausing the GL view. Otherwise the CMGame and EGame hooks are asked on the UI thread, and
	 * when neither returns true, a custom exit dialog is shown if dd_exit_layout exists, else a
	 * stock AlertDialog.
	 */
	public static void destroyApp() {
		if (GameLey.exitApp()) {
			return;
		}
		// The remaining checks and the dialog are posted to the UI thread because views may only
		// be built there.
		ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(CMGame.exitApp()){
					return;
				}
				if(EGame.exitApp()){
					return;
				}
				// A result of 0 is taken as no layout, which selects the stock AlertDialog path
				// below.
				if (RUtil.getLayout("dd_exit_layout") != 0) {
					final Dialog dialog = new Dialog(ddActivity,
							RUtil.getStyle("ddTheme_Exit_Win"));
					dialog.setContentView(RUtil.getLayout("dd_exit_layout"));
					Button cancelButton = dialog.findViewById(RUtil
							.getId("dd_exit_btn_no"));
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// Cancelling resumes the GL view that destroyApp paused after posting
							// this prompt.
							ddActivity.mGLSurfaceView.onResume();
						}
					});
					Button confirmButton = dialog.findViewById(RUtil
							.getId("dd_exit_btn_yes"));
					confirmButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The CMGame exit hook runs before the kill; calling terminateProcess
							// first would skip it.
							CMGame.exitApp_();
							dialog.dismiss();
							LorlalinActivity.terminateProcess();
						}
					});
					// Not cancelable, and the key listener consumes every key including Back, so
					// only the two buttons close the dialog.
					dialog.setCancelable(false);
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(final DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return true;
						}
					});
					dialog.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ddActivity);
					builder.setTitle("退出");
					builder.setMessage("您确定立即退出游戏吗？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ddActivity.mGLSurfaceView.onResume();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CMGame.exitApp_();
									dialog.dismiss();
									LorlalinActivity.terminateProcess();
								}
							});
					builder.setCancelable(false);
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(final DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return true;
						}
					});
					builder.show();
				}
			}
		});
		// Runs right after the prompt is posted, so the game is paused while it shows; the early
		// GameLey return skips this pause.
		ddActivity.mGLSurfaceView.onPause();
	}

	/**
	 * Shows the tip, then kills the process 2000 ms later. The kill is posted to the UI thread, so
	 * the UI thread stays free to draw the tip meanwhile.
	 */
	public static void destroyApp(final String tip) {
		ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ddActivity, tip, Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						LorlalinActivity.terminateProcess();
					}
				}, 2000);
			}
		});
		// Pauses the GL view at once, even before the toast appears.
		ddActivity.mGLSurfaceView.onPause();
	}

	public static Object getActivity() {
		return ddActivity;
	}

	/**
	 * Falls back to 0 on failure; createShortCut treats 0 as no icon and returns.
	 */
	public static int getAppIconResid() {
		int resid = 0;
		try {
			ApplicationInfo app = ddActivity.getPackageManager()
					.getPackageInfo(ddActivity.getPackageName(), 0).applicationInfo;
			resid = app.icon;
		} catch (Exception e) {
			Log.e("lorlalin", "", e);
		}
		return resid;
	}

	/**
	 * Returns an empty string on failure, which appendAboutItem then leaves out of the about text.
	 */
	public static String getAppName() {
		String appName = "";
		try {
			PackageManager pm = ddActivity.getPackageManager();
			ApplicationInfo app = pm.getPackageInfo(
					ddActivity.getPackageName(), 0).applicationInfo;
			appName = app.loadLabel(pm).toString();
		} catch (Exception e) {
			Log.e("lorlalin", "", e);
		}
		return appName;
	}

	/**
	 * Counts bytes by reading the entry one byte at a time, so the cost grows with the
	 * uncompressed size. Returns 0 when the entry is absent or reading fails, so a missing file
	 * and an empty file look the same. Closing the archive also closes the entry's stream.
	 */
	public static long getFileSizeFromApk(String fileInApkName) {
		try {
			ApplicationInfo appInfo = ddActivity.getApplicationInfo();
			try (ZipFile zipFile = new ZipFile(new File(appInfo.sourceDir))) {
				ZipEntry ze = zipFile.getEntry(fileInApkName);
				if (ze != null) {
					InputStream is = zipFile.getInputStream(ze);
					long count = 0L;
					while (is.read() >= 0) {
						count++;
					}
					is.close();
					return count;
				}
			}
		} catch (Exception e) {
			Log.e("lorlalin.LorlalinActivity", "getFileSizeFromApk("
					+ fileInApkName + ")", e);
		}
		return 0L;
	}

	/**
	 * On failure, logs at debug level and returns null. decodeStream also returns null for data it
	 * cannot decode.
	 */
	public static Bitmap getImageFromAssetsFile(String name) {
		Bitmap bit = null;
		try {
			InputStream in = ddActivity.getResources().getAssets().open(name);
			bit = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.d("lorlalin.LorlalinActivity", "getImageFromAssetsFile(" + name
					+ ")", e);
		}
		return bit;
	}

	/**
	 * Each telephony getter here maps a null result to an empty string, so callers never get null.
	 */
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) ddActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei == null ? "" : imei;
	}

	public static String getImsi() {
		TelephonyManager tm = (TelephonyManager) ddActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi == null ? "" : imsi;
	}

	/**
	 * Logs the last GPS fix, then registers for updates at least 100000 ms (100 s) and 500 m
	 * apart, in place of an earlier call's listener.
	 */
	public static void getLocation() {
		LocationManager locman = (LocationManager) ddActivity
				.getSystemService(Context.LOCATION_SERVICE);
		Log.i("lorlalin", " LocationManager>>>>>" + locman.isProviderEnabled("gps")
				+ locman.isProviderEnabled("network"));
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Reads only the gps provider; a missing last fix is logged as the word gps.
		Location loc = locman.getLastKnownLocation("gps");
		Log.i("lorlalin", loc == null ? "gps" : loc.toString());
		if (locationListener != null) {
			locman.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.i("lorlalin", " onStatusChanged " + provider);
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.i("lorlalin", " onProviderEnabled");
			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.i("lorlalin", " onProviderDisabled");
			}

			@Override
			public void onLocationChanged(Location loc) {
				Log.i("lorlalin", loc == null ? "gps" : loc.toString());
			}
		};
		locman.requestLocationUpdates("gps", 100000, 500, locationListener);
		Log.i("lorlalin", " LocationManager<<<<<<<");
	}

	/**
	 * Unlike the telephony getters, passes on whatever getMacAddress returns without mapping null.
	 */
	public static String getMac() {
		WifiManager wifi = (WifiManager) ddActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Uses only the first signature. Any failure, including an empty signature array, yields an
	 * empty string.
	 */
	public static String getPackageSign() {
		try {
			return ddActivity.getPackageManager()
					.getPackageInfo(ddActivity.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
					.toCharsString();
		} catch (Exception e) {
		}
		return "";
	}

	public static String getPhonenumber() {
		TelephonyManager tm = (TelephonyManager) ddActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		return phoneNumber == null ? "" : phoneNumber;
	}

	/**
	 * Builds model/brand/release/GLmajor.minor. reqGlEsVersion holds the major version in its high
	 * 16 bits and the minor in its low 16, so 0x00020000 gives GL2.0.
	 */
	public static String getUseragent() {
		ActivityManager am = (ActivityManager) ddActivity.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo ci = am.getDeviceConfigurationInfo();
		return new StringBuilder(Build.MODEL).append("/").append(Build.BRAND)
				.append("/").append(Build.VERSION.RELEASE).append("/GL")
				.append(ci.reqGlEsVersion >> 16).append(".")
				.append(ci.reqGlEsVersion & 0xffff).toString();
	}

	/**
	 * Defaults to 1, not 0, when the package lookup fails.
	 */
	public static int getVersion() {
		int versionCode = 1;
		try {
			PackageInfo packageInfo = ddActivity.getPackageManager()
					.getPackageInfo(ddActivity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Log.e("lorlalin", "", e);
		}
		return versionCode;
	}

	public static String getVersionName() {
		String versionName = "";
		try {
			PackageManager pm = ddActivity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					ddActivity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			Log.e("lorlalin", "", e);
		}
		return versionName;
	}

	/**
	 * Null or empty URLs are ignored. Any other string is parsed and sent as ACTION_VIEW, and
	 * startActivity throws ActivityNotFoundException if no app handles it.
	 */
	public static void openWebBrowser(String websiteUrl) {
		if (websiteUrl == null || websiteUrl.isEmpty()) {
			return;
		}
		Uri uri = Uri.parse(websiteUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		ddActivity.startActivity(it);
	}

	/**
	 * The id picks the pending notification to drop, while removeShownNotification takes no id.
	 * Both calls are skipped while the service is not bound.
	 */
	public static void removeNotification(int id) {
		if (ddActivity.service != null) {
			ddActivity.service.removePendingNotification(id);
			ddActivity.service.removeShownNotification();
		}
	}

	/**
	 * Uses the app label as the title; the notification is dropped when the service is not bound.
	 */
	public static void sendNotification(int id, String message, long millis) {
		if (ddActivity.service != null) {
			ddActivity.service.addNotification(id, getAppName(), message, millis);
		}
	}

	public static void startLorlalinWebActivity(String url) {
		Intent intent = new Intent(ddActivity, LorlalinWebActivity.class);
		intent.putExtra("lorlalin.startLorlalinWebActivity.url", url);
		ddActivity.startActivity(intent);
	}

	/**
	 * Kills this process at once, so no finish or onDestroy runs afterwards.
	 */
	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Checks run in order and any failing one returns before shortcutCreated is set, so a skipped
	 * call can still succeed later. After the channel checks, a missing icon stops it, and so does
	 * an open count other than 1, so in practice only the first recorded open gets a shortcut.
	 */
	public void createShortCut() {
		if(shortcutCreated) {
			return;
		}
		// no shortcut for these channels
		if(LorlalinAppInfo.channelIdForPSdk == 4) {
			return;
		}
		if(LorlalinAppInfo.mainChannelIdForPSdk() == CMGame.MAIN_CHANNEL_ID) {
			return;
		}
		if(LorlalinAppInfo.mainChannelIdForPSdk() == CUGame.MAIN_CHANNEL_ID) {
			return;
		}
		if(LorlalinAppInfo.mainChannelIdForPSdk() == GameLey.MAIN_CHANNEL_ID) {
			return;
		}
		int resid = getAppIconResid();
		if(resid == 0) {
			return;//读不到appIcon时，怎么也创建不好快捷方式
		}
		// onStart calls incrementOpenAppTimes, so this count includes the current start.
		if(LorlalinConfig.propOpenAppTimes() != 1) {
			return;
		}
		shortcutCreated = true;
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
        // Passing false asks the launcher not to add a second copy of an existing shortcut.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(
        		Intent.EXTRA_SHORTCUT_NAME, 
        		getAppName());  
        shortcut.putExtra(
        		Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  
        		Intent.ShortcutIconResource.fromContext(
        				getApplicationContext(),
        				resid));  
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets the runtime class, so for a subclass such as DDActivity the shortcut opens that
        // subclass.
        intent.setClass(this, getClass());  
        
        // NEW_TASK is needed because the launcher starts this intent from outside the app's tasks.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
              
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,  intent);  
            
        sendBroadcast(shortcut);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		// super runs first, then the purchase hook receives the same request code, result code and
		// data.
		DDPurchase.onActivityResult(this, requestCode, resultCode,data);
	}

	/**
	 * Does not call super, so Back only logs: it neither finishes the activity nor calls
	 * destroyApp.
	 */
	public void onBackPressed() {
		Log.i("lorlalin.LorlalinActivity", "onBackPressed");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the setup calls and the service start below, so the static helpers already
		// work while those run.
		ddActivity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A failing step skips the steps after it but is only logged, so the activity still starts
		// and the service is still started and bound.
		try {
			LorlalinConfig.init(this);
			ExtraSupport.smsInit();
			LorlalinAppInfo.init(this);
			DDPurchase.onActivityCreate(this);
		} catch (Exception e) {
			Log.e("lorlalin.LorlalinActivity", "onCreate", e);
		}
		if (ddServiceClass != null) {
			connection = new ActivityServiceConnection(this);
			// Started as well as bound, so unbinding in onDestroy does not by itself end the
			// service.
			startService(new Intent(ddActivity, ddServiceClass));
			bindService(new Intent(ddActivity, ddServiceClass), connection, Context.BIND_AUTO_CREATE);
		}
	}

	protected void onDestroy() {
		ExtraSupport.smsDestory();
		DDPurchase.onActivityDestroy(this);
		if (connection != null) {
			// connection is set only when a service class was given, so activities without one
			// skip the unbind.
			unbindService(connection);
		}
		// The listener is static and outlives the instance, so it is unregistered and cleared
		// here.
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
			locationListener = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		DDPurchase.onActivityPause(this);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		DDPurchase.onActivityResume(this);
	}

	protected void onStart() {
		super.onStart();
		// Counted on every start, not only on create, so returning from the background also raises
		// the open count.
		LorlalinConfig.incrementOpenAppTimes();
		DDPurchase.onActivityStart(this);
	}

	protected void onStop() {
		DDPurchase.onActivityStop(this);
		super.onStop();
	}
}
