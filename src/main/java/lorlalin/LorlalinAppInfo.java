/*
 * Holds process-wide app settings in static fields: service id and type, channel ids, and, after
 * the string init, server address, service version and the parsed properties. init(Context) fills
 * the ids from manifest meta-data; init(String) refills them from a parsed parameter string and
 * then asks the activity to create its shortcut. A channel id splits into a main part (thousands)
 * and a sub part (remainder), and the main part of channelIdForPSdk picks the channel class that
 * supplies about text, menus and music settings.
 */
package lorlalin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import lorlalin.exts.CMGame;
import lorlalin.exts.EGame;
import lorlalin.exts.GameLey;
import lorlalin.util.ParmUtil;

import java.util.Properties;

public class LorlalinAppInfo {
	public static final int SERVICE_TYPE_NG = 1;
	public static final int SERVICE_TYPE_SG = 0;
	/**
	 * Null until init(String) runs; getAbout reads it outside GameLey's channel.
	 */
	public static Properties appProp;
	/**
	 * channelIdForPSdk starts equal to this and differs only after the IMSI remap in setChannelId.
	 */
	public static int channelId;
	public static int channelIdForPSdk;
	public static String serverAddress;
	public static int serviceId;
	public static int serviceType;
	public static int serviceVersion;

	private static void setServiceId(int serviceId) {
		LorlalinAppInfo.serviceId = serviceId;
		// NG (1) for ids 2000 to 2999 except 2009; everything else is SG (0). For example, 2100
		// gives 1 and 2009 gives 0.
		LorlalinAppInfo.serviceType = serviceId != 2009 && serviceId / 1000 == 2 ? SERVICE_TYPE_NG : SERVICE_TYPE_SG;
	}

