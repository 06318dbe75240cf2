/*
 * Dispatches payment setup, application and activity lifecycle events, and pay requests to one
 * channel class, chosen on each call by LorlalinAppInfo.mainChannelIdForPSdk(). Parameter strings
 * are parsed by ParmUtil.parseParms into Properties whose keys start with "c" plus the channel id,
 * for example c3_code for CMMM. CMMM, CUGame and EGame start their SDK work on the UI thread and
 * return 0. They report later through payCallback with 1 for success, 0 for cancel and -1 for
 * failure. payCallback moves that result onto the Cocos2d-x GL thread before calling into native
 * code.
 */
package lorlalin.exts;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;
import lorlalin.util.ParmUtil;

import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Routes init, lifecycle and pay to the SDK class chosen by LorlalinAppInfo.mainChannelIdForPSdk().
 * For ids not listed, lifecycle hooks do nothing.
 */
public class DDPurchase {
	/**
	 * CMMM, CUGame and EGame pass this cmd to payCallback for every result.
	 */
	public static final int ACTION_SMS = 1001;

	/**
	 * Packs a command and a sub-code into one int, for example Action(3, 5) = 30005. A subCode of
	 * 10000 or more collides with the next command: Action(1, 10000) and Action(2, 0) both give
	 * 20000. A cmd above 214748 overflows int.
	 */
	public static final int Action(int cmd, int subCode) {
		return cmd * 10000 + subCode;
	}
	
