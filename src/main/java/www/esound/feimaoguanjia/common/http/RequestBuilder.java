/*
 * Turns each cloud API method into either a RequestInfo (full URL plus string form fields) or, for
 * the permission and serial lookups, a finished GET URL with the same values in its query string.
 * Every public builder passes through build, which adds the session's userId and token when asked
 * and then copies the caller's key/value pairs. account adds the session's zone pair in front of
 * its own pairs first. Session values are read when a builder is called, not when the request is
 * later sent.
 */
package www.esound.feimaoguanjia.common.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.DisturbTime;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * URL and form fields of every cloud API method. A call is POST {@code <server>/<method>} with
 * the fields below; signed-in calls also carry the session's userId and token, and account calls
 * made before sign-in carry the zone (cn/com) the account lives in.
 */
public class RequestBuilder {

    /**
     * Pairs are read as key, value, key, value; the i + 1 bound drops a trailing key that has no
     * value, and a key that is not a String throws ClassCastException. Credentials go in first, so
     * a later pair with the key userId or token replaces them. Example: build(s, "device.remove",
     * true, "mac", null) gives url s + "/device.remove" and holds only userId and token, because
     * put skips the null mac.
     */
    private static RequestInfo build(String server, String method, boolean signedIn, Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        if (signedIn) {
            UserSession session = UserSession.getInstance();
            put(params, "userId", session.getUserId());
            put(params, "token", session.getToken());
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(params, (String) keyValues[i], keyValues[i + 1]);
        }
        return new RequestInfo(server + "/" + method, params);
    }

    /**
     * AppConfig.serverUrl is read on every call, so changing it redirects every request built
     * afterwards.
     */
    private static RequestInfo build(String method, boolean signedIn, Object... keyValues) {
        return build(AppConfig.serverUrl, method, signedIn, keyValues);
    }

    /** Fields of an account call before sign-in: the zone the session last chose, plus keyValues. */
    private static RequestInfo account(String method, Object... keyValues) {
        // The array is two longer so the zone pair can sit at the front. Example:
        // account("user.check_code", "account", a, "code", c) becomes [zone, z, account, a, code,
        // c]. A caller's own "zone" pair would be copied later and overwrite it, but no caller
        // here passes one.
        Object[] all = new Object[keyValues.length + 2];
        all[0] = "zone";
        all[1] = zone(UserSession.getInstance().getAccountInfo());
        System.arraycopy(keyValues, 0, all, 2, keyValues.length);
        return build(method, false, all);
    }

