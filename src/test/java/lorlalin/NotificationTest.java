/*
 * Checks the local notification schedule DDService keeps in ddservice.info.
 * LorlalinActivity.sendNotification and removeNotification edit the service's list, and the
 * service's timer shows due entries, drops expired ones and fetches a schedule for the engine's
 * uid from a server. The file's first row is the next fetch time and each later row is
 * start|end|id|title|text. startAndRunTimer starts a service with a given server URL and waits out
 * the timer's first run in real time.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zj.matchz.DDActivity;
import com.zj.matchz.DDService;
import com.zj.matchz.R;

import ddservice.DDServiceServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	/**
	 * A local port with no server, so every fetch fails; used when only the file's rows matter.
	 */
	static final String NOWHERE = "http://127.0.0.1:9/gs/ddservice.jsp?uid=";

	static String at(long offset) {
		// Formats now plus offset milliseconds with the service's own date format, so rows match
		// what it parses.
		return LorlalinService.sdf.format(new Date(System.currentTimeMillis() + offset));
	}

	static File info() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ddservice.info");
	}

	static void append(String row) throws Exception {
		FileWriter writer = new FileWriter(info(), true);
		// Each row goes on a new line after the rows the service already saved.
		writer.write("\n" + row);
		writer.close();
	}

	/**
	 * A started DDService whose server is url; its timer has run once.
	 */
	static DDService startAndRunTimer(String url) throws Exception {
		ServiceController<DDService> controller = Robolectric.buildService(DDService.class).create();
		controller.get().ddServiceUrl = url;
		// Flags 0 and start id 1.
		controller.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The timer's first run is 10 s after the start; it posts its work to the main looper.
		Thread.sleep(10000);
		// Checks up to 100 more times, 100 ms apart, for posted work, then runs it on the main
		// looper.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// One run is all a test looks at; no later run reaches another test.
		controller.get().timer.cancel();
		return controller.get();
	}

	static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void dueNotificationsAreShownExpiredOnesDroppedAndLaterOnesKept() throws Exception {
		Host.launch();
		// Id 7 with delay 0 is due at once; id 8 falls due an hour later.
		LorlalinActivity.sendNotification(7, "Your lives are full", 0);
		LorlalinActivity.sendNotification(8, "Come back tomorrow", 3600000);
		// Row 9 ended an hour ago; row 10 has only four fields, with no text.
		append(at(-7200000) + "|" + at(-3600000) + "|9|old|expired");
		append(at(-1000) + "|" + at(3600000) + "|10|short row");

		DDService service = startAndRunTimer(NOWHERE);
		List<Notification> shown = shadowOf(notificationManager()).getAllNotifications();
		// Only id 7 is shown: 8 is not yet due, 9 has expired and the four-field row 10 is
		// skipped.
		assertEquals(1, shown.size());
		Notification notification = shadowOf(notificationManager()).getNotification(7);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals("消消乐", shadowOf(notification).getContentTitle().toString());
		assertEquals("Your lives are full", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DDActivity.class.getName(), open.getComponent().getClassName());
		// The unreachable server left the list and the next fetch time as they were.
		assertEquals(1, service.notifications.size());
		assertEquals(8, service.notifications.get(0).notificationId);
		// 0 is the next fetch time before any fetch has succeeded.
		assertEquals(0L, service.nextAccessServerTime);
		List<String> rows = Files.readAllLines(info().toPath());
		assertEquals(2, rows.size());
		// Row 8 was saved with the app name as its title.
		assertTrue(rows.get(1).endsWith("|8|消消乐|Come back tomorrow"));
	}

	@Test
	public void removeNotificationDropsThatIdAndClearsShownOnes() throws Exception {
		Host.launch();
		LorlalinActivity.sendNotification(5, "a", 60000);
		LorlalinActivity.sendNotification(6, "b", 60000);
		LorlalinActivity.sendNotification(5, "c", 120000);
		// One notification is posted directly, to show that removeNotification also clears
		// notifications already shown.
		Host.service.sendNotification(1, "title", "shown");
		assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
		LorlalinActivity.removeNotification(5);
		assertEquals(1, Host.service.notifications.size());
		// Every entry with id 5 is gone, leaving only 6.
		assertEquals(6, Host.service.notifications.get(0).notificationId);
		// The file is rewritten too: the next fetch time and row 6.
		assertEquals(2, Files.readAllLines(info().toPath()).size());
		// All shown notifications are cleared, not just id 5, since the direct one had id 1.
		assertEquals(0, shadowOf(notificationManager()).getAllNotifications().size());
	}

	@Test
	public void theServerScheduleIsFetchedForTheEnginesUidAndKeptUntilItsTime() throws Exception {
		File folder = Files.createTempDirectory("ddservice").toFile();
		FileWriter schedule = new FileWriter(new File(folder, "u42.info"));
		String next = at(3600000);
		// The server file's first line is the next fetch time and the rest are rows in the
		// ddservice.info format.
		schedule.write(next + "\n" + at(-1000) + "|" + at(3600000) + "|3|Match|A new level is open\n");
		schedule.close();
		// Port 0 lets the system pick a free port, read back from the server's address.
		HttpServer server = DDServiceServer.start(0, folder);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gs/ddservice.jsp?uid=";
		try {
			Host.launch();
			// The engine's preferences file holds the uid, which goes on the end of the URL.
			RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
					.putString("uid", "u42").commit();
			DDService service = startAndRunTimer(url);
			assertEquals(1, service.notifications.size());
			assertEquals("A new level is open", service.notifications.get(0).text);
			assertEquals(next, Files.readAllLines(info().toPath()).get(0));

			// A restarted service keeps the fetched time and does not fetch again before it.
			new File(folder, "u42.info").delete();
			service = startAndRunTimer(url);
			assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
			// The fetched row was shown in the first run, so the list is now empty.
			assertEquals(0, service.notifications.size());
			assertEquals(next, Files.readAllLines(info().toPath()).get(0));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void theServerIsAskedWhileTheMainThreadIsBusy() throws Exception {
		CountDownLatch asked = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The countdown proves the request arrived; the 404 reply gives the service no
			// schedule.
			asked.countDown();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		ServiceController<DDService> controller = Robolectric.buildService(DDService.class).create();
		controller.get().ddServiceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/?uid=";
		controller.startCommand(0, 1);
		try {
			// This test holds the main thread and never idles its looper.
			assertTrue(asked.await(20, TimeUnit.SECONDS));
		} finally {
			// destroy stops the service's timer so it does not run into later tests.
			controller.destroy();
			server.stop(0);
		}
	}

	@Test
	public void aDestroyedServiceStopsItsTimer() {
		ServiceController<DDService> controller = Robolectric.buildService(DDService.class).create().startCommand(0, 1);
		Timer timer = controller.get().timer;
		controller.destroy();
		// A cancelled java.util.Timer throws IllegalStateException on schedule, which shows
		// destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
	}

	@Test
	public void theMinuteTickStartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast reaches the receiver the application registered for the minute tick, which
		// starts DDService.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
