/*
 * Checks, under Robolectric, how LorlalinAppInfo reads its parameter text and what follows from
 * the channel and service values: the launch counter and the home-screen shortcut request, service
 * type ranges, IMSI-based channel remapping, the about text, and the per-channel more-games, music
 * and help extras. Each test calls Host.launch first, because these checks read the launched app's
 * manifest, config and package data. Broadcasts pile up within a test, so shortcut counts are
 * cumulative.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zj.matchz.DDActivity;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	static final String DISCLAIMER = "免责声明：本游戏的版权归游戏开发者所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场。";

	/**
	 * Keeps only the launcher's install-shortcut broadcasts; the list is rebuilt from everything
	 * sent so far on each call, so a later call also sees earlier requests.
	 */
	static List<Intent> shortcutRequests() {
		List<Intent> requests = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				requests.add(intent);
			}
		}
		return requests;
	}

	@Test
	public void launchesAreCountedAndTheFirstAsksForAShortcut() {
		Host.launch();
		// After one launch the counter reads 1; its key holds 1.0, the same string DeviceTest
		// expects as the version name.
		assertEquals("1", LorlalinConfig.getProperty("open-app-1.0-times"));
		LorlalinAppInfo.init("channelId=1000");
		// A launch count of 1 leads this init to send exactly one shortcut request.
		assertEquals(1, shortcutRequests().size());
		Intent request = shortcutRequests().get(0);
		assertEquals("消消乐", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon is named as a package and drawable resource, not passed as a bitmap.
		assertEquals("com.zj.matchz:drawable/icon", icon.resourceName);
		Intent open = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Tapping the shortcut opens the game's activity as a launcher entry.
		assertEquals(DDActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));

		// A second launch reads the count back from lorlalin.cfg.
		Host.launch();
		assertEquals("2", LorlalinConfig.getProperty("open-app-1.0-times"));
		LorlalinAppInfo.init("channelId=1000");
		// Still 1 in total: with the count now at 2, this init adds no request.
		assertEquals(1, shortcutRequests().size());
	}

	@Test
	public void excludedChannelsAskForNoShortcut() {
		Host.launch();
		// Channels 4, 4001, 5001 and 9001 each skip the request even on a first launch; 2001 below
		// shows the same count still allows one.
		for (String channel : new String[] { "4", "4001", "5001", "9001" }) {
			LorlalinAppInfo.init("channelId=" + channel);
		}
		assertEquals(0, shortcutRequests().size());
		LorlalinAppInfo.init("channelId=2001");
		assertEquals(1, shortcutRequests().size());
	}

	@Test
	public void configKeepsValuesAndThePairsBeforeAnOddLine() throws Exception {
		Host.launch();
		// Save writes lorlalin.cfg in the data dir and reload reads it back, so a value removed
		// only in memory returns.
		LorlalinConfig.setProperty("sound", "off");
		LorlalinConfig.save();
		LorlalinConfig.removeProperty("sound");
		LorlalinConfig.reload();
		assertEquals("off", LorlalinConfig.getProperty("sound"));

		FileWriter writer = new FileWriter(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/lorlalin.cfg");
		// The file holds a key line then its value line: a and 1 form a pair, and b, left without
		// a value, is not kept.
		writer.write("a\n1\nb\n");
		writer.close();
		ShadowLog.clear();
		// Reload replaces the in-memory values entirely: sound, set earlier, is gone afterwards.
		LorlalinConfig.reload();
		// Android's Log throws on a null message.
		assertNotNull(ShadowLog.getLogsForTag(LorlalinConfig.class.getName()).get(0).msg);
		assertEquals("1", LorlalinConfig.getProperty("a"));
		assertNull(LorlalinConfig.getProperty("b"));
		assertNull(LorlalinConfig.getProperty("sound"));
	}

	@Test
	public void gameParametersSetServiceAndChannel() {
		Host.launch();
		// Four parameters in one newline-separated text; serviceId 2100 lies in the 2xxx range and
		// so gives SERVICE_TYPE_NG.
		LorlalinAppInfo.init("serviceId=2100\nserviceVersion=3\nserverAddress=http://127.0.0.1:8080/gs\nchannelId=5123");
		assertEquals(LorlalinAppInfo.SERVICE_TYPE_NG, LorlalinAppInfo.serviceType);
		assertEquals(3, LorlalinAppInfo.serviceVersion);
		assertEquals("http://127.0.0.1:8080/gs", LorlalinAppInfo.serverAddress);
		// channelId 5123 splits as 5123 / 1000 = 5 for the main channel and 5123 % 1000 = 123 for
		// the sub channel.
		assertEquals(5, LorlalinAppInfo.mainChannelId());
		assertEquals(123, LorlalinAppInfo.subChannelId());
		assertFalse(LorlalinAppInfo.isMultipleChannel());
	}

	@Test
	public void serviceTypeIsNgFor2xxxBut2009() {
		Host.launch();
		// Each pair is a serviceId and its expected serviceType: 2000 to 2999 give 1 except 2009,
		// and the edges 1999 and 3000 give 0.
		int[][] cases = { { 2000, 1 }, { 2999, 1 }, { 2009, 0 }, { 1999, 0 }, { 3000, 0 } };
		for (int[] c : cases) {
			LorlalinAppInfo.init("serviceId=" + c[0]);
			assertEquals("serviceId " + c[0], c[1], LorlalinAppInfo.serviceType);
		}
	}

	@Test
	public void channel10IsRemappedByImsi() {
		Host.launch();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// IMSI prefixes 46000 and 46002 map to 3000, 46001 to 4000 and 46003 to 1001; any other
		// IMSI, or none, falls back to 3000.
		String[][] cases = { { "460001234567890", "3000" }, { "460021234567890", "3000" }, { "460011234567890", "4000" },
				{ "460031234567890", "1001" }, { "310260000000000", "3000" }, { null, "3000" } };
		for (String[] c : cases) {
			shadowOf(tm).setSubscriberId(c[0]);
			// channelId 10001 has main channel 10, the one that is remapped; isMultipleChannel
			// stays true whatever the IMSI.
			LorlalinAppInfo.init("channelId=10001");
			assertEquals("IMSI " + c[0], Integer.parseInt(c[1]), LorlalinAppInfo.channelIdForPSdk);
			assertTrue(LorlalinAppInfo.isMultipleChannel());
		}
	}

	@Test
	public void aboutListsTheGivenItemsWithTheirDefaults() {
		Host.launch();
		LorlalinAppInfo.init("channelId=1000\ncsTel=95555");
		// Lines come in a fixed order: name, type, version, company, disclaimer, then the contact
		// items given; type takes a default when serviceType is absent.
		assertEquals("游戏名称：消消乐\n游戏类型：益智\n版本号：1.0\n公司名称：示例工作室\n" + DISCLAIMER + "\n客服电话：95555",
				LorlalinAppInfo.getAbout());
		LorlalinAppInfo.init("channelId=1000\nserviceType=休闲\ncsMail=cs@example.com\ncsQQ=10001");
		String about = LorlalinAppInfo.getAbout();
		assertTrue(about.contains("游戏类型：休闲\n"));
		// A new init replaces the earlier values, so csTel is gone and mail then QQ follow the
		// disclaimer.
		assertTrue(about.endsWith(DISCLAIMER + "\n客服信箱：cs@example.com\n客服QQ：10001"));
	}

	@Test
	public void aboutOnChannel9ComesFromGLib() {
		// buildFor sets the manifest channel to 9000 and reruns the application's create before
		// the launch.
		Host.buildFor(9000);
		Host.launch();
		LorlalinAppInfo.init("channelId=9000");
		// Channel 9 builds the about text from GLIB_ meta-data, so it has no type, disclaimer or
		// contacts; the company line appears once GLIB_COMPANY_NAME is set, because the meta-data
		// is read on each call.
		assertEquals("游戏名称：消消乐\n版本号：1.0", LorlalinAppInfo.getAbout());
		Host.metaData().putString("GLIB_COMPANY_NAME", "GL");
		assertEquals("游戏名称：消消乐\n版本号：1.0\n公司名称：GL", LorlalinAppInfo.getAbout());
	}

	@Test
	public void channelExtrasOfEGameAndCMGame() {
		Host.launch();
		// Main channel 1 shows the more-games button, sends the click to the EgamePay SDK and
		// reports music setting -1; main channel 5 uses GameInterface and reports 1.
		LorlalinAppInfo.init("channelId=1000");
		assertEquals("btn_moregame.png", LorlalinAppInfo.getMenuMoreGame());
		LorlalinAppInfo.onMenuMoreGame("");
		assertTrue(Host.logged("EgamePay", "moreGame"));
		assertEquals(-1, LorlalinAppInfo.getMusicSetting());
		assertEquals("", LorlalinAppInfo.getChannelIdFromSdk());
		assertEquals("", LorlalinAppInfo.getHelpNetworkFlowDesc());
		LorlalinAppInfo.init("channelId=5000");
		assertEquals("btn_moregame.png", LorlalinAppInfo.getMenuMoreGame());
		LorlalinAppInfo.onMenuMoreGame("");
		assertTrue(Host.logged("GameInterface", "viewMoreGames"));
		assertEquals(1, LorlalinAppInfo.getMusicSetting());
		LorlalinAppInfo.init("channelId=3000");
		// Main channel 3 has no more-games button.
		assertEquals("", LorlalinAppInfo.getMenuMoreGame());
	}

	@Test
	public void baiduBuildsHaveNoMoreGames() {
		Host.launch();
		// Each of these channel ids hides the button, and calling onMenuMoreGame anyway must not
		// reach the more-games SDK.
		for (String channel : new String[] { "2005", "2119", "2120", "2121" }) {
			LorlalinAppInfo.init("channelId=" + channel);
			assertEquals("", LorlalinAppInfo.getMenuMoreGame());
			LorlalinAppInfo.onMenuMoreGame("");
		}
		assertFalse(Host.logged("EgamePay", "moreGame"));
	}

	@Test
	public void channelExtrasOfGLib() {
		Host.buildFor(9000);
		DDActivity activity = Host.launch().get();
		LorlalinAppInfo.init("channelId=9000");
		// Before the GLIB_ meta-data is set, channel 9 has no button and music -1; every value
		// below is read from meta-data at call time.
		assertEquals("", LorlalinAppInfo.getMenuMoreGame());
		assertEquals(-1, LorlalinAppInfo.getMusicSetting());
		Host.metaData().putString("GLIB_MORE_GAMES_URL", "http://127.0.0.1/more");
		Host.metaData().putInt("GLIB_PAY_TYPE", 1);
		Host.metaData().putString("GLIB_GAME_ID", "g42");
		Host.metaData().putString("GLIB_NETWORK_FLOW_DESC", "1 KB a game");
		assertEquals("btn_moregame.png", LorlalinAppInfo.getMenuMoreGame());
		// More games opens GLIB_MORE_GAMES_URL in a VIEW intent started from the launched
		// activity.
		LorlalinAppInfo.onMenuMoreGame("");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/more", opened.getDataString());
		assertEquals(1, LorlalinAppInfo.getMusicSetting());
		// On this channel getChannelIdFromSdk returns GLIB_GAME_ID.
		assertEquals("g42", LorlalinAppInfo.getChannelIdFromSdk());
		assertEquals("1 KB a game", LorlalinAppInfo.getHelpNetworkFlowDesc());
	}
}