    /**
     * A null value leaves the field out rather than sending "null". Other values go through
     * String.valueOf, so booleans become "true"/"false" and ints become decimal text.
     */
    private static void put(Map<String, String> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * The zone text is AccountInfo.toString(). A null accountInfo gives null, and put then leaves
     * the zone field out.
     */
    public static String zone(AccountInfo accountInfo) {
        return accountInfo == null ? null : accountInfo.toString();
    }

    /**
     * Uri.Builder encodes each query key and value. A null userId or token is skipped, and an odd
     * trailing key is dropped just as in build.
     */
    private static String signedInUrl(String method, String... keyValues) {
        UserSession session = UserSession.getInstance();
        Uri.Builder uri = Uri.parse(AppConfig.serverUrl + "/" + method).buildUpon();
        if (session.getUserId() != null) {
            uri.appendQueryParameter("userId", session.getUserId());
        }
        if (session.getToken() != null) {
            uri.appendQueryParameter("token", session.getToken());
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            uri.appendQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        return uri.build().toString();
    }

    // ---- account ----

    public static RequestInfo buildAccountCheck(String account, boolean com) {
        // The com flag picks both the zone label and the server. This check and
        // buildResendVerification are the only account calls that do not go to
        // AppConfig.serverUrl.
        AccountInfo zone = com ? AccountInfo.COM : AccountInfo.CN;
        return build(com ? AppConfig.GLOBAL_SERVER : AppConfig.CN_SERVER, "user.check_account", false,
                "zone", zone(zone), "account", account);
    }

    /**
     * The zone is fixed to COM here instead of taken from the session, and the request goes to
     * AppConfig.serverUrl. optInFirstTime is sent as "true" or "false".
     */
    public static RequestInfo buildRegisterCom(String userName, String pwd, String email, String nickName, String country, boolean optInFirstTime) {
        return build("user.regist_v2", false, "zone", zone(AccountInfo.COM), "userName", userName, "pwd", pwd,
                "email", email, "nickName", nickName, "country", country, "optInFirstTime", optInFirstTime);
    }

    /**
     * This differs from buildRegisterCom only in its CN zone and in its last flag, sent under the
     * key isCN.
     */
    public static RequestInfo buildRegisterCn(String userName, String pwd, String email, String nickName, String country, boolean isCN) {
        return build("user.regist_v2", false, "zone", zone(AccountInfo.CN), "userName", userName, "pwd", pwd,
                "email", email, "nickName", nickName, "country", country, "isCN", isCN);
    }

    public static RequestInfo buildResendEmail(String email) {
        return account("user.resend_activation_email", "email", email);
    }

    public static RequestInfo buildResendVerification(String email, String zone) {
        // The zone is compared as text with COM's string, so any other value, including null,
        // selects CN_SERVER. The zone field itself is omitted when zone is null.
        String server = AccountInfo.COM.toString().equals(zone) ? AppConfig.GLOBAL_SERVER : AppConfig.CN_SERVER;
        return build(server, "user.resend_activation_email", false, "zone", zone, "email", email);
    }

    public static RequestInfo buildActivate(String account, String password, String token) {
        return account("user.activate", "account", account, "password", password, "token", token);
    }

    public static RequestInfo buildLogin(String username, String password, AccountInfo zone) {
        // Login takes its zone from the argument, not the session, so it works before a session
        // zone exists. A null zone sends no zone field.
        return build("authorize", false, "zone", zone(zone), "username", username, "password", password);
    }

    public static RequestInfo buildSendCodeEmail(int type, String account, String language, int source) {
        // type and source are ints and travel as decimal text, for example 2 becomes "2".
        return account("user.send_code_email_request", "type", type, "account", account, "language", language, "source", source);
    }

    public static RequestInfo buildCheckCode(String account, String code) {
        return account("user.check_code", "account", account, "code", code);
    }

    public static RequestInfo buildResetPassword(String account, String password, String imageCode) {
        return account("user.resetpwd", "account", account, "password", password, "imageCode", imageCode);
    }

    public static RequestInfo buildResetPwdBySms(String code, String mas) {
        return account("user.reset_pwd_by_sms", "code", code, "mas", mas);
    }

    public static RequestInfo buildUserInfo() {
        // With no pairs, the body holds only the session's userId and token.
        return build("user.get_user_info", true);
    }

    public static RequestInfo buildAccountInfo() {
        return build("user.get_account_info", true);
    }

    public static RequestInfo buildUpdateNickname(String nickname) {
        return build("user.update_nickname", true, "nickname", nickname);
    }

    public static RequestInfo buildModifyPassword(String oldPassword, String newPassword) {
        return build("user.modify_pwd", true, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public static RequestInfo buildTimeZone() {
        return build("user.get_timezone", true);
    }

    public static RequestInfo buildReportInfo(int infoType, int infoValue) {
        return build("report_info", true, "infoType", infoType, "infoValue", infoValue);
    }

    public static RequestInfo buildReportDisturbTime(DisturbTime disturbTime) {
        return build("report_disturb_time", true);
    }

    // ---- app ----

    public static RequestInfo buildAppVersion(int versionCode) {
        return build("app.get_version", true, "versionCode", versionCode);
    }

    public static RequestInfo buildSwitchStatus() {
        return build("app.get_switches", true);
    }

    public static RequestInfo buildBehaviorBlockId() {
        return build("user-behavior.get_last_block_id", true);
    }

    public static RequestInfo buildUserBehaviorBatch(String appToken, String appInfo) {
        return build("user-behavior.batch_report_messages", true, "appToken", appToken, "appInfo", appInfo);
    }

    // ---- devices ----

    public static RequestInfo buildDeviceList() {
        return build("user_ipc_setting_v2_0.list", true);
    }

    /** kind is "camera", "station" or "nvr". */
    public static RequestInfo buildAddDevice(String kind, String mac, String uid, String username, String password, String name) {
        return build("user_ipc_setting_v2_0.add", true, "kind", kind, "mac", mac, "uid", uid,
                "username", username, "password", password, "name", name);
    }

    public static RequestInfo buildRenameCamera(String uid, String name) {
        // Both this and buildCameraUpdate call user_ipc_setting_v2_0.update. This one identifies
        // the device by uid, the other by mac, and null arguments are left out, so the server only
        // sees the fields that were set.
        return build("user_ipc_setting_v2_0.update", true, "uid", uid, "name", name);
    }

    public static RequestInfo buildCameraUpdate(String mac, String username, String password) {
        return build("user_ipc_setting_v2_0.update", true, "mac", mac, "username", username, "password", password);
    }

    public static RequestInfo buildDeleteCheck(String mac) {
        return build("device.delete_check", true, "mac", mac);
    }

    public static RequestInfo buildRemoveDevice(String mac) {
        return build("device.remove", true, "mac", mac);
    }

    public static RequestInfo buildRenameDevice(String mac, String name) {
        return build("device.rename", true, "mac", mac, "name", name);
    }

    public static RequestInfo buildDeviceDebug() {
        return build("device.debug_config", true);
    }

    public static RequestInfo buildDeviceCheck(String mac) {
        return build("device.debug_check", true, "mac", mac);
    }

    public static RequestInfo buildCancelShareUser(String deviceId) {
        return build("share-user.cancel", true, "deviceId", deviceId);
    }

    public static RequestInfo buildShareMemberList(String mac) {
        return build("share-user.member_list", true, "mac", mac);
    }

    public static RequestInfo buildRemoveShareMember(String mac, String account) {
        return build("share-user.remove", true, "mac", mac, "account", account);
    }

    public static RequestInfo buildFamilyList() {
        return build("share-user.family_list", true);
    }

    public static RequestInfo buildShareExpireTime(String shareId, int validTime) {
        // validTime is an int sent as decimal text, next to the shareId text.
        return build("share-device.setup-expiretime", true, "shareId", shareId, "validTime", validTime);
    }

    public static RequestInfo buildGetAlexaName(String mac) {
        return build("alexa.get_name", true, "mac", mac);
    }

    public static RequestInfo buildSetAlexaName(String mac, String name) {
        return build("alexa.set_name", true, "mac", mac, "name", name);
    }

    public static RequestInfo buildUpdateAlexaName(String mac, int status) {
        // status is an int and is sent as decimal text.
        return build("alexa.update_name", true, "mac", mac, "status", status);
    }

    public static RequestInfo buildHumanDetectLicenseStatus(String ipcMac, String status) {
        return build("pedestrian_detect.updateLicenseStatus", true, "ipcMac", ipcMac, "status", status);
    }

    // ---- push and messages ----

    public static RequestInfo buildPushOpen(String deviceId) {
        return build("push.open", true, "deviceId", deviceId);
    }

    public static RequestInfo buildPushClose(String deviceId) {
        return build("push.close", true, "deviceId", deviceId);
    }

    public static RequestInfo buildPushStatus(String deviceId) {
        return build("push.status", true, "deviceId", deviceId);
    }

    public static RequestInfo buildSystemMessages() {
        return build("message.system_list", true);
    }

    public static RequestInfo buildReadStatus(String readIds) {
        return build("message.read_status", true, "readIds", readIds);
    }

    // ---- firmware ----

    public static RequestInfo buildUpgradeCheck(String hardwareVer, String firmwareVer, int cloudId) {
        // cloudId is sent as decimal text beside the two version strings.
        return build("firmware.check", true, "hardwareVer", hardwareVer, "firmwareVer", firmwareVer, "cloudId", cloudId);
    }

    public static RequestInfo buildNvrUpgradeCheck(String uid, String currVersion) {
        return build("firmware.nvr_check", true, "uid", uid, "currVersion", currVersion);
    }

    public static RequestInfo buildUpgradeReport(String mac, int firmwareId) {
        return build("firmware.upgrade_report", true, "mac", mac, "firmwareId", firmwareId);
    }

    public static RequestInfo buildCertificateKey(String sign, String certHash) {
        return build("certificate.get_key", true, "sign", sign, "certHash", certHash);
    }

    public static RequestInfo buildEncryptedCertificate(String sign, String certHash) {
        return build("certificate.get_encrypted", true, "sign", sign, "certHash", certHash);
    }

    // ---- cloud storage, rich media and grants ----

    public static RequestInfo buildCloudLogin() {
        return build("cloud.login", true);
    }

    public static RequestInfo buildCloudToken() {
        return build("cloud.get_token", true);
    }

    public static RequestInfo buildCloudServerInfo() {
        return build("cloud.get_server_info", true);
    }

    public static RequestInfo buildCloudRecordDates(String mac) {
        return build("cloud.get_record_dates", true, "mac", mac);
    }

    public static RequestInfo buildCloudOpen(String mac) {
        return build("cloud.open", true, "mac", mac);
    }

    public static RequestInfo buildRefreshCloud() {
        return build("cloud.refresh", true);
    }

    public static RequestInfo buildRefreshRichMedia() {
        return build("rich-media.refresh", true);
    }

    public static RequestInfo buildRichMediaQuery() {
        return build("rich-media.query", true);
    }

    public static RequestInfo buildUserStorage() {
        return build("storage.query_user", true);
    }

    public static RequestInfo buildActivePermission(String userId, String token) {
        // signedIn is false because the caller supplies userId and token itself instead of taking
        // them from the session. A null argument leaves that field out.
        return build("permission.active", false, "userId", userId, "token", token);
    }

    public static RequestInfo buildActivePermissionForProduct(String userId, String token, String productId) {
        // This is the same method as buildActivePermission with one extra productId field, which
        // is omitted when null.
        return build("permission.active", false, "userId", userId, "token", token, "productId", productId);
    }

    public static String getQueryUserNotActiveUrl() {
        // This returns a URL string rather than a RequestInfo, with the credentials in the query
        // string instead of a POST body.
        return signedInUrl("permission.query_user_not_active");
    }

    public static String getQueryUserAllServicesUrl() {
        return signedInUrl("permission.query_user_all_services");
    }

    public static String getQueryUserIpcsValidUrl() {
        return signedInUrl("permission.query_user_ipcs_valid");
    }

    public static String getValidSerialUrl(String serialNo) {
        // serialNo is appended after userId and token, so it comes last in the query string.
        return signedInUrl("fcmall.get_valid_serial", "serialNo", serialNo);
    }
}
