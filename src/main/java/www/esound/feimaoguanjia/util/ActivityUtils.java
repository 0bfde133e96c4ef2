package www.esound.feimaoguanjia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CurrencyType;

public class ActivityUtils {

	/**
	 * Starts an Activity and optionally pass through variables held by a Map
	 * @param activity
	 * @param cls
	 * @param finishCurrentActivity
	 * @param options
	 */
	public static void startActivityWithExtras(Activity activity, Class<? extends Activity> cls,
			boolean finishCurrentActivity,  Map<String, Serializable> options) {

		Intent intent = new Intent(activity, cls);

		if(options != null) {

			for(String key : options.keySet()) {
				
				// Each value is added as a Serializable extra under its map key.
				intent.putExtra(key, options.get(key));
				
			}

		}

		activity.startActivity(intent);

		if (finishCurrentActivity) {

			// Finishes only after startActivity, so the new activity is launched from one that is
			// still running.
			activity.finish();
			
		}

	}

	/**
	 * Starts an Activity and optionally finishes the current one
	 * @param activity
	 * @param cls
	 * @param finishCurrentActivity
	 */
	public static void startActivity(Activity activity, Class<? extends Activity> cls,
			boolean finishCurrentActivity) {

		startActivityWithExtras(activity, cls, finishCurrentActivity, null);

	}

	/**
	 * Starts an Activity and optionally transition
	 * @param activity
	 * @param cls
	 * @param finishCurrentActivity
	 * @param transition
	 */
	public static void startActivityWithTransition(Activity activity, Class<? extends Activity> cls,
			boolean finishCurrentActivity, boolean transition) {

		startActivityWithExtras(activity, cls, finishCurrentActivity, null);

		if (transition) {

			// overridePendingTransition must follow startActivity directly to apply to this
			// transition.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}
		
	}

	/**
	 * Starts an Activity and optionally pass through variables held by a Map
	 * and optionally transition
	 * @param activity
	 * @param cls
	 * @param finishCurrentActivity
	 * @param options
	 * @param transition
	 */
	public static void startActivityWithExtrasAndTransition(Activity activity, Class<? extends Activity> cls,
			boolean finishCurrentActivity, Map<String, Serializable> options, boolean transition) {

		Intent intent = new Intent(activity, cls);

		if(options != null) {

			for(String key : options.keySet()) {

				intent.putExtra(key, options.get(key));

			}

		}

		activity.startActivity(intent);

		if (finishCurrentActivity) {

			activity.finish();
			
		}

		// Runs after both startActivity and finish, so the animation covers the switch.
		if (transition) {
			
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			
		}
		
	}

	/**
	 * Finishes an Activity
	 * @param activity
	 */
	public static void finishActivity(Activity activity) {

		activity.finish();

	}
	
	public static boolean isChineseLocale() {
		
		// Only the language is checked, so every Chinese region counts.
		if("zh".equals(Locale.getDefault().getLanguage())) {
			
			return true;
			
		}
		else {
			
			return false;
			
		}
		
	}

	/**
	 * Sets the brightness of the Activity's window
	 */
	public static void setScreenBrightness(Activity activity, float screenBrightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// For a window, 0 to 1 sets the brightness and a negative value follows the system
		// setting.
		params.screenBrightness = screenBrightness;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * Returns the symbol for a currency code, or an empty string if unknown
	 */
	public static String getCurrencySymbol(String currencySymbol) {

		// Compared by the enum name; null or an unknown code returns "".
		if (CurrencyType.USD.toString().equals(currencySymbol)) {
			return "$";
		} else if (CurrencyType.EUR.toString().equals(currencySymbol)) {
			return "€";
		} else if (CurrencyType.GBP.toString().equals(currencySymbol)) {
			// Uses the full-width pound sign.
			return "￡";
		}

		return "";

	}

	/**
	 * Returns the system brightness mode, or 0 on failure
	 */
	public static int getBrightnessMode(Activity activity) {
		int brightnessMode = 0;
		try {
			// 0 means manual and 1 means automatic, so the fallback of 0 reads as manual.
			brightnessMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightnessMode;
	}

	/**
	 * Returns the system screen brightness, or 0 on failure
	 */
	public static int getScreenBrightness(Activity activity) {
		if (activity == null) {
			return 0;
		}
		int screenBrightness = 0;
		ContentResolver contentResolver = activity.getContentResolver();

		try {
			// The system value ranges from 0 to 255; divide by 255 for a window value, e.g. 128
			// gives about 0.5.
			screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenBrightness;
	}

}
