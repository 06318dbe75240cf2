/*
 * Resolves Android resource ids by name through reflection on the generated R classes. Each of the
 * seven resource types (array, drawable, id, layout, raw, string, style) has a two-argument form
 * that takes an explicit package and a one-argument form that uses the activity's package. All of
 * them pass the type's folder name to getResourceIdentifier.
 */
package lorlalin.util;

import android.util.Log;

import lorlalin.LorlalinActivity;

import java.lang.reflect.Field;

public class RUtil {
	
	/**
	 * Looks in the nested class "<package>.R$<type>", for example R$drawable. The fields are
	 * static, so getInt takes no object. Any failure logs and returns 0, which Android never uses
	 * as a resource id.
	 */
	private static final int getResourceIdentifier(String packageName, String type, String name){
		int id = 0;
		try{
			// A nested class loads under its binary name with "$", so getLayout("a.b", "main")
			// loads a.b.R$layout and reads its field main.
			Class<?> c = Class.forName(packageName + ".R$" + type);
			// A missing name throws NoSuchFieldException, which the catch below handles.
			Field field = c.getDeclaredField(name);
			id = field.getInt(null);
		}catch(Exception e){
			// The message names the lookup in R.type.name form, e.g. R.layout.main, whether the
			// class or the field was missing; the id then stays 0.
			Log.e("lorlalin.RUtil", "R." + type + "." + name + " does not exist.");
		}
		return id;
	}
	
	/**
	 * The one-argument overloads use the running activity's package, so LorlalinActivity.ddActivity
	 * must already be set.
	 */
	public static final int getArray(String name){
		// getPackageName runs outside getResourceIdentifier's try, so a null activity throws here
		// instead of returning 0.
		return getArray(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getArray(String packageName, String name){
		return getResourceIdentifier(packageName, "array", name);
	}
	
	public static final int getDrawable(String name){
		return getDrawable(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getDrawable(String packageName, String name){
		return getResourceIdentifier(packageName, "drawable", name);
	}
	
	public static final int getId(String name){
		return getId(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getId(String packageName, String name){
		return getResourceIdentifier(packageName, "id", name);
	}
	
	public static final int getLayout(String name){
		return getLayout(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getLayout(String packageName, String name){
		return getResourceIdentifier(packageName, "layout", name);
	}
	
	public static final int getRaw(String name){
		return getRaw(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getRaw(String packageName, String name){
		return getResourceIdentifier(packageName, "raw", name);
	}
	
	public static final int getString(String name){
		return getString(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getString(String packageName, String name){
		return getResourceIdentifier(packageName, "string", name);
	}
	
	public static final int getStyle(String name){
		return getStyle(LorlalinActivity.ddActivity.getPackageName(),name);
	}
	
	public static final int getStyle(String packageName, String name){
		return getResourceIdentifier(packageName, "style", name);
	}
}
