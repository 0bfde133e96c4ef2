/*
 * Keeps the app's local SQLite copy of the user's cameras, base stations, NVRs, BPI records,
 * account info, alarm messages and BI log tables in step with in-memory objects. Every call goes
 * through DatabaseHelper.getInstance(). Identifiers such as MACs, UIDs and credentials are stored
 * encoded with Crypto.encode and decoded on read, so each lookup encodes its key before comparing.
 * syncDevices diffs each of the three device lists against the stored rows, builds UPDATE, INSERT
 * and DELETE statements, and runs them as one batch on a background executor under a shared lock.
 * reload reads those tables back into the shared lists on AppExecutors.
 */
package www.esound.feimaoguanjia.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.AlarmMessage;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.DeviceTypeConverter;
import www.esound.feimaoguanjia.entity.P2pConnectType;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.Crypto;
import www.esound.feimaoguanjia.util.FileUtils;

/**
 * Static-only helper with no instance state. The only field is the lock used by syncDevices, so
 * the other methods can run on any thread with no coordination from this class.
 */
public class DeviceDao {

    /**
     * Held only inside syncDevices. Two overlapping syncs therefore cannot interleave their
     * read-diff-write steps, but direct deletes and updates elsewhere in this class do not take
     * it.
     */
    private static final Object lock = new Object();