	/**
	 * For main channel 10 (ids 10000 to 10999), channelIdForPSdk is picked from the SIM's IMSI
	 * prefix, with 3000 as the fallback; for example, an IMSI starting with 46001 gives 4000. Any
	 * other channel keeps its own id.
	 */
	private static void setChannelId(int channelId, Context context) {
		LorlalinAppInfo.channelId = channelId;
		LorlalinAppInfo.channelIdForPSdk = LorlalinAppInfo.channelId;
		if (mainChannelId() == 10) {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing subscriber id becomes an empty string, which matches no prefix and so
			// falls to 3000.
			String imsi = tManager.getSubscriberId() != null ? tManager.getSubscriberId() : "";
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				LorlalinAppInfo.channelIdForPSdk = 3000;
			} else if (imsi.startsWith("46001")) {
				LorlalinAppInfo.channelIdForPSdk = 4000;
			} else if (imsi.startsWith("46003")) {
				LorlalinAppInfo.channelIdForPSdk = 1001;
			} else {
				LorlalinAppInfo.channelIdForPSdk = 3000;
			}
		}
	}

	/**
	 * Skips null or empty content and puts a newline only between items, never before the first.
	 */
	public static void appendAboutItem(StringBuilder about, String title,
			String content) {
		if (content != null && content.length() > 0) {
			if (about.length() > 0) {
				about.append("\n");
			}
			about.append(title).append("：").append(content);
		}
	}

	/**
	 * Outside GameLey's channel this reads appProp, so init(String) must have run; otherwise
	 * appProp is null and this throws.
	 */
	public static String getAbout() {
		switch (mainChannelIdForPSdk()) {
		case GameLey.MAIN_CHANNEL_ID:
			return GameLey.getAbout();
		default: {
			StringBuilder about = new StringBuilder();
			appendAboutItem(about, "游戏名称", LorlalinActivity.getAppName());
			// Each property falls back to its built-in default when absent. csQQ has no default,
			// so a missing one is left out by appendAboutItem.
			String serviceType = appProp.getProperty("serviceType", "益智");
			appendAboutItem(about, "游戏类型", serviceType);
			appendAboutItem(about, "版本号", LorlalinActivity.getVersionName());
			String companyName = appProp.getProperty("companyName", "示例工作室");
			appendAboutItem(about, "公司名称", companyName);
			String disclaimer = appProp
					.getProperty("disclaimer","本游戏的版权归游戏开发者所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场。");
			appendAboutItem(about, "免责声明", disclaimer);
			String csTel = appProp.getProperty("csTel", "");
			appendAboutItem(about, "客服电话", csTel);
			String csMail = appProp.getProperty("csMail", "");
			appendAboutItem(about, "客服信箱", csMail);
			String csQQ = appProp.getProperty("csQQ");
			appendAboutItem(about, "客服QQ", csQQ);
			return about.toString();
		}
		}
	}

	/**
	 * Only GameLey's channel supplies a value; every other channel, and a null from GameLey, gives
	 * an empty string.
	 */
	public static String getChannelIdFromSdk() {
		String ret = null;
		switch (mainChannelIdForPSdk()) {
		case GameLey.MAIN_CHANNEL_ID:
			ret = GameLey.getChannelIdFromSdk();
			break;
		default:
			break;
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public static String getHelpNetworkFlowDesc() {
		String ret = null;
		switch (mainChannelIdForPSdk()) {
		case GameLey.MAIN_CHANNEL_ID:
			ret = GameLey.getHelpNetworkFlowDesc();
			break;
		default:
			break;
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public static String getMenuMoreGame() {
		String ret = "";
		switch (mainChannelIdForPSdk()) {
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			ret = EGame.getMenuMoreGame();
			break;
		case CMGame.MAIN_CHANNEL_ID:
			ret = CMGame.getMenuMoreGame();
			break;
		case GameLey.MAIN_CHANNEL_ID:
			ret = GameLey.getMenuMoreGame();
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * -1 means no setting. Only the CMGame and GameLey channels supply a value.
	 */
	public static int getMusicSetting() {
		int ret = -1;
		switch (mainChannelIdForPSdk()) {
		case CMGame.MAIN_CHANNEL_ID:
			ret = CMGame.getMusicSetting();
			break;
		case GameLey.MAIN_CHANNEL_ID:
			ret = GameLey.getMusicSetting();
			break;
		}
		return ret;
	}
	
	/**
	 * Reads both ids from manifest meta-data, each defaulting to 0; a channel id of 0 gives 0 for
	 * both the main and sub parts.
	 */
	public static void init(Context context) throws Exception {
		ApplicationInfo app = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		if (app != null) {
			setServiceId(app.metaData.getInt("lorlalin_serviceId", 0));
			setChannelId(app.metaData.getInt("lorlalin_channelId", 0), context);
		}
	}

	/**
	 * Overwrites what init(Context) set. Missing keys become 0 or empty, and a non-numeric id
	 * throws NumberFormatException.
	 */
	public static void init(String aboutContent) {
		appProp = ParmUtil.parseParms(aboutContent);
		setServiceId(Integer.parseInt(appProp.getProperty("serviceId", "0")));
		serviceVersion = Integer.parseInt(appProp
				.getProperty("serviceVersion", "0"));
		serverAddress = appProp.getProperty("serverAddress", "");
		// The activity serves as the context for the IMSI lookup, so ddActivity must already be
		// set.
		setChannelId(Integer.parseInt(appProp.getProperty("channelId", "0")),
				LorlalinActivity.ddActivity);
		// Runs after the ids are set because createShortCut checks the channel.
		LorlalinActivity.ddActivity.createShortCut();
	}

	/**
	 * True only when the IMSI remap changed the id; for example, channel 10005 has main part 10
	 * and becomes 3000.
	 */
	public static boolean isMultipleChannel() {
		return channelId != channelIdForPSdk;
	}

	public static boolean isServiceType(int type) {
		return serviceType == type;
	}

	/**
	 * Integer division: 10005 gives 10 here, and subChannelId gives 5.
	 */
	public static int mainChannelId() {
		return channelId / 1000;
	}

	public static int mainChannelIdForPSdk() {
		return channelIdForPSdk / 1000;
	}

	public static void onMenuMoreGame(String cb) {
		switch (mainChannelIdForPSdk()) {
		case EGame.MAIN_CHANNEL_ID_1:
		case EGame.MAIN_CHANNEL_ID_2:
			EGame.onMenuMoreGame(cb);
			break;
		case CMGame.MAIN_CHANNEL_ID:
			CMGame.onMenuMoreGame(cb);
			break;
		case GameLey.MAIN_CHANNEL_ID:
			GameLey.onMenuMoreGame(cb);
			break;
		default:
			break;
		}
	}

	public static int subChannelId() {
		return channelId % 1000;
	}

	public static int subChannelIdForPSdk() {
		return channelIdForPSdk % 1000;
	}
}
