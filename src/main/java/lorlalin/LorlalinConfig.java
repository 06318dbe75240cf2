/*
 * Keeps app settings as string pairs in a static Properties table, loaded from and written back to
 * a plain-text file in the app's data directory. init sets the file path, reloads the table and
 * picks a version-specific key for the open-app counter. After that, getters and setters work only
 * in memory, and only save (which incrementOpenAppTimes calls) writes the file. File errors are
 * logged and swallowed, so callers get a table that may be empty.
 */
package lorlalin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class LorlalinConfig {
	private static String configPath = "lorlalin.cfg";
	private static Properties properties = new Properties();

	/**
	 * init replaces this with a key that holds the app's versionName, so the counter starts again
	 * from zero for each new version. Before init, or if the package lookup fails, this generic
	 * key stays in use.
	 */
	private static String openAppTimesKey = "open-app-times";

	/**
	 * Reads, bumps and saves in one go: a stored "4" becomes "5" and the whole table is rewritten.
	 * A stored value that is not a number makes parseInt throw, which skips both the update and
	 * the save.
	 */
	static void incrementOpenAppTimes() {
		try {
			int n = Integer.parseInt(getProperty(openAppTimesKey, "0"));
			setProperty(openAppTimesKey, String.valueOf(n + 1));
			save();
		} catch (Exception e) {
		}
	}

	public static String getProperty(String name) {
		return properties.getProperty(name);
	}

	public static String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}

	public static void init(LorlalinActivity ddActivity) {
		// Until init runs, configPath is the relative "lorlalin.cfg", so reload and save should
		// follow init.
		configPath = ddActivity.getApplicationInfo().dataDir + "/lorlalin.cfg";

		reload();

		try {
			PackageManager manager = ddActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ddActivity.getPackageName(), 0);
			openAppTimesKey = "open-app-" + info.versionName + "-times";
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 both when the key is absent and when its value is not a valid int.
	 */
	public static int propOpenAppTimes() {
		int n = 0;
		try {
			n = Integer.parseInt(getProperty(openAppTimesKey, "0"));
		} catch (Exception e) {
		}
		return n;
	}

	// file format: key line followed by value line
	public static void reload() {
		properties.clear();
		// Lines are read in pairs, key then value. If the file ends right after a key line, the
		// value is null and setProperty throws, so loading stops there and the earlier pairs are
		// kept. A missing file leaves the table empty, because it was cleared first.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configPath), "UTF-8"))) {
			String key = null;
			while (null != (key = reader.readLine())) {
				String value = reader.readLine();
				properties.setProperty(key, value);
			}
		} catch (Exception e) {
			// toString, not getMessage: that exception has no message, and Log rejects a null one.
			Log.w(LorlalinConfig.class.getName(), e.toString());
		}
	}

	public static void removeProperty(String name) {
		properties.remove(name);
	}

	public static void save() {
		// Overwrites the file with each entry as a key line then a value line, the layout reload
		// reads back. Entries come out in hash-table order, not insertion order.
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(configPath), "UTF-8"))) {
			Set<Entry<Object, Object>> entrySet = properties.entrySet();
			for (Entry<Object, Object> en : entrySet) {
				writer.write(en.getKey().toString());
				writer.newLine();
				writer.write(en.getValue().toString());
				writer.newLine();
			}
		} catch (Exception e) {
			Log.e(LorlalinConfig.class.getName(), e.getMessage());
		}
	}

	public static void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}
}
