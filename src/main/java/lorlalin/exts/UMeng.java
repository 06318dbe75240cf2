/*
 * Forwards activity lifecycle events to MobclickAgent: create fetches online config, and pause and
 * resume pass through one for one, so each must be called from the matching activity callback.
 */
package lorlalin.exts;

import com.umeng.analytics.MobclickAgent;

import lorlalin.LorlalinActivity;

/**
 * Hands the activity's create, pause and resume to the analytics SDK.
 */
public class UMeng {

	public static void onActivityCreate(LorlalinActivity ddActivity) {
		MobclickAgent.updateOnlineConfig(ddActivity);
	}

	public static void onActivityPause(LorlalinActivity ddActivity) {
		MobclickAgent.onPause(ddActivity);
	}

	public static void onActivityResume(LorlalinActivity ddActivity) {
		MobclickAgent.onResume(ddActivity);
	}
}
