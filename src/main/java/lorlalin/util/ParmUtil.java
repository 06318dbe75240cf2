/*
 * Turns key=value text into a Properties table in the standard properties format.
 */
package lorlalin.util;

import android.util.Log;

import java.io.StringReader;
import java.util.Properties;

/**
 * Reads parameter text made of key=value lines.
 */
public class ParmUtil {

	/**
	 * Null or empty text gives empty Properties.
	 */
	public static Properties parseParms(String parms) {
		Properties properties = new Properties();
		if (parms != null && parms.length() > 0) {
			try {
				properties.load(new StringReader(parms));
			} catch (Exception e) {
				Log.e("lorlalin.ParmUtil", "parseParms", e);
			}
		}
		return properties;
	}
}