    // 转义单引号，避免拼接SQL时出错
    private static String escape(Object value) {
        // String.valueOf turns a null into the four-character text null, so a missing value is
        // stored as that word rather than as SQL NULL. For example, O'Neil becomes O''Neil, which
        // SQLite reads back as the original single quote inside a quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Builds the statements that turn the stored camera rows for userId into exactly the given
     * list. Existing MACs get an UPDATE, new ones an INSERT, and stored MACs absent from the list
     * a DELETE. The result is an array for execBatch, not executed here.
     */
    private static String[] buildCameraSqls(ArrayList<CameraDevice> localCameras, String userId) {
        List<String> changedMacs = new ArrayList<>();
        List<String> deleteMacs = new ArrayList<>();
        List<String> insertNewMacs = new ArrayList<>();

        // Reads the current stored cameras for this user so the diff is made against what is in
        // the table right now, not against any cached list.
        ArrayList<CameraDevice> tempLocalCameras = queryCameraList(userId);

        // Both lists start as every stored MAC. The set operations below then narrow changedMacs
        // to the kept MACs and deleteMacs to the dropped ones.
        for (CameraDevice cameraItem : tempLocalCameras) {
            deleteMacs.add(cameraItem.getMacAddress());
            changedMacs.add(cameraItem.getMacAddress());
        }

        for (CameraDevice newCameraItem : localCameras) {
            insertNewMacs.add(newCameraItem.getMacAddress());
        }

        // Example: stored A, B, C and incoming B, D. changedMacs becomes B (in both), deleteMacs
        // becomes A, C (stored only), and insertNewMacs becomes D (incoming only).
        changedMacs.retainAll(insertNewMacs);
        deleteMacs.removeAll(changedMacs);
        insertNewMacs.removeAll(changedMacs);

        // With unique incoming MACs, insertNewMacs plus changedMacs equals localCameras.size(), so
        // the array holds one slot per incoming camera followed by one slot per delete. For the
        // example above, 1 + 1 + 2 = 4 slots.
        int length = deleteMacs.size() + insertNewMacs.size() + changedMacs.size();
        Logger.debug("DBBll", "需要执行的cam语句:" + length);
        String[] sqlArray = new String[length];
        // Encoded once and reused in every WHERE clause and VALUES list, since the userid column
        // stores the encoded form.
        String encodedUserId = Crypto.encode(userId);

        // Slot i mirrors the camera's position in localCameras, so updates and inserts fill
        // indices 0 to size-1 in list order. Deletes are appended after them.
        for (CameraDevice cameraItem : localCameras) {
            // indexOf uses equals and returns the first match. For the example, B at position 0
            // gets an UPDATE in slot 0 and D at position 1 gets an INSERT in slot 1.
            int i = localCameras.indexOf(cameraItem);
            if (changedMacs.contains(cameraItem.getMacAddress())) {
                // Columns are reused: ipcUid holds getUid, username holds getMac, password holds
                // getUsername, Id holds getDeviceName, appVersion holds getPassword, sysVersion
                // holds getToken, productName holds getLocation, hasusertag holds the channel and
                // ipMediaPort the P2P type. queryCameraList reads them back with the same pairing.
                // The UPDATE does not touch connectType or playtimes, so values set by
                // updateConnectType survive a sync.
                String sql = "UPDATE camera SET ipcUid='" + Crypto.encode(cameraItem.getUid()) + "',username='" + Crypto.encode(cameraItem.getMac())
                        + "',password='" + Crypto.encode(cameraItem.getUsername()) + "',additionInfo='',ddns='" + escape(cameraItem.getDdns())
                        + "',ddnsPort=" + cameraItem.getDdnsWebPort() + ",ip='" + escape(cameraItem.getIp()) + "',ipPort=" + cameraItem.getWebPort()
                        + ",ipMediaPort=" + cameraItem.getP2pType() + ",Id='" + escape(cameraItem.getDeviceName())
                        + "',productType=0,deviceType=" + DeviceTypeConverter.toCode(cameraItem.getSerialNumber()) + ",deviceName='" + escape(cameraItem.getName())
                        + "',supportP2p=" + 0 + ",hasusertag=" + cameraItem.getChannel() + ",appVersion='" + escape(cameraItem.getPassword())
                        + "',sysVersion='" + escape(cameraItem.getToken()) + "',productName='" + escape(cameraItem.getLocation())
                        + "',priority=" + cameraItem.getPriority() + ",shareType=" + cameraItem.getShareMode().getValue()
                        + ",p2pConnectType=" + cameraItem.getP2pConnectType().ordinal()
                        + " WHERE macAddr='"
                        + Crypto.encode(cameraItem.getMacAddress()) + "' AND userid='" + encodedUserId + "';";
                sqlArray[i] = sql;
            } else {
                // Same column pairing as the UPDATE, plus fixed zeros for productType, supportP2p
                // and playtimes. connectType is seeded from getLoginCount, and p2pConnectType is
                // stored as the enum ordinal, which queryCameraList turns back through
                // P2pConnectType.fromValue.
                String sql = "INSERT INTO camera(userid,macAddr,ipcUid,username,password,ddns,ddnsPort,ip,ipPort,ipMediaPort,Id,productType,deviceType,deviceName,supportP2p,hasusertag,appVersion,sysVersion,productName,playtimes,priority,shareType,connectType,p2pConnectType)"
                        + " VALUES('"
                        + encodedUserId + "','" + Crypto.encode(cameraItem.getMacAddress()) + "','" + Crypto.encode(cameraItem.getUid())
                        + "','" + Crypto.encode(cameraItem.getMac()) + "','" + Crypto.encode(cameraItem.getUsername()) + "','" + escape(cameraItem.getDdns()) + "',"
                        + cameraItem.getDdnsWebPort() + ",'" + escape(cameraItem.getIp()) + "'," + cameraItem.getWebPort() + ","
                        + cameraItem.getP2pType() + ",'" + escape(cameraItem.getDeviceName()) + "',0," + DeviceTypeConverter.toCode(cameraItem.getSerialNumber())
                        + ",'" + escape(cameraItem.getName()) + "',0," + cameraItem.getChannel() + ",'" + escape(cameraItem.getPassword()) + "','"
                        + escape(cameraItem.getToken()) + "','" + escape(cameraItem.getLocation()) + "'," + 0 + "," + cameraItem.getPriority() + ","
                        + cameraItem.getShareMode().getValue() + "," + cameraItem.getLoginCount() + "," + cameraItem.getP2pConnectType().ordinal() + ");";
                sqlArray[i] = sql;
            }
        }

        // Delete slots start at localCameras.size(). In the example, A lands at 0 + 2 = 2 and C at
        // 1 + 2 = 3, filling the array exactly.
        for (String item : deleteMacs) {
            int j = deleteMacs.indexOf(item) + localCameras.size();
            String sql = "DELETE FROM camera WHERE macAddr='" + Crypto.encode(item) + "' AND userid='" + encodedUserId + "';";
            sqlArray[j] = sql;
        }
        return sqlArray;
    }

    /**
     * Returns every stored camera for userId, newest Id first. The Id column holds the device
     * name, so the order is by that text, descending. An empty list means no rows or a failed
     * read.
     */
    public static ArrayList<CameraDevice> queryCameraList(String userId) {
        ArrayList<CameraDevice> localCameras = new ArrayList<CameraDevice>();
        String encodedUserId = Crypto.encode(userId);
        String sql = "SELECT * FROM camera WHERE userid=? ORDER BY Id DESC";
        // The user id is bound as a parameter in encoded form. A plain userId would match nothing,
        // because the column only holds encoded values.
        Cursor c = DatabaseHelper.getInstance().rawQuery(sql, new String[]{encodedUserId});
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    CameraDevice localCamera = new CameraDevice();
                    // Decodes only the columns that buildCameraSqls encoded (macAddr, ipcUid,
                    // username, password). The rest are read as stored.
                    localCamera.setMacAddress(Crypto.decode(c.getString(c.getColumnIndex("macAddr"))));
                    localCamera.setUid(Crypto.decode(c.getString(c.getColumnIndex("ipcUid"))));
                    localCamera.setMac(Crypto.decode(c.getString(c.getColumnIndex("username"))));
                    localCamera.setUsername(Crypto.decode(c.getString(c.getColumnIndex("password"))));
                    localCamera.setDdns(c.getString(c.getColumnIndex("ddns")));
                    localCamera.setDdnsWebPort(c.getInt(c.getColumnIndex("ddnsPort")));
                    localCamera.setIp(c.getString(c.getColumnIndex("ip")));
                    localCamera.setWebPort(c.getInt(c.getColumnIndex("ipPort")));
                    localCamera.setP2pType(c.getInt(c.getColumnIndex("ipMediaPort")));
                    localCamera.setDeviceName(c.getString(c.getColumnIndex("Id")));
                    localCamera.setSerialNumber(DeviceTypeConverter.fromCode(c.getInt(c.getColumnIndex("deviceType"))));
                    localCamera.setName(c.getString(c.getColumnIndex("deviceName")));
                    localCamera.setChannel(c.getInt(c.getColumnIndex("hasusertag")));
                    localCamera.setStreamType(c.getInt(c.getColumnIndex("streamType")));
                    localCamera.setPassword(c.getString(c.getColumnIndex("appVersion")));
                    localCamera.setToken(c.getString(c.getColumnIndex("sysVersion")));
                    localCamera.setLocation(c.getString(c.getColumnIndex("productName")));
                    localCamera.setPriority(c.getInt(c.getColumnIndex("priority")));
                    localCamera.setShareMode(AppUtils.toShareMode(c.getInt(c.getColumnIndex("shareType"))));
                    // loginCount comes from connectType, the same column updateConnectType writes,
                    // so that value flows back into CameraDevice here.
                    localCamera.setLoginCount(c.getInt(c.getColumnIndex("connectType")));
                    localCamera.setP2pConnectType(P2pConnectType.fromValue(c.getInt(c.getColumnIndex("p2pConnectType"))));
                    localCameras.add(localCamera);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("DBBll", "", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return localCameras;
    }

    /**
     * Writes the current UserSession into the userinfo table. The id and username are encoded and
     * the rest is stored as plain text. insertOrUpdate decides between insert and update by its
     * own rules.
     */
    public static boolean saveAccountInfo() {
        UserSession session = UserSession.getInstance();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", Crypto.encode(session.getUserId()));
        contentValues.put("username", Crypto.encode(session.getUsername()));
        // With no account info the zone column gets an empty string. queryAccountInfo passes
        // whatever is stored to AccountInfo.parse, so an empty zone reaches parse as "".
        if (session.getAccountInfo() == null) {
            contentValues.put("zone", "");
        } else {
            // The AccountInfo is kept as its toString text in the zone column and rebuilt with
            // AccountInfo.parse on read, so those two must stay in agreement.
            contentValues.put("zone", session.getAccountInfo().toString());
        }
        contentValues.put("url", session.getUrl());
        contentValues.put("sendMsgUrl", session.getSendMsgUrl());
        contentValues.put("usertag", session.getUserTag());
        contentValues.put("storeUrl", session.getStoreUrl());
        contentValues.put("storeTag", session.getStoreTag());
        // Success means insertOrUpdate returned zero or more. A negative result is reported as
        // false.
        return DatabaseHelper.getInstance().insertOrUpdate("userinfo", contentValues) >= 0;

    }

    /**
     * Loads one stored account into the UserSession singleton and reports whether a row for userid
     * was found. Only the first matching row is used.
     */
    public static boolean queryAccountInfo(String userid) {
        boolean hasFound = false;
        String encodedUserId = Crypto.encode(userid);
        String sql = "SELECT * FROM userinfo WHERE userid=?";
        Cursor c = DatabaseHelper.getInstance().rawQuery(sql, new String[]{encodedUserId});
        try {
            if (c != null && c.moveToFirst()) {
                // The username column is stored by saveAccountInfo but not read back here, so the
                // session keeps whatever username it already had.
                UserSession session = UserSession.getInstance();
                session.setUserId(Crypto.decode(c.getString(c.getColumnIndex("userid"))));
                session.setAccountInfo(AccountInfo.parse(c.getString(c.getColumnIndex("zone"))));
                session.setUrl(c.getString(c.getColumnIndex("url")));
                session.setSendMsgUrl(c.getString(c.getColumnIndex("sendMsgUrl")));
                session.setUserTag(c.getString(c.getColumnIndex("usertag")));
                session.setStoreUrl(c.getString(c.getColumnIndex("storeUrl")));
                session.setStoreTag(c.getString(c.getColumnIndex("storeTag")));
                hasFound = true;
            } else hasFound = false;
        } catch (Exception e) {
            Logger.error("DBBll", "queryAccountInfo异常", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return hasFound;
    }

    /**
     * True when at least one unread alarm row exists for this device MAC and the session's user
     * tag. It is narrowed to one station when stationMac is given. An empty mac returns false
     * without querying.
     */
    public static boolean hasUnreadAlarmMsg(String mac, String stationMac) {
        boolean hasAlarm = false;
        if (TextUtils.isEmpty(mac))
            return false;
        Cursor c = null;
        try {
            // Values are concatenated into the SQL text. MACs are compared in encoded form, and
            // the user tag goes through Crypto.escape before being quoted.
            String sql = "SELECT * FROM tab_alarmmsg WHERE mac='" + Crypto.encode(mac) + "'";

            // The station filter is optional. Without it, unread rows for the MAC under any
            // station count.
            if (!TextUtils.isEmpty(stationMac))
                sql += " AND stationMac='" + Crypto.encode(stationMac) + "'";
            sql += " AND usertag='" + Crypto.escape(UserSession.getInstance().getUserTag()) + "' AND read=0";
            c = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);
            // Only the row count is used, so fetching all columns or a single one gives the same
            // answer.
            if (c != null && c.getCount() > 0)
                hasAlarm = true;
            else
                hasAlarm = false;
        } catch (Exception e) {
            Logger.error("DBBll", "getAlarmMsgCountUnread", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return hasAlarm;

    }


    /**
     * Same read pattern as queryCameraList for the basestation table. Encoded columns (macAddr,
     * uid, username, password) are decoded and the rest are taken as stored. Errors yield the rows
     * read so far.
     */
    public static ArrayList<BaseStation> queryBaseStations(String userId) {
        ArrayList<BaseStation> localCameras = new ArrayList<BaseStation>();
        String encodedUserId = Crypto.encode(userId);
        String sql = "SELECT * FROM basestation WHERE userid=? ORDER BY Id DESC";
        Cursor c = DatabaseHelper.getInstance().rawQuery(sql, new String[]{encodedUserId});
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    BaseStation basestation = new BaseStation();
                    basestation.setMacAddress(Crypto.decode(c.getString(c.getColumnIndex("macAddr"))));
                    basestation.setUid(Crypto.decode(c.getString(c.getColumnIndex("uid"))));
                    basestation.setIp(c.getString(c.getColumnIndex("ip")));
                    basestation.setIpPort(c.getInt(c.getColumnIndex("ipPort")));
                    basestation.setUsername(Crypto.decode(c.getString(c.getColumnIndex("username"))));
                    basestation.setPassword(Crypto.decode(c.getString(c.getColumnIndex("password"))));
                    basestation.setId(c.getString(c.getColumnIndex("Id")));
                    basestation.setProductType(c.getInt(c.getColumnIndex("productType")));
                    basestation.setName(c.getString(c.getColumnIndex("deviceName")));
                    basestation.setHasUserTag(c.getInt(c.getColumnIndex("hasusertag")));
                    basestation.setChannelCount(c.getInt(c.getColumnIndex("channelCount")));
                    basestation.setPriority(c.getInt(c.getColumnIndex("priority")));
                    basestation.setProductName(c.getString(c.getColumnIndex("productName")));
                    basestation.setAppVersion(c.getString(c.getColumnIndex("appVersion")));
                    basestation.setSysVersion(c.getString(c.getColumnIndex("sysVersion")));
                    basestation.setP2pConnectType(P2pConnectType.fromValue(c.getInt(c.getColumnIndex("p2pConnectType"))));
                    localCameras.add(basestation);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("DBBll", "", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        Logger.debug("DBBll", "本地的station num：" + localCameras.size());
        return localCameras;
    }

    /**
     * Matches on the encoded MAC only, with no userid condition, so rows with that MAC are removed
     * for every user who has it stored.
     */
    public static void deleteCamera(CameraDevice item) {
        if (item == null)
            return;
        DatabaseHelper.getInstance().execSql("DELETE FROM camera WHERE macAddr='" + Crypto.encode(item.getMacAddress()) + "';");
    }

    /**
     * Scoped to both MAC and user, so another user's copy of the same station survives.
     */
    public static void deleteBaseStation(BaseStation item, String userId) {
        if (item == null)
            return;
        DatabaseHelper.getInstance().execSql("DELETE FROM basestation WHERE macAddr='" + Crypto.encode(item.getMacAddress()) + "'" + " AND userid='" + Crypto.encode(userId) + "';");
    }

    /**
     * Removes one NVR row for this user, keyed by encoded MAC and encoded user id.
     */
    public static void deleteNvr(NvrDevice nvr, String userId) {
        if (nvr == null)
            return;
        DatabaseHelper.getInstance().execSql("DELETE FROM table_nvr WHERE macAddr='" + Crypto.encode(nvr.getMacAddress()) + "'" + " AND userid='" + Crypto.encode(userId) + "';");
    }

    /**
     * A BPI row is identified by three encoded values together: its MAC, the user and its station
     * MAC. All three must match for the row to go.
     */
    public static void deleteBpi(AlarmRecord alarmRecord, String userId) {
        if (alarmRecord == null)
            return;
        DatabaseHelper.getInstance().execSql("DELETE FROM bpi WHERE macAddr='" + Crypto.encode(alarmRecord.getMacAddress()) + "' AND userId='" + Crypto.encode(userId) + "' AND station_mac='"
                + Crypto.encode(alarmRecord.getStationMac()) + "';");
    }

    /**
     * Removes every BPI row under one station for this user, whatever their own MACs.
     */
    public static void deleteBpiByStation(String baseStationMac, String userId) {
        DatabaseHelper.getInstance().execSql("DELETE FROM bpi WHERE userId='" + Crypto.encode(userId) + "' AND station_mac='"
                + Crypto.encode(baseStationMac) + "';");
    }

    /**
     * Returns one page of alarm messages from the SQL built by AlarmSql. A null cursor or any
     * exception gives null, while an empty result gives a zero-length array, so callers can tell
     * failure from no messages.
     */
    public static AlarmMessage[] queryAlarmMsgs(String macAddr, String stationMacAddr, String date, int pageSize) {
        AlarmMessage[] alarmMsgList = null;
        Cursor c = null;
        try {
            String sql = AlarmSql.buildAlarmQuerySql(macAddr, stationMacAddr, date, pageSize);
            c = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);
            if (c == null)
                return null;
            Logger.info("DBBll", "getAlarmMsg c.getCount() = " + c.getCount());
            // Sized to the row count before reading, so every slot is filled as long as the loop
            // reads each row once.
            alarmMsgList = new AlarmMessage[c.getCount()];
            int i = 0;
            if (c.moveToFirst()) {
                do {
                    int seqno = c.getInt(c.getColumnIndex("seqno"));
                    String times = c.getString(c.getColumnIndex("times"));
                    AlarmMessage item = new AlarmMessage(seqno);
                    item.setType(c.getInt(c.getColumnIndex("type")));
                    item.setMac(Crypto.decode(c.getString(c.getColumnIndex("mac"))));
                    item.setTitle(c.getString(c.getColumnIndex("title")));
                    item.setMessage(c.getString(c.getColumnIndex("message")));
                    item.setDate(c.getString(c.getColumnIndex("date")));
                    item.setTimes(times);
                    item.setMsgId(c.getString(c.getColumnIndex("msgId")));
                    // The unique key is seqno joined to times as text. For example, seqno 42 with
                    // times 120501 gives 42120501.
                    item.setUniqueKey(seqno + times);
                    String media = Crypto.decode(c.getString(c.getColumnIndex("media")));
                    item.setMedia(media);
                    item.setMediaReserve(c.getString(c.getColumnIndex("mediaReseve")));
                    item.setMediaId(c.getString(c.getColumnIndex("mediaId")));

                    item.setMediaRes(c.getString(c.getColumnIndex("mediaRes")));
                    item.setMediaPre(c.getString(c.getColumnIndex("mediaPre")));
                    item.setChannel(c.getInt(c.getColumnIndex("chn")));
                    item.setDevType(c.getInt(c.getColumnIndex("devType")));

                    // The station MAC is only read for BPI-type messages. Other device types leave
                    // it at the AlarmMessage default.
                    if (DeviceType.BPI.getValue() == item.getDevType())
                        item.setStationMac(Crypto.decode(c.getString(c.getColumnIndex("stationMac"))));

                    // Runs after all media fields are set, since the jpg flag depends on the media
                    // types and media index already on the item.
                    updateJpgFlag(item);

                    // A read value of 0 means unread and any other value means read.
                    if (c.getInt(c.getColumnIndex("read")) == 0) {
                        item.setRead(false);
                    } else {
                        item.setRead(true);
                    }
                    alarmMsgList[i++] = item;
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("DBBll", "getMemoryAlarmMsg", e);
            // Any exception discards the partly filled array, so the caller sees null rather than
            // a page with gaps.
            alarmMsgList = null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return alarmMsgList;
    }

    /**
     * Sets hasJpg when the media type at the message's media index is exactly jpg. Media types are
     * a comma-separated list and the index is a decimal string.
     */
    private static void updateJpgFlag(AlarmMessage item) {
        String[] arry;
        String msgMedia = item.getMediaTypes();
        if (msgMedia != null) {
            // A single type with no comma becomes a one-element array, the same shape split would
            // give.
            if (msgMedia.contains(",")) {
                arry = msgMedia.split(",");
            } else {
                arry = new String[1];
                arry[0] = msgMedia;
            }
        } else {
            arry = new String[1];
            arry[0] = null;
        }
        // Example: types mp4,jpg with index 1 splits to two entries, 1 < 2, and entry 1 is jpg, so
        // hasJpg is true. An empty index short-circuits to false. A non-numeric index makes
        // parseInt throw, which queryAlarmMsgs catches and turns into a null result.
        boolean bJpg = !TextUtils.isEmpty(item.getMediaIndex()) && arry.length > 0
                && Integer.parseInt(item.getMediaIndex()) < arry.length
                && arry[Integer.parseInt(item.getMediaIndex())].equals("jpg");
        item.setHasJpg(bJpg);
    }

    /**
     * Collects the distinct days that have alarm messages matching the filters built by AlarmSql.
     * Days are returned as eight-digit strings in the order the query returns rows. A null cursor
     * or an error gives the list collected so far.
     */
    public static List<String> queryAlarmMsgDates(String macAddr, String stationMacAddr, int unreadOnly) {
        List<String> time_list = new ArrayList<String>();
        Cursor c = null;
        try {
            String sql = AlarmSql.buildDateListSql(macAddr, stationMacAddr, unreadOnly);
            c = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);

            if (c == null)
                return time_list;
            if (c.moveToFirst()) {
                do {
                    // Takes the first ten characters of column 0 and drops hyphens. A value shaped
                    // YYYY-MM-DD hh:mm:ss becomes YYYYMMDD. A value shorter than ten characters
                    // throws, and the catch below keeps the days already gathered.
                    String time = c.getString(0).trim().substring(0, 10).replace("-", "");
                    // Several messages on one day produce one entry. Checking with contains keeps
                    // the first-seen order.
                    if (!time_list.contains(time)) {
                        time_list.add(time);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("DBBll", "getAlarmMsgDateList", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return time_list;
    }

    /**
     * Trims the given alarm table to the newest 10000 rows for the session's user tag. Each extra
     * row is deleted one by one, after removing its saved jpg from the device directory.
     */
    public static void deleteOldAlarmMsgs(String table) {
        Cursor c = null;
        try {
            // A table that does not exist is skipped silently, so callers can pass a table name
            // that may not have been created.
            if (!DatabaseHelper.getInstance().isTableExists(table)) {
                return;
            }

            // Newest first by date, so the rows past position 9999 are the oldest ones.
            String sql = "select * from " + table + " where usertag='" + Crypto.escape(UserSession.getInstance().getUserTag())
                    + "' order by date desc";
            c = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);

            // Example: 10250 rows. The cursor is placed on index 9999, the first moveToNext lands
            // on 10000, and the loop visits the last 250 rows, deleting each.
            if (c != null && c.getCount() > 10000) {
                c.moveToPosition(9999);

                while (c.moveToNext()) {
                    int seqno = c.getInt(c.getColumnIndex("seqno"));
                    String mediaId = c.getString(c.getColumnIndex("mediaRes"));

                    // The local image file is only looked for when mediaRes mentions .jpg. Other
                    // rows are just deleted from the table.
                    if (!TextUtils.isEmpty(mediaId) && mediaId.contains(".jpg")) {
                        String mediaReserve = c.getString(c.getColumnIndex("mediaPre"));
                        String mac = Crypto.decode(c.getString(c.getColumnIndex("mac")));
                        String date = c.getString(c.getColumnIndex("times"));
                        File file = FileUtils.getDeviceDirectory(mac);
                        if (file != null) {
                            // The image file name is the times value followed by mediaPre and
                            // .jpg, inside the directory FileUtils returns for the decoded MAC.
                            file = new File(file, date + mediaReserve + ".jpg");
                            if (file.exists()) {
                                FileUtils.deleteFile(file);
                            }
                        }
                    }
                    // Deletion is by seqno, one statement per row, while the query cursor is still
                    // open.
                    DatabaseHelper.getInstance().execSql("delete from " + table + " where " + "seqno" + "=" + seqno);
                }
            }
        } catch (Exception e) {
            Logger.error("DBBll", "删除数据库过万数据异常，操作表名为：" + table, e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    /**
     * Serialises every tab_biconnection row as name:value pairs, each followed by a pipe. An extra
     * pipe ends each row, so rows are separated by two pipes. A null cursor gives an empty string,
     * and an error returns whatever was built before it.
     */
    public static String getBiConnectionLog() {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            String sql = "SELECT * FROM tab_biconnection";
            cursor = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);

            if (cursor != null) {
                // A fresh cursor sits before the first row, so moveToNext alone walks every row,
                // including the first.
                while (cursor.moveToNext()) {
                    sb.append("biversion").append(":").append(cursor.getString(cursor.getColumnIndex("biversion")))
                            .append("|");
                    sb.append("recordtime").append(":").append(cursor.getString(cursor.getColumnIndex("recordtime")))
                            .append("|");
                    sb.append("area").append(":").append(cursor.getString(cursor.getColumnIndex("area")))
                            .append("|");
                    sb.append("appver").append(":").append(cursor.getString(cursor.getColumnIndex("appver")))
                            .append("|");
                    sb.append("network").append(":").append(cursor.getString(cursor.getColumnIndex("network")))
                            .append("|");
                    sb.append("connresult").append(":").append(cursor.getString(cursor.getColumnIndex("connresult")))
                            .append("|");
                    sb.append("conntime").append(":").append(cursor.getInt(cursor.getColumnIndex("conntime")))
                            .append("|");
                    sb.append("mac").append(":").append(cursor.getString(cursor.getColumnIndex("mac")))
                            .append("|");
                    sb.append("uid").append(":").append(cursor.getString(cursor.getColumnIndex("uid")))
                            .append("|");
                    sb.append("conntype").append(":").append(cursor.getInt(cursor.getColumnIndex("conntype")))
                            .append("|");
                    sb.append("p2ptype").append(":").append(cursor.getInt(cursor.getColumnIndex("p2ptype")))
                            .append("|");
                    sb.append("p2pmode").append(":").append(cursor.getInt(cursor.getColumnIndex("p2pmode")))
                            .append("|");
                    sb.append("p2perrcode").append(":").append(cursor.getString(cursor.getColumnIndex("p2perrcode")))
                            .append("|");
                    sb.append("p2pnattype").append(":").append(cursor.getInt(cursor.getColumnIndex("p2pnattype")))
                            .append("|");
                    sb.append("starttime").append(":").append(cursor.getInt(cursor.getColumnIndex("starttime")))
                            .append("|");
                    sb.append("endtime").append(":").append(cursor.getInt(cursor.getColumnIndex("endtime")))
                            .append("|");
                    sb.append("localip").append(":").append(cursor.getString(cursor.getColumnIndex("localip")))
                            .append("|");
                    sb.append("remoteip").append(":").append(cursor.getString(cursor.getColumnIndex("remoteip")))
                            .append("|");
                    sb.append("localiptype").append(":").append(cursor.getString(cursor.getColumnIndex("localiptype")))
                            .append("|");
                    sb.append("remoteiptype").append(":").append(cursor.getString(cursor.getColumnIndex("remoteiptype")))
                            .append("|");
                    sb.append("internetlocalip").append(":").append(cursor.getString(cursor.getColumnIndex("internetlocalip")))
                            .append("|");
                    sb.append("internetremoteip").append(":").append(cursor.getString(cursor.getColumnIndex("internetremoteip")))
                            .append("|");
                    sb.append("firmwarever").append(":").append(cursor.getString(cursor.getColumnIndex("firmwarever")))
                            .append("|");
                    sb.append("hardwarever").append(":").append(cursor.getString(cursor.getColumnIndex("hardwarever")))
                            .append("|");
                    sb.append("productname").append(":").append(cursor.getString(cursor.getColumnIndex("productname")))
                            .append("|");
                    sb.append("upnpenable").append(":").append(cursor.getInt(cursor.getColumnIndex("upnpenable")))
                            .append("|");
                    sb.append("ddnsenable").append(":").append(cursor.getInt(cursor.getColumnIndex("ddnsenable")))
                            .append("|");
                    sb.append("p2penable").append(":").append(cursor.getInt(cursor.getColumnIndex("p2penable")))
                            .append("|");
                    sb.append("username").append(":").append(cursor.getString(cursor.getColumnIndex("username")))
                            .append("|");
                    sb.append("networkchg").append(":").append(cursor.getString(cursor.getColumnIndex("networkchg")))
                            .append("|");
                    sb.append("startUTCTime").append(":").append(cursor.getString(cursor.getColumnIndex("startUTCTime")))
                            .append("|");
                    sb.append("p2pConnectType").append(":").append(cursor.getString(cursor.getColumnIndex("p2pConnectType")))
                            .append("|");
                    sb.append("appinfo").append(":").append(cursor.getString(cursor.getColumnIndex("appinfo")))
                            .append("|");
                    // This second pipe after the last field marks the row boundary that a reader
                    // of this string can split on.
                    sb.append("|");
                }
            }
        } catch (Exception e) {
            Logger.error("DBBll", "getBIBehaviorMessage异常", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sb.toString();
    }

    /**
     * Same row format as getBiConnectionLog, except the add-device fields after network are
     * written as bare values without name prefixes. Their meaning comes only from their fixed
     * order, which must not change.
     */
    public static String getBiAddDeviceLog() {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            String sql = "SELECT * FROM tab_bi_add_device";
            cursor = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sb.append("biversion").append(":").append(cursor.getString(cursor.getColumnIndex("biversion")))
                            .append("|");
                    sb.append("recordtime").append(":").append(cursor.getString(cursor.getColumnIndex("recordtime")))
                            .append("|");
                    sb.append("area").append(":").append(cursor.getString(cursor.getColumnIndex("area")))
                            .append("|");
                    sb.append("appver").append(":").append(cursor.getString(cursor.getColumnIndex("appver")))
                            .append("|");
                    sb.append("network").append(":").append(cursor.getString(cursor.getColumnIndex("network")))
                            .append("|");
                    // The order from addDeviceType through addTime is the only thing identifying
                    // these unlabeled values.
                    sb.append(cursor.getString(cursor.getColumnIndex("addDeviceType"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("addEvent"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("addResult"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("mac"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("uid"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("addType"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("addPort"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("addTime"))).append("|");
                    sb.append("appInfo").append(":").append(cursor.getString(cursor.getColumnIndex("appInfo"))).append("|");
                    sb.append("|");
                }
            }
        } catch (Exception e) {
            Logger.error("DBBll", "getBIAddDeviceMessage", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sb.toString();
    }

    /**
     * Same layout as getBiAddDeviceLog for the firmware upgrade table. Bare values run from
     * deviceType to uid, between the labelled common fields and appInfo.
     */
    public static String getBiFirmwareUpgradeLog() {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            String sql = "SELECT * FROM tab_bi_firmware_upgrade_conversion";
            cursor = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sb.append("biversion").append(":").append(cursor.getString(cursor.getColumnIndex("biversion")))
                            .append("|");
                    sb.append("recordtime").append(":").append(cursor.getString(cursor.getColumnIndex("recordtime")))
                            .append("|");
                    sb.append("area").append(":").append(cursor.getString(cursor.getColumnIndex("area")))
                            .append("|");
                    sb.append("appver").append(":").append(cursor.getString(cursor.getColumnIndex("appver")))
                            .append("|");
                    sb.append("network").append(":").append(cursor.getString(cursor.getColumnIndex("network")))
                            .append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("deviceType"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("firmwareUpgradeEvent"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("firmwareCurrentVersion"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("firmwareUpgradeVersion"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("productName"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("mac"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("uid"))).append("|");
                    sb.append("appInfo").append(":").append(cursor.getString(cursor.getColumnIndex("appInfo"))).append("|");
                    sb.append("|");
                }
            }
        } catch (Exception e) {
            Logger.error("DBBll", "getBIFirmwareUpgradeMessage", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sb.toString();
    }

    /**
     * Same layout for page-visit records. Bare values run from fromPage to detail, in this fixed
     * order.
     */
    public static String getBiUserPageLog() {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            String sql = "SELECT * FROM tab_bi_user_page";
            cursor = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sb.append("biversion").append(":").append(cursor.getString(cursor.getColumnIndex("biversion")))
                            .append("|");
                    sb.append("recordtime").append(":").append(cursor.getString(cursor.getColumnIndex("recordtime")))
                            .append("|");
                    sb.append("area").append(":").append(cursor.getString(cursor.getColumnIndex("area")))
                            .append("|");
                    sb.append("appver").append(":").append(cursor.getString(cursor.getColumnIndex("appver")))
                            .append("|");
                    sb.append("network").append(":").append(cursor.getString(cursor.getColumnIndex("network")))
                            .append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("fromPage"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("currPage"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("evtTarget"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("evtContent"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("exeResult"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("resultCode"))).append("|");
                    sb.append(cursor.getString(cursor.getColumnIndex("detail"))).append("|");
                    sb.append("appInfo").append(":").append(cursor.getString(cursor.getColumnIndex("appInfo"))).append("|");
                    sb.append("|");
                }
            }
        } catch (Exception e) {
            Logger.error("DBBll", "getBIUserPageVisitMessage", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sb.toString();
    }

    /**
     * Empties only the connection BI table. clearBiTables below empties it along with the other
     * three.
     */
    public static void clearBiConnection() {
        DatabaseHelper.getInstance().execSql("DELETE FROM tab_biconnection");
    }

    /**
     * Clears all four BI tables read by the getBi methods above, as four separate statements
     * rather than one batch.
     */
    public static void clearBiTables() {
        DatabaseHelper.getInstance().execSql("DELETE FROM tab_biconnection");
        DatabaseHelper.getInstance().execSql("DELETE FROM tab_bi_add_device");
        DatabaseHelper.getInstance().execSql("DELETE FROM tab_bi_firmware_upgrade_conversion");
        DatabaseHelper.getInstance().execSql("DELETE FROM tab_bi_user_page");
    }

    /**
     * Same diff as buildCameraSqls applied to the basestation table. Slots 0 to size-1 hold
     * updates and inserts in list order, and deletes follow at offset localStations.size().
     */
    private static String[] buildBaseStationSqls(ArrayList<BaseStation> localStations,
                                                 String userId) {

        List<String> changedMacs = new ArrayList<>();
        List<String> deleteMacs = new ArrayList<>();
        List<String> insertNewMacs = new ArrayList<>();

        // The stored rows for this user are the baseline. queryBaseStations returns a list even
        // when reading fails, in which case every incoming station is treated as new.
        ArrayList<BaseStation> tempLocalStations = queryBaseStations(userId);
        if (null == tempLocalStations) {
            return new String[0];
        }

        for (BaseStation stationItem : tempLocalStations) {
            deleteMacs.add(stationItem.getMacAddress());
            changedMacs.add(stationItem.getMacAddress());
        }

        for (BaseStation newStationItem : localStations) {
            insertNewMacs.add(newStationItem.getMacAddress());
        }

        changedMacs.retainAll(insertNewMacs);
        deleteMacs.removeAll(changedMacs);
        insertNewMacs.removeAll(changedMacs);

        int length = deleteMacs.size() + insertNewMacs.size() + changedMacs.size();
        String[] sqlArray = new String[length];
        Logger.debug("DBBll", "需要执行的基站语句:" + length);
        String encodedUserId = Crypto.encode(userId);

        for (BaseStation stationItem : localStations) {

            int i = localStations.indexOf(stationItem);
            if (changedMacs.contains(stationItem.getMacAddress())) {
                Logger.debug("DBBll", "更新:" + stationItem.getMacAddress());
                // The station UPDATE stores uid, username and password encoded, and other fields
                // as escaped text or numbers. playtimes is left as it was.
                String sql = "UPDATE basestation SET uid='" + Crypto.encode(stationItem.getUid()) + "',username='" + Crypto.encode(stationItem.getUsername())
                        + "',password='" + Crypto.encode(stationItem.getPassword()) + "',additionInfo='',Id='" + escape(stationItem.getId())
                        + "',productType=0"
                        + ",deviceName='" + escape(stationItem.getName()) + "',hasusertag=" + stationItem.getHasUserTag() + ",channelCount=" + stationItem.getChannelCount()
                        + ",ip='" + escape(stationItem.getIp()) + "',ipPort=" + stationItem.getIpPort()
                        + ",priority=" + stationItem.getPriority() + ",productName='"
                        + escape(stationItem.getProductName())
                        + "',appVersion='" + escape(stationItem.getAppVersion())
                        + "',p2pConnectType=" + stationItem.getP2pConnectType().ordinal()
                        + ",sysVersion='" + escape(stationItem.getSysVersion())
                        + "' WHERE macAddr='"
                        + Crypto.encode(stationItem.getMacAddress()) + "' AND userid='" + encodedUserId + "';";
                sqlArray[i] = sql;
            } else {
                Logger.debug("DBBll", "插入:" + stationItem.getMacAddress());
                // Insert sets productType and playtimes to 0. p2pConnectType is written as a
                // quoted ordinal here, while the UPDATE writes it unquoted.
                String sql = "INSERT INTO basestation(userid,macAddr,uid,username,password,Id,productType,deviceName,hasusertag,playtimes,channelCount,ip,ipPort,priority,productName,appVersion,sysVersion,p2pConnectType)"
                        + " VALUES('"
                        + encodedUserId + "','" + Crypto.encode(stationItem.getMacAddress()) + "','" + Crypto.encode(stationItem.getUid())
                        + "','" + Crypto.encode(stationItem.getUsername()) + "','" + Crypto.encode(stationItem.getPassword()) + "','" + escape(stationItem.getId())
                        + "',0,'" + escape(stationItem.getName()) + "'," + stationItem.getHasUserTag() + "," + 0 + "," + stationItem.getChannelCount()
                        + ",'" + escape(stationItem.getIp()) + "'," + stationItem.getIpPort()
                        + "," + stationItem.getPriority() + ",'" + escape(stationItem.getProductName()) + "','"
                        + escape(stationItem.getAppVersion()) + "','"
                        + escape(stationItem.getSysVersion()) + "','"
                        + stationItem.getP2pConnectType().ordinal() + "');";

                sqlArray[i] = sql;
            }
        }
        for (String item : deleteMacs) {
            Logger.debug("DBBll", "删除:" + item);
            // Example: three incoming stations and two stale ones put the deletes at slots 3 and
            // 4.
            int j = deleteMacs.indexOf(item) + localStations.size();
            String sql = "DELETE FROM basestation WHERE macAddr='" + Crypto.encode(item) + "' AND userid='" + encodedUserId + "';";
            sqlArray[j] = sql;
        }

        return sqlArray;
    }

    /**
     * Same diff for the table_nvr table, using queryNvrs as the baseline and the same slot layout:
     * updates and inserts first, then deletes.
     */
    private static String[] buildNvrSqls(ArrayList<NvrDevice> localNvrs, String userId) {
        List<String> changedMacs = new ArrayList<>();
        List<String> deleteMacs = new ArrayList<>();
        List<String> insertNewMacs = new ArrayList<>();

        ArrayList<NvrDevice> tempLocalNvrs = queryNvrs(userId);
        if (null == tempLocalNvrs) {
            return new String[0];
        }

        for (NvrDevice nvrItem : tempLocalNvrs) {
            deleteMacs.add(nvrItem.getMacAddress());
            changedMacs.add(nvrItem.getMacAddress());
        }

        for (NvrDevice newNvrItem : localNvrs) {
            insertNewMacs.add(newNvrItem.getMacAddress());
        }

        changedMacs.retainAll(insertNewMacs);
        deleteMacs.removeAll(changedMacs);
        insertNewMacs.removeAll(changedMacs);

        int length = deleteMacs.size() + insertNewMacs.size() + changedMacs.size();
        String[] sqlArray = new String[length];
        Logger.debug("DBBll", "需要执行的NVR语句:" + length);
        String encodedUserId = Crypto.encode(userId);

        for (NvrDevice nvrItem : localNvrs) {

            int i = localNvrs.indexOf(nvrItem);
            if (changedMacs.contains(nvrItem.getMacAddress())) {
                Logger.debug("DBBll", "更新:" + nvrItem.getMacAddress());
                // NVR rows have no hasusertag, productName or version columns in these statements.
                // Only connection, naming, priority and P2P fields are refreshed.
                String sql = "UPDATE table_nvr SET uid='" + Crypto.encode(nvrItem.getUid()) + "',username='" + Crypto.encode(nvrItem.getUserName())
                        + "',password='" + Crypto.encode(nvrItem.getPassword()) + "',additionInfo='',Id='" + escape(nvrItem.getId())
                        + "',productType=0"
                        + ",deviceName='" + escape(nvrItem.getName()) + "',channelCount=" + nvrItem.getChannelCount()
                        + ",ip='" + escape(nvrItem.getIp()) + "',ipPort=" + nvrItem.getIpPort()
                        + ",priority=" + nvrItem.getPriority()
                        + ",p2pConnectType=" + nvrItem.getP2pConnectType().ordinal()
                        + " WHERE macAddr='"
                        + Crypto.encode(nvrItem.getMacAddress()) + "' AND userid='" + encodedUserId + "';";
                sqlArray[i] = sql;
            } else {
                Logger.debug("DBBll", "插入:" + nvrItem.getMacAddress());
                String sql = "INSERT INTO table_nvr(userid,macAddr,uid,username,password,Id,productType,deviceName,playtimes,channelCount,ip,ipPort,priority,p2pConnectType)"
                        + " VALUES('"
                        + encodedUserId + "','" + Crypto.encode(nvrItem.getMacAddress()) + "','" + Crypto.encode(nvrItem.getUid())
                        + "','" + Crypto.encode(nvrItem.getUserName()) + "','" + Crypto.encode(nvrItem.getPassword()) + "','" + escape(nvrItem.getId())
                        + "',0,'" + escape(nvrItem.getName()) + "'," + 0 + "," + nvrItem.getChannelCount()
                        + ",'" + escape(nvrItem.getIp()) + "'," + nvrItem.getIpPort()
                        + "," + nvrItem.getPriority()
                        + ",'" + nvrItem.getP2pConnectType().ordinal() + "');";
                sqlArray[i] = sql;
            }
        }
        for (String item : deleteMacs) {
            Logger.debug("DBBll", "删除:" + item);
            int j = deleteMacs.indexOf(item) + localNvrs.size();
            String sql = "DELETE FROM table_nvr WHERE macAddr='" + Crypto.encode(item) + "' AND userid='" + encodedUserId + "';";
            sqlArray[j] = sql;
        }

        return sqlArray;
    }

    /**
     * Replaces the stored cameras, stations and NVRs for userId with the three given lists.
     * Returns at once: the work runs later on AppExecutors.executor, so callers must not change
     * the lists after the call.
     */
    public static void syncDevices(final ArrayList<CameraDevice> localCameras, final ArrayList<BaseStation> localStations,
                                   final ArrayList<NvrDevice> localNvrs,
                                   final String userId) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Diffing and executing happen under one lock, so a second sync cannot read the
                // tables between another sync's diff and its batch write.
                synchronized (lock) {
                    String[] camSqls = buildCameraSqls(localCameras, userId);
                    String[] stationSqls = buildBaseStationSqls(localStations, userId);
                    String[] nvrSqls = buildNvrSqls(localNvrs, userId);
                    // The combined array is camera statements, then station statements, then NVR
                    // statements, each group keeping its own order of updates and inserts before
                    // deletes.
                    String[] sqls = new String[camSqls.length + stationSqls.length + nvrSqls.length];
                    System.arraycopy(camSqls, 0, sqls, 0, camSqls.length);
                    System.arraycopy(stationSqls, 0, sqls, camSqls.length, stationSqls.length);
                    System.arraycopy(nvrSqls, 0, sqls, camSqls.length + stationSqls.length, nvrSqls.length);
                    // All statements from the three tables go to execBatch in one call.
                    DatabaseHelper.getInstance().execBatch(sqls, true);
                }
            }
        });
    }

    /**
     * Returns the stored BPI records for the user. Rows whose device_status is -1 are left out,
     * matching buildBpiSqls, which never inserts such records.
     */
    public static ArrayList<AlarmRecord> queryBpiList(String userId) {
        ArrayList<AlarmRecord> localCameras = new ArrayList<AlarmRecord>();
        String encodedUserId = Crypto.encode(userId);
        // Columns are read by position in this projection: 0 MAC, 1 UID, 2 name, 3 channel, 4
        // station MAC, 5 user id, 6 status. Reordering the array needs matching index changes
        // below.
        Cursor c = DatabaseHelper.getInstance().query("bpi",
                new String[]{"macAddr", "uid", "deviceName", "channel", "station_mac", "userId", "device_status"},
                "userId=?", new String[]{encodedUserId}, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    if (c.getInt(6) != -1) {
                        AlarmRecord record = new AlarmRecord();
                        record.setMacAddress(Crypto.decode(c.getString(0)));
                        record.setUid(Crypto.decode(c.getString(1)));
                        record.setName(c.getString(2));
                        record.setChannel(c.getInt(3));
                        record.setStationMac(Crypto.decode(c.getString(4)));
                        record.setUserId(Crypto.decode(c.getString(5)));
                        localCameras.add(record);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("DBBll", "", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        Logger.info("DBBll", "queryBpiList : " + localCameras.size());
        return localCameras;
    }

    /**
     * Updates the mutable status fields of one BPI row, found by encoded MAC, user and station
     * MAC. alarmRecord and its battery must be non-null, since both are dereferenced before any
     * check. Numeric values are written as quoted text.
     */
    public static boolean updateBpi(AlarmRecord alarmRecord, String userId) {
        String sql = "UPDATE bpi set deviceName='" + escape(alarmRecord.getName()) + "',device_status='" + alarmRecord.getDeviceStatus() + "',wifi_level='" + alarmRecord.getWifiLevel()
                + "',battery_status='" + alarmRecord.getBattery().getStatus() + "',battery_level='" + alarmRecord.getBattery().getLevel() + "' WHERE macAddr='"
                + Crypto.encode(alarmRecord.getMacAddress()) + "' AND userId='" + Crypto.encode(userId)
                + "' AND station_mac='" + Crypto.encode(alarmRecord.getStationMac()) + "';";
        return DatabaseHelper.getInstance().execStatement(sql);
    }

    /**
     * Replaces all BPI rows of one station for the user with the given records in one batch.
     * Returns false for a null array or when buildBpiSqls declines with null.
     */
    public static boolean saveBpiList(AlarmRecord[] alarmRecords, String userId) {
        if (alarmRecords == null)
            return false;

        String[] sql = buildBpiSqls(alarmRecords, userId);
        if (sql != null) {
            boolean ret = DatabaseHelper.getInstance().execBatch(sql, true);
            Logger.debug("DBBll", "updateBpiTab end success=" + ret);
            return ret;
        }
        return false;
    }

    /**
     * Expects a non-empty array whose records all share one station. The station MAC and the log
     * line come from element 0, and a missing station MAC or user id returns null.
     */
    private static String[] buildBpiSqls(AlarmRecord[] alarmRecords, String userId) {
        Logger.info("DBBll", "getBpiTabSQLs  Station_mac :" + alarmRecords[0].getStationMac() + " userId : " + alarmRecords[0].getUserId());
        if (TextUtils.isEmpty(alarmRecords[0].getStationMac()) || TextUtils.isEmpty(userId))
            return null;

        String encodedUserId = Crypto.encode(userId);
        String encodedStationMac = Crypto.encode(alarmRecords[0].getStationMac());
        // Sized for the delete plus every record. Each record skipped for status -1 leaves a null
        // at the end of the array.
        String[] sqlArray = new String[1 + alarmRecords.length];
        int i = 0;
        // The delete comes first, so the inserts that follow rebuild the station's set from
        // scratch instead of adding to old rows.
        sqlArray[i++] = "DELETE FROM bpi WHERE station_mac= '" + encodedStationMac + "' AND userId='" + encodedUserId + "';";
        Logger.info("DBBll", sqlArray[0]);
        for (AlarmRecord item : alarmRecords) {
            // Records with status -1 are not stored, so they disappear from the table after the
            // preceding delete.
            if (item.getDeviceStatus() == -1)
                continue;

            String sql = "INSERT INTO bpi(macAddr,uid,additionInfo,deviceName,channel,station_mac,userId,device_status,wifi_level,battery_status,battery_level)"
                    + " VALUES('"
                    + Crypto.encode(item.getMacAddress())
                    + "','"
                    + Crypto.encode(item.getUid())
                    + "','','"
                    + escape(item.getName())
                    + "','"
                    + item.getChannel()
                    + "','"
                    + Crypto.encode(item.getStationMac())
                    + "','"
                    + encodedUserId
                    + "','" + item.getDeviceStatus() + "','" + item.getWifiLevel() + "','"
                    + item.getBattery().getStatus() + "','" + item.getBattery().getLevel() + "');";
            sqlArray[i++] = sql;
        }

        return sqlArray;
    }

    /**
     * Removes the BPI rows of every station not in alarmRecordMacList for this user. Each stored
     * station MAC is decoded and compared with the given plain MACs. Errors are logged as warnings
     * and stop the pass.
     */
    public static void deleteRedundantBpi(ArrayList<String> alarmRecordMacList, String userId) {
        Cursor cursor = null;
        try {
            String encodedUserId = Crypto.encode(userId);
            ArrayList<String> bpiMacList = new ArrayList<>();
            cursor = DatabaseHelper.getInstance().query("bpi",
                    new String[]{"station_mac"},
                    "userId=?", new String[]{encodedUserId}, null, null, null);
            // Gathers each distinct encoded station MAC once, so each stale station triggers a
            // single delete.
            while (cursor != null && cursor.moveToNext()) {
                String stationMac = cursor.getString(0);
                if (!bpiMacList.contains(stationMac)) {
                    bpiMacList.add(stationMac);
                }
            }

            for (String eachMac : bpiMacList) {
                // Stored MACs are encoded, so each is decoded before checking membership in the
                // plain-text list passed in.
                if (!alarmRecordMacList.contains(Crypto.decode(eachMac))) {
                    // Deletes by station MAC and user, so other users' rows are kept.
                    DatabaseHelper.getInstance().deleteRows("bpi",
                            "station_mac=? AND userId=?", new String[]{eachMac, encodedUserId});
                }
            }
        } catch (Exception e) {
            Logger.warn("DBBll", "deleteRedundancyBpiInfo exception:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the BPI records of one station for the user, including those with any device_status.
     * Only MAC, UID, name, channel and status are filled. Errors are logged and the records read
     * so far are returned.
     */
    public static ArrayList<AlarmRecord> queryBpiInfo(String stationMac, String userId) {
        ArrayList<AlarmRecord> alarmRecordList = new ArrayList<AlarmRecord>();
        Cursor cursor = null;
        try {
            // encodedStation holds the encoded user id. It binds to the first placeholder,
            // userId=?, and the encoded station MAC binds to the second.
            String encodedStation = Crypto.encode(userId);
            String encodedStationMac = Crypto.encode(stationMac);
            cursor = DatabaseHelper.getInstance().query("bpi",
                    new String[]{"macAddr", "channel", "deviceName", "device_status", "uid"},
                    "userId=? and station_mac=?", new String[]{encodedStation, encodedStationMac}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String bpiMac = Crypto.decode(cursor.getString(0));
                int channel = cursor.getInt(1);
                String deviceName = cursor.getString(2);
                int device_status = cursor.getInt(3);
                AlarmRecord alarmRecord = new AlarmRecord();
                alarmRecord.setMacAddress(bpiMac);
                alarmRecord.setUid(Crypto.decode(cursor.getString(4)));
                alarmRecord.setName(deviceName);
                alarmRecord.setChannel(channel);
                alarmRecord.setDeviceStatus(device_status);
                alarmRecordList.add(alarmRecord);
            }
        } catch (Exception e) {
            Logger.debug("DBBll", "querryBpiInfo exception:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return alarmRecordList;
    }

    /**
     * Writes each device's priority back to the basestation or camera table in one batch. Rows are
     * matched by encoded MAC and by the encoded session username in the userid column.
     */
    public static void updatePriorities(ArrayList<DeviceItem> deviceList) {
        String[] sqls = new String[deviceList.size()];

        int i = 0;
        // The username, not a separate user id, is used as the key, matching how reload reads
        // devices.
        String encodedUserId = Crypto.encode(UserSession.getInstance().getUsername());

        for (DeviceItem device : deviceList) {
            // Devices of any other type leave their slot null, yet i still advances, so slot
            // positions keep matching deviceList positions.
            if (device.getType() == DeviceType.BASE_STATION) {
                sqls[i] = "UPDATE basestation SET priority="
                        + device.getPriority()
                        + " WHERE macAddr='"
                        + Crypto.encode(device.getMacAddress()) + "' AND userid='" + encodedUserId + "';";
            } else if (device.getType() == DeviceType.CAMERA) {
                sqls[i] = "UPDATE camera SET priority="
                        + device.getPriority()
                        + " WHERE macAddr='"
                        + Crypto.encode(device.getMacAddress()) + "' AND userid='" + encodedUserId + "';";
            }
            i++;
        }

        DatabaseHelper.getInstance().execBatch(sqls, true);
    }

    /**
     * 更新connecttype
     */
    public static boolean updateConnectType(CameraDevice camera, int connectType) {
        // Sets connectType for a camera, returning false for a null camera or an empty device
        // name. Otherwise it returns the result of execStatement.
        if (null == camera) {
            return false;
        }

        if (TextUtils.isEmpty(camera.getDeviceName())) {
            return false;
        }

        // Matches on the Id column, which holds the device name, with no userid or MAC condition.
        // Every camera row with that name gets the new value.
        return DatabaseHelper.getInstance().execStatement("UPDATE camera SET connectType=" + connectType
                + " WHERE Id='" + escape(camera.getDeviceName()) + "'");
    }

    /**
     * Unscoped overload: deletes the NVR's rows for every user by encoded MAC.
     * deleteNvr(NvrDevice, String) limits the delete to one user.
     */
    public static void deleteNvr(NvrDevice item) {
        if (item == null)
            return;
        DatabaseHelper.getInstance().execSql("DELETE FROM table_nvr WHERE macAddr='" + Crypto.encode(item.getMacAddress()) + "';");
    }

    /**
     * Reads all stored NVRs for userId in the same way as queryBaseStations. Encoded fields are
     * decoded, and any exception yields the list read so far.
     */
    public static ArrayList<NvrDevice> queryNvrs(String userId) {
        ArrayList<NvrDevice> localNvrDevices = new ArrayList<NvrDevice>();
        String encodedUserId = Crypto.encode(userId);
        String sql = "SELECT * FROM table_nvr WHERE userid=? ORDER BY Id DESC";
        Cursor c = DatabaseHelper.getInstance().rawQuery(sql, new String[]{encodedUserId});
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    NvrDevice nvrDevice = new NvrDevice();
                    nvrDevice.setMacAddress(Crypto.decode(c.getString(c.getColumnIndex("macAddr"))));
                    nvrDevice.setUid(Crypto.decode(c.getString(c.getColumnIndex("uid"))));
                    nvrDevice.setIp(c.getString(c.getColumnIndex("ip")));
                    nvrDevice.setIpPort(c.getInt(c.getColumnIndex("ipPort")));
                    nvrDevice.setUserName(Crypto.decode(c.getString(c.getColumnIndex("username"))));
                    nvrDevice.setPassword(Crypto.decode(c.getString(c.getColumnIndex("password"))));
                    nvrDevice.setId(c.getString(c.getColumnIndex("Id")));
                    // productType is read as text here, while the inserts in buildNvrSqls store it
                    // as the number 0.
                    nvrDevice.setProductType(c.getString(c.getColumnIndex("productType")));
                    nvrDevice.setName(c.getString(c.getColumnIndex("deviceName")));
                    nvrDevice.setChannelCount(c.getInt(c.getColumnIndex("channelCount")));
                    nvrDevice.setPriority(c.getInt(c.getColumnIndex("priority")));
                    nvrDevice.setP2pConnectType(P2pConnectType.fromValue(c.getInt(c.getColumnIndex("p2pConnectType"))));
                    localNvrDevices.add(nvrDevice);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("DBBll", "", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        Logger.debug("DBBll", "本地的station num：" + localNvrDevices.size());
        return localNvrDevices;
    }

    /**
     * Loads the logged-in user's stored devices into the shared lists. Devices are stored under
     * the username, as PreloadTask reads them.
     */
    public static void reload() {
        String userId = UserSession.getInstance().getUsername();
        // Each shared list is replaced by a new list, not changed in place, so code holding the
        // old list reference keeps the previous contents.
        AppExecutors.cameraList = queryCameraList(userId);
        AppExecutors.baseStationList = queryBaseStations(userId);
        AppExecutors.nvrList = queryNvrs(userId);
        AppExecutors.alarmList = queryBpiList(userId);
    }

}
