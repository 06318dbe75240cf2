/*
 * Runs as a started and bindable service that holds a list of scheduled notifications, mirrors it
 * to a private info file, and posts each one as a system notification once its show time comes.
 * onStart loads the file once and starts a timer. On each tick the timer thread may fetch a new
 * info document from a server, then hands off to the main-thread handler, which posts due
 * notifications, drops expired and shown ones, and merges in the server answer. Bound clients
 * reach the instance through DDBinder to add or remove entries, and changes after loading are
 * followed by saveInfo so the file matches memory.
 */
package lorlalin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LorlalinService extends Service {
	/**
	 * Hands bound clients the enclosing service object, so in-process callers use its public
	 * methods directly.
	 */
	public class DDBinder extends Binder {

		private LorlalinService service;

		public DDBinder() {
			this.service = LorlalinService.this;
		}

		public LorlalinService getService() {
			return this.service;
		}

	}

	/**
	 * One scheduled notification. Times are epoch milliseconds, and a row in the info file holds
	 * these five fields in the order parse reads them.
	 */
	public static class DDNotification {
		int notificationId;
		String title;
		String text;
		long showTimeMillis;
		long expireTimeMillis;

		public static DDNotification parse(String row) throws Exception {
			// The pipe is escaped because split takes a regex. Fewer than five fields returns
			// null, and fields past the fifth are dropped, so a text that contains a pipe keeps
			// only the part before it. A bad date or id throws instead of returning null.
			String[] parts = row.split("\\|");
			DDNotification ddn = null;
			// [0]showTime|[1]expireTime|[2]notificationId|[3]title|[4]text
			if (parts.length >= 5) {
				ddn = new DDNotification();
				ddn.showTimeMillis = sdf.parse(parts[0]).getTime();
				ddn.expireTimeMillis = sdf.parse(parts[1]).getTime();
				ddn.notificationId = Integer.parseInt(parts[2]);
				ddn.title = parts[3];
				ddn.text = parts[4];
			}
			return ddn;
		}

	}

	protected static SimpleDateFormat sdfD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Parses and formats every time in the info file in the default locale's time zone. It keeps
	 * whole seconds only, so milliseconds are lost on a save and reload.
	 */
	protected static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Epoch millis before which the timer does not contact the server. A value of 0 means the next
	 * tick fetches, as long as a URL is set.
	 */
	protected long nextAccessServerTime;

	protected Timer timer;

	protected List<DDNotification> notifications = new ArrayList<DDNotification>();
	/**
	 * Base URL for the fetch, with the stored uid appended. While it is null no fetch happens, and
	 * ticks only process the local list.
	 */
	protected String ddServiceUrl;

	protected Handler handler = new Handler();

	/**
	 * Activity that opens when a notification is tapped. While it is null, sendNotification posts
	 * nothing.
	 */
	protected Class<? extends Activity> activityClass;

	private String getInfoFilePath() {
		return getFilesDir() + "/ddservice.info";
	}

	// first non-empty line is the next server access time, the rest are notifications
	final void loadInfo(InputStream in) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String nextAccessServerTimeStr = null;
			for (String row; null != (row = reader.readLine());) {
				if (row.length() == 0) {
					continue;
				}
				if (null == nextAccessServerTimeStr) {
					// If this first line is not a date, parse throws to the outer catch, which
					// zeroes the access time and stops reading, so no notification rows load.
					this.nextAccessServerTime = sdf.parse(row).getTime();
					nextAccessServerTimeStr = row;
					continue;
				}
				// A malformed row is skipped alone, so the rows after it are still read.
				try {
					DDNotification ddn = DDNotification.parse(row);
					if (null != ddn) {
						// Rows are appended to the current list. A caller that wants a fresh list
						// clears it first, as onStart does.
						this.notifications.add(ddn);
					}
				} catch (Exception e) {
					Log.e("LorlalinService.loadInfo", e.toString());
				}
			}
		} catch (Exception e) {
			Log.e("LorlalinService.loadInfo", e.toString());
			this.nextAccessServerTime = 0L;
		}
	}

	final void saveInfo() {
		try {
			// The file is rewritten whole. The access time always goes first, even with an empty
			// list, and each notification row follows its own newLine, so the file has no trailing
			// empty line.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getInfoFilePath()), "UTF-8"));
			writer.write(sdf.format(new Date(this.nextAccessServerTime)));
			for (DDNotification ddn : this.notifications) {
				writer.newLine();
				writer.write(sdf.format(new Date(ddn.showTimeMillis)));// [0]
				writer.write("|" + sdf.format(new Date(ddn.expireTimeMillis)));// [1]
				writer.write("|" + ddn.notificationId);// [2]
				writer.write("|" + ddn.title);// [3]
				writer.write("|" + ddn.text);// [4]
			}
			writer.close();
		} catch (Exception e) {
			Log.e("LorlalinService.saveInfo", e.toString());
		}
	}
	/**
	 * Returns 0 when the lookup fails, and sendNotification treats 0 as no icon.
	 */
	private int getAppIconId() {
		int icon = 0;
		try {
			ApplicationInfo info = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo;
			icon = info.icon;
		} catch (Exception e) {
			Log.e("lorlalin", "", e);
		}
		return icon;
	}

	// message will show after now by delayTime(millis)
    public void addNotification(int notificationId, String title, String text, long delayTime) {
    	DDNotification ddn = new DDNotification();
        ddn.notificationId = notificationId;
        ddn.title = title;
        ddn.text = text;
        ddn.showTimeMillis = System.currentTimeMillis() + delayTime;
        // message expire time must > showTimeMillis
        ddn.expireTimeMillis = ddn.showTimeMillis + 300000L;// millis
        this.notifications.add(ddn);
        saveInfo();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return new DDBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (null != this.timer) {
			this.timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// A repeated start finds the timer already set and returns, so the file is not reloaded
		// over the live list and no second timer is scheduled.
		if (null != this.timer) {
			return;
		}
		// These are reset first, so a missing or unreadable file leaves an empty list and an
		// access time of 0.
		this.nextAccessServerTime = 0L;
		this.notifications.clear();
		try {
			loadInfo(new FileInputStream(getInfoFilePath()));
		} catch (Exception e) {
			Log.e("LorlalinService.loadInfo", e.toString());
		}

		this.timer = new Timer();
		// The first run is after 10 s, then every 60 s. Posting to the handler created with the
		// service keeps list access off the timer thread, and the network off the main thread.
		this.timer.schedule(new TimerTask() {
			public final void run() {
				// access over time, load notifications from server. The network call and the read
				// stay on this timer thread; only the answer goes to the handler.
				byte[] answer = null;
				// The answer is kept only as bytes here. The handler parses it later, and its
				// first line resets nextAccessServerTime, which decides when the next fetch
				// happens.
				if (LorlalinService.this.ddServiceUrl != null && System.currentTimeMillis() > LorlalinService.this.nextAccessServerTime) {
					try {
						BasicHttpParams httpParams = new BasicHttpParams();
						// Connect and read each give up after 30 s. A failure leaves answer null,
						// and the tick still processes the local list.
						HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
						HttpConnectionParams.setSoTimeout(httpParams, 30000);
						HttpClient httpClient = new DefaultHttpClient(httpParams);
						try {
							// The uid comes from the engine's key-value store, and an empty string
							// is appended when none is stored.
							HttpGet httpGet = new HttpGet(LorlalinService.this.ddServiceUrl + Cocos2dxHelper.getStringForKey("uid", ""));
							HttpResponse httpResponse = httpClient.execute(httpGet);
							answer = EntityUtils.toByteArray(httpResponse.getEntity());
						} finally {
							// Each fetch has its own client; this closes its connection, on errors too.
							httpClient.getConnectionManager().shutdown();
						}
					} catch (Exception e) {
						Log.e("LorlalinService.loadInfoFromServer", e.toString());
					}
				}
				final byte[] response = answer;
				LorlalinService.this.handler.post(new Runnable() {
					public final void run() {
						try {
							long nowTime = System.currentTimeMillis();
							// remove expire then delete shown, so when expire, no show
							List<DDNotification> dn = new ArrayList<DDNotification>();
							for (DDNotification ddn : LorlalinService.this.notifications) {
								if (nowTime > ddn.expireTimeMillis) {
									dn.add(ddn);
								} else if (nowTime >= ddn.showTimeMillis) {
									// The entry counts as shown once this call returns, even if
									// sendNotification returned early for a missing activity class
									// or icon.
									sendNotification(ddn.notificationId, ddn.title, ddn.text);
									dn.add(ddn);
								}
							}
							// clean expired or shown notifications
							if (dn.size() > 0) {
								// Removal waits until the loop ends, because removing from the
								// list while iterating over it would throw
								// ConcurrentModificationException.
								for (DDNotification ddn : dn) {
									LorlalinService.this.notifications.remove(ddn);
								}
								saveInfo();
							}
							if (response != null) {
								// Server rows are appended to the entries that remain, and the
								// file is saved again to include them.
								loadInfo(new ByteArrayInputStream(response));
								saveInfo();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		, 10000L, 60000L);
	}

	public void removePendingNotification(int notificationId) {
		// Walks backwards so that removing by index does not skip the element after it. The file
		// is rewritten at once, so a restart does not bring the removed ones back.
		for (int i = this.notifications.size() - 1; i >= 0; --i) {
			DDNotification ddn = this.notifications.get(i);
			if (ddn.notificationId == notificationId) {
				// Every entry with this id is removed, not only the first.
				this.notifications.remove(i);
			}
		}
		saveInfo();
	}

	/**
	 * Cancels every notification the app has already posted. Entries still pending in the list
	 * stay and will be shown later.
	 */
	public void removeShownNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Cancels only the posted notification with this id. Unlike removePendingNotification, it
	 * leaves the pending list untouched.
	 */
	public void removeShownNotification(int notificationId) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}

	// send Notification now
	protected void sendNotification(int notificationId, String title, String text) {
		if (this.activityClass == null) {
			Log.e("lorlalin.LorlalinService", "sendNotification fail, activityClass is null.");
			return;
		}
		int iconId = getAppIconId();
		if (iconId == 0) {
			Log.e("lorlalin.LorlalinService", "sendNotification fail, icon is not found.");
			return;
		}

        // ACTION_MAIN with the launcher category opens the app as its launcher icon would.
        // NEW_TASK is required because a service is not an activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, this.activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags, so every notification shares one PendingIntent to the same
        // activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		Notification notification = new Notification();
        notification.icon = iconId;
        // Uses the default sound, vibration and lights. AUTO_CANCEL dismisses the notification
        // when it is tapped, and notify with an id already on screen replaces that notification.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(this, title, text, contentIntent);
        NotificationManager notificationManager = (NotificationManager)
        getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
	}

}
