/*
 * Robolectric tests that drive DDPurchase.pay through each billing channel and check the result
 * the game's native side receives. Each test picks a channel with
 * LorlalinAppInfo.init("channelId=…"), sometimes after Host.buildFor with the same id, and queues
 * the next SDK answer with the stub's answerNextPay. The NativeGame shadow stands in for
 * DDPurchase.nativePayCallback and records every callback, and pay() turns the latest one into 1
 * (paid), 0 (cancelled), -1 (failed) or null (no callback). Further checks read the log lines the
 * stub SDKs write, through Host.logged, and the latest toast.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.gameley.lib.GLib;
import com.skymobi.pay.sdk.SkyPayServer;
import com.unicom.dcLoader.Utils;
import com.zj.matchz.DDActivity;

import java.util.ArrayList;
import java.util.List;

import lorlalin.exts.DDPurchase;
import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.NativeGame.class)
public class PayTest {
	static final String FAILED = "支付失败，请确认手机能正常发送短信后重试。";

	/**
	 * The game's native code: records what nativePayCallback receives.
	 */
	@Implements(DDPurchase.class)
	public static class NativeGame {
		/**
		 * Each entry is "cmd action order result" joined by spaces. The list is static, so it is
		 * shared by all tests and must be cleared before each one.
		 */
		static List<String> received = new ArrayList<String>();

		@Implementation
		protected static void nativePayCallback(int cmd, int action, String order, int result) {
			// The pay in pay() records "1001 3 info 1" when it is paid. The order slot carries the
			// payInfo "info", not the "order" argument.
			received.add(cmd + " " + action + " " + order + " " + result);
		}
	}

	@Before
	public void clear() {
		NativeGame.received.clear();
	}

	/**
	 * Pays 6 yuan for action 3 with payInfo "info", and gives the result the game received.
	 */
	static Integer pay(String payParams) {
		// The list size before the call marks where this call's callback will land.
		int before = NativeGame.received.size();
		DDPurchase.pay(600, 3, "order", 600, 0, "info", payParams);
		// Some channels only show a toast and never call back. See otherChannelsOnlyShowAToast.
		if (NativeGame.received.size() == before) {
			return null;
		}
		// Exactly one callback may come from a single pay.
		assertEquals(before + 1, NativeGame.received.size());
		String last = NativeGame.received.get(before);
		assertTrue(last, last.startsWith("1001 3 info "));
		// The result is the text after the last space, so "1001 3 info -1" gives -1.
		return Integer.valueOf(last.substring(last.lastIndexOf(' ') + 1));
	}

	@Test
	public void aPaidOrderReachesTheGame() {
		Host.buildFor(1000);
		Host.launch();
		LorlalinAppInfo.init("channelId=1000");
		EgamePay.answerNextPay(EgamePay.PAY_SUCCESS);
		DDPurchase.pay(600, 3, "order", 600, 0, "info", "c1_code=TOOL6");
		// Compares the whole list, which relies on clear() having emptied it.
		assertEquals("[1001 3 info 1]", NativeGame.received.toString());
		// The channel-1000 code c1_code reaches EgamePay as toolsAlias.
		assertTrue(Host.logged("EgamePay", "pay {toolsAlias=TOOL6}"));
	}

	@Test
	public void eGamePaysByCodeOrByPrice() {
		Host.buildFor(2003);
		Host.launch();
		LorlalinAppInfo.init("channelId=2003");
		// On channel 2003 the c2x_code wins over c2_code. With no answer queued, the stub cancels,
		// so the result is 0.
		assertEquals(0, (int) pay("c2_code=A\nc2x_code=X"));
		assertTrue(Host.logged("EgamePay", "pay {toolsAlias=X}"));
		EgamePay.answerNextPay(-7);
		assertEquals(-1, (int) pay("c2x_code=X"));
		// A failure code from EgamePay is shown at the end of the toast.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(失败代码:-7)"));
		// On channel 2003, a c2_code without a c2x_code fails.
		assertEquals(-1, (int) pay("c2_code=A"));
		LorlalinAppInfo.init("serviceId=2100\nchannelId=1000");
		// With serviceId 2100 and no code, the pay goes by price. 250 is logged as toolsPrice=2,
		// and the payInfo travels as cpParams.
		DDPurchase.pay(250, 3, "order", 250, 0, "info", "");
		assertTrue(Host.logged("EgamePay", "toolsPrice=2") && Host.logged("EgamePay", "cpParams=info"));
	}

	@Test
	public void cmmmNeedsItsInitThenMapsTheStatusCodes() {
		// No Host.buildFor here, so the launch uses whatever the build is set to.
		Host.launch();
		LorlalinAppInfo.init("channelId=3000");
		// Before DDPurchase.init gives the MM app id and key, a pay fails with the "preparing"
		// toast.
		assertEquals(-1, (int) pay("c3_code=P1"));
		assertEquals("支付准备中，请稍后再试。", ShadowToast.getTextOfLatestToast());
		DDPurchase.init("c3_appId=300001\nc3_appKey=KEY");
		// MM status codes 102, 104 and 1001 count as paid and 401 as cancelled. Any other code,
		// such as 403, fails with the code in the toast.
		int[][] cases = { { 102, 1 }, { 104, 1 }, { 1001, 1 }, { 401, 0 }, { 403, -1 } };
		for (int[] c : cases) {
			Purchase.answerNextPay(c[0]);
			assertEquals("status " + c[0], c[1], (int) pay("c3_code=P1"));
		}
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(失败代码:403)"));
		// A pay without a c3_code fails.
		assertEquals(-1, (int) pay(""));
	}

	@Test
	public void cuGameIsSetUpAtApplicationCreateAndPaysOnlineForNg() {
		Host.buildFor(4000);
		Host.launch();
		// The Unicom SDK is already initialised by startup alone, with no DDPurchase.init call.
		assertTrue(Utils.getInstances().isInit());
		LorlalinAppInfo.init("channelId=4000");
		int[][] cases = { { Utils.PAY_SUCCESS, 1 }, { Utils.PAY_CANCEL, 0 }, { Utils.PAY_FAILED, -1 } };
		for (int[] c : cases) {
			Utils.answerNextPay(c[0]);
			assertEquals(c[1], (int) pay("c4_code=U1"));
		}
		assertTrue(Host.logged("Utils", "pay U1"));
		LorlalinAppInfo.init("serviceId=2100\nchannelId=4000");
		pay("c4_code=U1");
		// Under serviceId 2100 the Unicom pay goes online, with the payInfo extended by eight 'Z'
		// characters as its order id.
		assertTrue(Host.logged("Utils", "payOnline U1 infoZZZZZZZZ"));
	}

	@Test
	public void cmGameInitsForNgOnlyAndMapsTheResults() {
		Host.launch();
		LorlalinAppInfo.init("serviceId=2009\nchannelId=5000");
		DDPurchase.init("");
		// Under serviceId 2009 init skips GameInterface.initializeApp. Only 2100 triggers it.
		assertFalse(Host.logged("GameInterface", "initializeApp"));
		LorlalinAppInfo.init("serviceId=2100\nchannelId=5000");
		DDPurchase.init("");
		assertTrue(Host.logged("GameInterface", "initializeApp"));
		int[][] cases = { { GameInterface.BILLING_SUCCESS, 1 }, { GameInterface.BILLING_FAIL, -1 }, { GameInterface.BILLING_CANCEL, 0 } };
		for (int[] c : cases) {
			GameInterface.answerNextPay(c[0]);
			assertEquals(c[1], (int) pay("c5_code=G1"));
		}
		assertTrue(Host.logged("GameInterface", "doBilling G1 info"));
		// An empty c5_code fails before billing, with the "incomplete product" toast.
		assertEquals(-1, (int) pay("c5_code="));
		assertEquals("支付失败，产品信息不完整。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skyMobiOrdersCarryTheMerchantAndThePayCodePrefix() {
		Host.launch();
		// Each SkyMobi channel puts its own prefix in front of the c7_code to form the pay point
		// number.
		String[][] cases = { { "7000", "1_zhiyifu_S1" }, { "7001", "9_zhiyifu_S1" }, { "7005", "daiji_c5S1" } };
		for (String[] c : cases) {
			LorlalinAppInfo.init("channelId=" + c[0]);
			// init runs again for each channel, since the merchant settings are given per init.
			DDPurchase.init("c7_merchantId=M7\nc7_merchantPwd=PW\nc7_appId=A7");
			SkyPayServer.answerNextPay(SkyPayServer.PAY_SUCCESS);
			assertEquals(1, (int) pay("c7_code=S1"));
			assertTrue(Host.logged("SkyPayServer", "pay payMethod=sms&merchantId=M7&merchantPasswd=PW&appId=A7"));
			// The order id joins action and payInfo as "3_info", and the price stays at 600.
			assertTrue(Host.logged("SkyPayServer", "payPointNum=" + c[1] + "&price=600&orderId=3_info&"));
		}
		// No answer is queued, so the stub's default of cancel gives 0.
		assertEquals(0, (int) pay("c7_code=S1"));
		SkyPayServer.answerNextPay(SkyPayServer.PAY_ORDER_INCOMPLETE);
		assertEquals(-1, (int) pay("c7_code=S1"));
		assertEquals(-1, (int) pay(""));
	}

	@Test
	public void anzhiLogsInAfterInitAndPaysInYuan() {
		ActivityController<DDActivity> controller = Host.launch();
		LorlalinAppInfo.init("channelId=8000");
		// Initialising the Anzhi channel also logs the user in.
		DDPurchase.init("c8_Appkey=K8\nc8_AppSecret=S8");
		assertTrue(Host.logged("AnzhiUserCenter", "login"));
		assertEquals(0, (int) pay(""));
		// 600 reaches Anzhi as 6.0 yuan, with "order" as the description and "3_info" as the order
		// id.
		assertTrue(Host.logged("AnzhiUserCenter", "pay 6.0 order 3_info"));
		AnzhiUserCenter.answerNextPay(201);
		// Anzhi code 201 counts as paid. The earlier default back-key exit counts as cancelled,
		// and 500 counts as failed.
		assertEquals(1, (int) pay(""));
		AnzhiUserCenter.answerNextPay(500);
		assertEquals(-1, (int) pay(""));
		assertEquals(3, NativeGame.received.size());
		// Destroying the activity must end the Anzhi session with gameOver.
		controller.pause().stop().destroy();
		assertTrue(Host.logged("AnzhiUserCenter", "gameOver"));
	}

	@Test
	public void gameLeyPaysTheAmountOfItsCode() {
		Host.buildFor(9000);
		Host.launch();
		LorlalinAppInfo.init("channelId=9000");
		// GLib code 1 is paid and 2 is cancelled. Any other code, such as 0, 3 or 7, fails, and
		// the code shows in the toast.
		int[][] cases = { { 0, -1 }, { 1, 1 }, { 2, 0 }, { 3, -1 }, { 7, -1 } };
		for (int[] c : cases) {
			GLib.answerNextPay(c[0]);
			assertEquals(c[1], (int) pay("c9_code=600"));
		}
		assertEquals("支付失败(7)。", ShadowToast.getTextOfLatestToast());
		// c9_code is the amount handed to GLib's pay.
		assertTrue(Host.logged("GLib", "pay 600"));
		// A c9_code that is not a number, or is 0, fails without reaching GLib.
		assertEquals(-1, (int) pay("c9_code=abc"));
		assertEquals(-1, (int) pay("c9_code=0"));
		assertEquals("支付准备中，请稍后再试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherChannelsOnlyShowAToast() {
		Host.launch();
		LorlalinAppInfo.init("channelId=6000");
		// Channel 6000 has no SDK, so no callback comes and pay() gives null.
		assertNull(pay("c6_code=X"));
		assertEquals("无可用支付方式。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleHooksReachTheChannelSdk() {
		Host.buildFor(9000);
		ActivityController<DDActivity> controller = Host.launch();
		Intent pick = new Intent(Intent.ACTION_PICK);
		controller.get().startActivityForResult(pick, 1);
		// Delivering a result to the activity must reach GLib's onActivityResult.
		shadowOf(controller.get()).receiveResult(pick, 2, null);
		controller.pause().stop().destroy();
		for (String hook : new String[] { "onCreate", "onStart", "onResume", "onActivityResult", "onPause", "onStop", "onDestroy" }) {
			assertTrue(hook, Host.logged("GLib", hook));
		}
		Host.buildFor(1000);
		Host.launch().pause();
		// Channel 1000 initialises EgamePay and refreshes UMeng's online config at startup.
		assertTrue(Host.logged("EgamePay", "init") && Host.logged("MobclickAgent", "updateOnlineConfig"));
		assertTrue(Host.logged("MobclickAgent", "onResume") && Host.logged("MobclickAgent", "onPause"));
		Host.buildFor(3000);
		Host.launch().pause();
		// Channel 3000 reports sessions to MobileAgent, and channel 4000 (below) to the Unicom
		// Utils.
		assertTrue(Host.logged("MobileAgent", "onResume") && Host.logged("MobileAgent", "onPause"));
		Host.buildFor(4000);
		Host.launch().pause();
		assertTrue(Host.logged("Utils", "onResume") && Host.logged("Utils", "onPause"));
	}
}
