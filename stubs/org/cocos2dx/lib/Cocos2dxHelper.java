// Stand-in for the cocos2d-x engine's helper: the engine's stored key-values, kept in
// SharedPreferences as the engine keeps them.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	static Context context;

	public static String getStringForKey(String key, String defaultValue) {
		// The engine's helper has no such null check.
		if (context == null) {
			return defaultValue;
		}
		return context.getSharedPreferences("Cocos2dxPrefsFile", 0).getString(key, defaultValue);
	}
}
