/*
 * Keeps the signed-in account's state in memory for the whole app and mirrors it into one private
 * SharedPreferences file. Text properties live in one map, read through get and written through
 * put; flags, ids, statuses and the account zone live in typed fields. Setters change memory only.
 * Nothing reaches disk until save, and nothing is read from disk until load, so a change is lost
 * unless save follows it. clear wipes both memory and the file.
 */
package www.esound.feimaoguanjia.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account: who is logged in, its cloud zone and the keys and addresses the server
 * handed out. One instance serves the app; save/load keep it in the "user_session" preferences.
 * Text values not set read as "".
 */
public class UserSession {
    private static final String PREFS = "user_session";
    /**
     * Built eagerly when the class loads, so getInstance needs no lazy setup; it holds only
     * defaults until load is called.
     */
    private static final UserSession instance = new UserSession();

    /**
     * Backs every text property. The keys are the property names, such as "username" or "token",
     * and save writes them to the preferences unchanged.
     */
    private final Map<String, String> values = new HashMap<>();
    /**
     * The typed fields are saved under keys that start with "#", which keeps them apart from the
     * text keys in the same file.
     */
    private boolean loggedIn;
    private boolean lockEnabled;
    private boolean remember;
    private int countryId;
    private int cloudServiceStatus;
    private int richMediaStatus;
    private AccountInfo accountInfo;

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * load, save, clear, get and put all hold the instance lock, so a save never sees the map
     * half-rebuilt by a load.
     */
    public synchronized void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The map is emptied first, so keys missing from the file do not survive from an earlier
        // session.
        values.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every String entry is copied, including "#accountInfo"; save later writes the field
            // under that key again, so the copy does not change what is stored.
            if (entry.getValue() instanceof String)
                values.put(entry.getKey(), (String) entry.getValue());
        }
        loggedIn = prefs.getBoolean("#loggedIn", false);
        lockEnabled = prefs.getBoolean("#lockEnabled", false);
        remember = prefs.getBoolean("#remember", false);
        countryId = prefs.getInt("#countryId", 0);
        cloudServiceStatus = prefs.getInt("#cloudServiceStatus", 0);
        richMediaStatus = prefs.getInt("#richMediaStatus", 0);
        // A missing or unknown zone text parses to null, the same value clear sets.
        accountInfo = AccountInfo.parse(prefs.getString("#accountInfo", null));
    }

    public synchronized void save(Context context) {
        // The editor's clear() is applied before the puts on commit, so the file ends up holding
        // exactly the current map and fields, and keys no longer in memory are dropped.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        // A null map value is written as putString(key, null), which removes the key; get reads it
        // back as "" either way.
        for (Map.Entry<String, String> entry : values.entrySet())
            editor.putString(entry.getKey(), entry.getValue());
        // commit writes on the calling thread and its boolean result is not checked. A null
        // accountInfo removes the "#accountInfo" key.
        editor.putBoolean("#loggedIn", loggedIn)
                .putBoolean("#lockEnabled", lockEnabled)
                .putBoolean("#remember", remember)
                .putInt("#countryId", countryId)
                .putInt("#cloudServiceStatus", cloudServiceStatus)
                .putInt("#richMediaStatus", richMediaStatus)
                .putString("#accountInfo", accountInfo == null ? null : accountInfo.toString())
                .commit();
    }

    /**
     * Forgets everything, in memory and in the preferences.
     */
    public synchronized void clear(Context context) {
        // Resets each field to the default load would read from an empty file, so clear followed
        // by load gives the same state.
        values.clear();
        loggedIn = false;
        lockEnabled = false;
        remember = false;
        countryId = 0;
        cloudServiceStatus = 0;
        richMediaStatus = 0;
        accountInfo = null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Never returns null: absent keys and null values both read as "", so callers cannot tell an
     * unset value from an empty one.
     */
    private synchronized String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    private synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** The app lock (fingerprint, or the gesture pad without one) is on. */
    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getCloudServiceStatus() {
        return cloudServiceStatus;
    }

    public void setCloudServiceStatus(int status) {
        this.cloudServiceStatus = status;
    }

    public int getRichMediaStatus() {
        return richMediaStatus;
    }

    public void setRichMediaStatus(int status) {
        this.richMediaStatus = status;
    }

    public String getUsername() {
        return get("username");
    }

    public void setUsername(String value) {
        put("username", value);
    }

    public String getUserId() {
        return get("userId");
    }

    public void setUserId(String value) {
        put("userId", value);
    }

    /**
     * The password is kept in the map with the other text keys, so save writes it to the
     * preferences file; this class gives no getter for it.
     */
    public void setPassword(String value) {
        put("password", value);
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String value) {
        put("token", value);
    }

    public String getUserTag() {
        return get("userTag");
    }

    public void setUserTag(String value) {
        put("userTag", value);
    }

    public String getUrl() {
        return get("url");
    }

    public void setUrl(String value) {
        put("url", value);
    }

    public String getSendMsgUrl() {
        return get("sendMsgUrl");
    }

    public void setSendMsgUrl(String value) {
        put("sendMsgUrl", value);
    }

    public String getStoreUrl() {
        return get("storeUrl");
    }

    public void setStoreUrl(String value) {
        put("storeUrl", value);
    }

    public String getStoreTag() {
        return get("storeTag");
    }

    public void setStoreTag(String value) {
        put("storeTag", value);
    }

    public String getCountry() {
        return get("country");
    }

    public void setCountry(String value) {
        put("country", value);
    }

    public String getNickname() {
        return get("nickname");
    }

    public void setNickname(String value) {
        put("nickname", value);
    }

    public String getAccountName() {
        return get("accountName");
    }

    public void setAccountName(String value) {
        put("accountName", value);
    }

    public String getEmail() {
        return get("email");
    }

    public void setEmail(String value) {
        put("email", value);
    }

    public String getFirstName() {
        return get("firstName");
    }

    public void setFirstName(String value) {
        put("firstName", value);
    }

    public String getLastName() {
        return get("lastName");
    }

    public void setLastName(String value) {
        put("lastName", value);
    }

    public String getCloudToken() {
        return get("cloudToken");
    }

    public void setCloudToken(String value) {
        put("cloudToken", value);
    }

    public String getCloudTokenSecret() {
        return get("cloudTokenSecret");
    }

    public void setCloudTokenSecret(String value) {
        put("cloudTokenSecret", value);
    }

    public String getCloudServerInfo() {
        return get("cloudServerInfo");
    }

    public void setCloudServerInfo(String value) {
        put("cloudServerInfo", value);
    }

    public String getCloudAccessKey() {
        return get("cloudAccessKey");
    }

    public void setCloudAccessKey(String value) {
        put("cloudAccessKey", value);
    }

    public String getCloudSecretKey() {
        return get("cloudSecretKey");
    }

    public void setCloudSecretKey(String value) {
        put("cloudSecretKey", value);
    }

    public String getPushToken() {
        return get("pushToken");
    }

    public void setPushToken(String value) {
        put("pushToken", value);
    }

    public String getCloudUserId() {
        return get("cloudUserId");
    }

    public void setCloudUserId(String value) {
        put("cloudUserId", value);
    }

    public String getCloudLoginToken() {
        return get("cloudLoginToken");
    }

    public void setCloudLoginToken(String value) {
        put("cloudLoginToken", value);
    }

    public String getPushSubscription() {
        return get("pushSubscription");
    }

    public void setPushSubscription(String value) {
        put("pushSubscription", value);
    }
}
