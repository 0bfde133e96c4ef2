/*
 * Writes batches of typed values to, and reads booleans from, one private SharedPreferences file
 * named "zendevo". Saving picks the editor method from each value's runtime class and commits once
 * at the end.
 */
package www.esound.feimaoguanjia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	/**
	 * 批量保存配置，遇到不支持的类型时返回false
	 */
	public static boolean savePreferences(Context context, String[] keys, Object[] vals) {

		boolean result = false;

		if (context != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences("zendevo", Context.MODE_PRIVATE).edit();
				// keys must be at least as long as vals; a shorter keys array or a null value
				// throws inside the try and yields false.
				for (int i = 0; i < vals.length; ++i) {
					// Dispatches on the simple class name: Integer 5 becomes "5", is parsed back
					// and stored with putInt; a Double matches nothing and returns false before
					// commit, so earlier puts in the batch are not saved.
					String className = vals[i].getClass().getSimpleName();
					if (className.equals("String"))
						editor.putString(keys[i], vals[i].toString());
					else if (className.equals("Integer"))
						editor.putInt(keys[i], Integer.parseInt(vals[i].toString()));
					else if (className.equals("Float"))
						editor.putFloat(keys[i], Float.parseFloat(vals[i].toString()));
					else if (className.equals("Boolean"))
						editor.putBoolean(keys[i], Boolean.parseBoolean(vals[i].toString()));
					else if (className.equals("Long"))
						editor.putLong(keys[i], Long.parseLong(vals[i].toString()));
					else
						return false;
				}

				// commit writes synchronously, but its own boolean result is ignored, so true here
				// only means no exception was thrown.
				editor.commit();

				result = true;
			} catch (Exception e) {
			}
		}

		return result;

	}

	/**
	 * 读取布尔型配置
	 */
	public static Boolean getBooleanPreference(Context context, String key, Boolean value){
		// Same "zendevo" file as savePreferences; unlike that method, a null context is not
		// guarded.
		SharedPreferences sharedPre=context.getSharedPreferences("zendevo", Context.MODE_PRIVATE);
		// The default is unboxed to boolean, so it must not be null.
		return sharedPre.getBoolean(key, value);
	}
}