	// main channel ids: 1/2 EGame, 3 CMMM, 4 CUGame, 5 CMGame, 7 SkyMobi, 8 Anzhi, 9 GameLey
	public static void init(String paramString) {
		Properties params = ParmUtil.parseParms(paramString);
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			CMGame.initPay();
			break;
		// EgamePay.init runs in EGame.onActivityCreate, so channels 1 and 2 need nothing here.
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			break;
		case GameLey.MAIN_CHANNEL_ID:
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			// merchantId and merchantPwd have no default and come back null when their keys are
			// absent. appId defaults to an empty string.
			SkyMobi.initPay(
				params.getProperty("c" + mainChannelId + "_merchantId"), 
				params.getProperty("c" + mainChannelId + "_merchantPwd"), 
				params.getProperty("c" + mainChannelId + "_appId", ""));
			break;
		case CMMM.MAIN_CHANNEL_ID:
			// For channel 3 these keys resolve to c3_appId and c3_appKey.
			CMMM.initPay(
				params.getProperty("c" + mainChannelId + "_appId", ""), 
				params.getProperty("c" + mainChannelId + "_appKey", ""));
			break;
		// CUGame initializes its SDK in onApplicationCreate instead of here.
		case CUGame.MAIN_CHANNEL_ID:
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			// Keys are case-sensitive, and these use the spellings _Appkey and _AppSecret. Either
			// value is null when its key is absent.
			Anzhi.initPay(
				params.getProperty("c" + mainChannelId + "_Appkey"), 
				params.getProperty("c" + mainChannelId + "_AppSecret"));
			break;
		}
	}
	
	/**
	 * Only EGame and GameLey act on create. For EGame this is where EgamePay.init runs, so it has
	 * to happen before any EGame payment.
	 */
	public static void onActivityCreate(LorlalinActivity ddActivity) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			EGame.onActivityCreate(ddActivity);
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityCreate(ddActivity);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			break;
		case CUGame.MAIN_CHANNEL_ID:
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}

	public static void onApplicationCreate(Application application) throws Exception {
		Log.i("lorlalin.DDPurchase", "onApplicationCreate");
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		// For CMGame the native library is loaded here directly. CUGame.onApplicationCreate loads
		// the same library for channel 4.
		case CMGame.MAIN_CHANNEL_ID:
			Log.i("lorlalin.CMGame", "onApplicationCreate");
			System.loadLibrary("megjb");
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			EGame.onApplicationCreate(application);
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onApplicationCreate(application);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			SkyMobi.onApplicationCreate(application.getApplicationContext());
			break;
		case CMMM.MAIN_CHANNEL_ID:
			break;
		case CUGame.MAIN_CHANNEL_ID:
			CUGame.onApplicationCreate(application);
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}
	
	/**
	 * Implemented in native code. In this class it is called only from the event that payCallback
	 * queues on the GL thread.
	 */
	public static native void nativePayCallback(int cmd, int action, String order, int result);
	
	/**
	 * Can be called from any thread, including SDK callbacks on the UI thread. The arguments are
	 * captured, and nativePayCallback runs later on the Cocos2d-x GL thread through queueEvent, in
	 * the order the events were queued.
	 */
	public static void payCallback(final int cmd, final int action, final String order, final int result) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
	        public void run() {
	        	nativePayCallback(cmd, action, order, result);
	        }
	    });
	}
	
	/**
	 * Only GameLey and Anzhi have destroy hooks.
	 */
	public static void onActivityDestroy(LorlalinActivity ddActivity) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityDestroy(ddActivity);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			break;
		case CUGame.MAIN_CHANNEL_ID:
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			Anzhi.onActivityDestroy();
			break;
		}
	}

	/**
	 * Pause goes to EGame, GameLey, CMMM and CUGame. Keep this list matched with onActivityResume
	 * so each SDK sees paired pause and resume calls.
	 */
	public static void onActivityPause(LorlalinActivity ddActivity) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			EGame.onActivityPause(ddActivity);
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityPause(ddActivity);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			CMMM.onActivityPause(ddActivity);
			break;
		case CUGame.MAIN_CHANNEL_ID:
			CUGame.onActivityPause(ddActivity);
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}

	/**
	 * Only GameLey receives activity results, for example from a screen its SDK opened.
	 */
	public static void onActivityResult(LorlalinActivity ddActivity, int requestCode, int resultCode, Intent data) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityResult(requestCode, resultCode, data);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			break;
		case CUGame.MAIN_CHANNEL_ID:
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}

	public static void onActivityResume(LorlalinActivity ddActivity) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			EGame.onActivityResume(ddActivity);
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityResume(ddActivity);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			CMMM.onActivityResume(ddActivity);
			break;
		case CUGame.MAIN_CHANNEL_ID:
			CUGame.onActivityResume(ddActivity);
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}

	/**
	 * Start and stop are forwarded only to GameLey.
	 */
	public static void onActivityStart(LorlalinActivity ddActivity) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityStart(ddActivity);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			break;
		case CUGame.MAIN_CHANNEL_ID:
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}

	public static void onActivityStop(LorlalinActivity ddActivity) {
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onActivityStop(ddActivity);
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			break;
		case CMMM.MAIN_CHANNEL_ID:
			break;
		case CUGame.MAIN_CHANNEL_ID:
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			break;
		}
	}
	
	/**
	 * Most channels receive payInfo in their order argument. order itself reaches only
	 * EGame.payForNG and Anzhi.pay. Pay codes are read from keys such as c4_code. The return value
	 * is 0 for every channel, including an unmatched one.
	 */
	public static int pay(final long price, final int action, final String order, final int amount, final int reserved, final String payInfo, final String paramsString){
		Properties payParams = ParmUtil.parseParms(paramsString);
		int mainChannelId = LorlalinAppInfo.mainChannelIdForPSdk();
		switch (mainChannelId) {
		case CMGame.MAIN_CHANNEL_ID:
			CMGame.pay(action, payInfo, payParams.getProperty("c" + mainChannelId + "_code"));
			break;
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			// Service type NG pays by price. amount / 100 uses integer division, so an amount of
			// 250 becomes 2.
			if(LorlalinAppInfo.isServiceType(LorlalinAppInfo.SERVICE_TYPE_NG)){
				EGame.payForNG(action, order, payInfo, amount / 100);
			} 
			else if(LorlalinAppInfo.subChannelIdForPSdk() > 0){ 
				EGame.payX(action, payInfo, payParams.getProperty("c" + mainChannelId + "x_code"));
			}
			else{
				EGame.payX(action, payInfo, payParams.getProperty("c" + mainChannelId + "_code"));
			}
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.pay(action, payInfo, payParams.getProperty("c" + mainChannelId + "_code"));
			break;
		case SkyMobi.MAIN_CHANNEL_ID:
			SkyMobi.pay(action, payInfo, payParams.getProperty("c" + mainChannelId + "_code"), amount);
			break;
		case CMMM.MAIN_CHANNEL_ID:
			CMMM.pay(action, payInfo, payParams.getProperty("c" + mainChannelId + "_code"));
			break;
		case CUGame.MAIN_CHANNEL_ID:
			CUGame.pay(action, payInfo, payParams.getProperty("c" + mainChannelId + "_code"));
			break;
		case Anzhi.MAIN_CHANNEL_ID:
			Anzhi.pay(action, order, payInfo, amount);
			break;
		// No channel matched. Only a toast is shown on the UI thread, and payCallback is not
		// called.
		default:
			LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(LorlalinActivity.ddActivity, "\u65e0\u53ef\u7528\u652f\u4ed8\u65b9\u5f0f\u3002", Toast.LENGTH_SHORT).show();

	            }
			});
			break;
		}
		return 0;
	}
}
