package www.esound.feimaoguanjia.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's stored settings (SharedPreferences file "zendevo"). Values that belong to an account
 * or a device are kept under a key that ends with that account or device id.
 */
public class AppPreferences {
    private static final String FILE = "zendevo";
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---- install ----

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public String getFirstPref() {
        return prefs.getString("first_pref", "");
    }

    public String getSecondPref() {
        return prefs.getString("second_pref", "");
    }

    public String getThirdPref() {
        return prefs.getString("third_pref", "");
    }

    /** The app version whose guide was last shown; 0 before the first start. */
    public int getSavedVersion() {
        return prefs.getInt("saved_version", 0);
    }

    public void setSavedVersion(int version) {
        prefs.edit().putInt("saved_version", version).apply();
    }

    public void saveToken(String token) {
        put("push_token", token);
    }

    // ---- app lock ----

    public String getGesturePassword(String account) {
        return prefs.getString("gesture_password_" + account, "");
    }

    public void setGesturePassword(String account, String password) {
        put("gesture_password_" + account, password);
    }

    /** Whether the account that the lock belongs to has a gesture stored. */
    public boolean isGestureSet() {
        return !TextUtils.isEmpty(getGesturePassword(getSecurityAccount()));
    }

    /** Whether the fingerprint/gesture lock offer has been answered. */
    public boolean hasShownGuide() {
        return prefs.getBoolean("lock_guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        put("lock_guide_shown", shown);
    }

    /** Saves the account that fingerprint or gesture sign-in belongs to. */
    public void saveFingerprintAccount(String account) {
        put("security_account", account);
    }

    public String getSecurityAccount() {
        return prefs.getString("security_account", "");
    }

    // ---- sign-in ----

    /** The last username, as stored (callers encode it). */
    public String getUsername() {
        return prefs.getString("username", "");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void saveLoginStatus(boolean loggedIn) {
        put("logged_out", !loggedIn);
    }

    public void setLoggedOut(boolean loggedOut) {
        put("logged_out", loggedOut);
    }

    public void setShowPassword(boolean show) {
        put("show_password", show);
    }

    public void setIsFirstLogin(boolean first) {
        put("first_login", first);
    }

    public void saveLastAccount(String account) {
        put("last_account", account);
    }

    /** SMS verification codes sent so far; the sign-up and reset screens allow 10. */
    public int getSentMessageCount() {
        return prefs.getInt("sent_message_count", 0);
    }

    public void increaseSentMessageCount() {
        prefs.edit().putInt("sent_message_count", getSentMessageCount() + 1).apply();
    }

    // ---- devices ----

    /** Whether removing a device also deletes its saved media. */
    public void setDeleteFiles(boolean delete) {
        put("delete_files", delete);
    }

    public void setMobileDataAllowed(boolean allowed) {
        put("mobile_data_allowed", allowed);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /** JSON {cancelCount,lastTime,version} of the firmware prompts cancelled for a device, or "". */
    public String getUpgradeCancelInfo(String deviceId) {
        return prefs.getString("upgrade_cancel_" + deviceId, "");
    }

    public void saveUpgradeCancelInfo(String json, String deviceId) {
        put("upgrade_cancel_" + deviceId, json);
    }

    public boolean isFirmwareDismissed(String deviceId) {
        return prefs.getBoolean("firmware_dismissed_" + deviceId, false);
    }

    public boolean isStorageFullNoRemind() {
        return prefs.getBoolean("storage_full_no_remind", false);
    }

    public void setStorageFullNoRemind() {
        put("storage_full_no_remind", true);
    }
}
