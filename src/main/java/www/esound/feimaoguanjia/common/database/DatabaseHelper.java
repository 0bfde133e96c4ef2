/*
 * Holds the app's one SQLite database: a fresh file gets the full version-24 schema from onCreate,
 * and an older file is brought forward by onUpgrade one version step at a time. The other methods
 * wrap common writes and reads. Most writers fetch the writable database on each call and return
 * false or -1 instead of throwing. The readers return a Cursor, or null when the query fails, and
 * the caller must close it. Because close does nothing, every caller of getInstance keeps using
 * the same open connection.
 */
package www.esound.feimaoguanjia.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.Crypto;

/**
 * One shared helper serves the whole app, so every caller works on the same SQLiteDatabase and the
 * same "zendevo_zendevo.db" file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * volatile makes a thread that sees a non-null value also see a fully constructed helper; the
     * unlocked check in getInstance depends on this.
     */
    private static volatile DatabaseHelper mInstance = null;

    private DatabaseHelper(Context ctxt) {
        // The name concatenates to "zendevo_zendevo.db"; changing it opens a new empty file. Raising
        // 24 makes onUpgrade run once for each version from the installed one up to the new one.
        super(ctxt, "zendevo_" + "zendevo" + ".db", null, 24);

    }

    /**
     * Lazily creates the single helper on the first call. The second null check inside the lock
     * stops two threads that both saw null from each building one. Later calls return the stored
     * instance without locking.
     */
    public static DatabaseHelper getInstance() {
        if (mInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseHelper(
                            ZendevoApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    @Override
    public synchronized void close() {
        // Deliberately leaves the shared database open.
    }

    /**
     * Runs only when the file does not exist yet, and then onUpgrade is not called. Each table
     * here must already have the columns that the upgrade steps add, or a fresh install and an
     * upgraded install would differ.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // msgId is UNIQUE, so insertOrUpdate with an existing msgId replaces that message. read
        // starts at 0 and createdate takes the local time of insertion.
        db.execSQL("CREATE TABLE IF NOT EXISTS tab_alarmmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,mac TEXT,title TEXT,message TEXT,date TEXT,media TEXT,mediaReseve TEXT,times TEXT,msgId TEXT UNIQUE,read INTEGER DEFAULT 0,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),usertag TEXT,mediaId TEXT,mediaRes TEXT,mediaPre TEXT,devType INTEGER,stationMac TEXT,chn INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS camera (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,"
                + "macAddr TEXT,ipcUid TEXT,username TEXT,password TEXT,additionInfo TEXT,ddns TEXT,ddnsPort INTEGER,"
                + "ip TEXT,ipPort INTEGER,ipMediaPort INTEGER,Id INTEGER,productType INTEGER,deviceType INTEGER,deviceName TEXT,supportP2p INTEGER,hasusertag INTEGER,"
                + "supportStore INTEGER,supportRichMedia INTEGER,appVersion TEXT,sysVersion TEXT,productName TEXT,"
                + "playtimes INTEGER,streamType INTEGER,priority INTEGER,shareType INTEGER,connectType INTEGER,p2pConnectType INTEGER,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT UNIQUE,"
                + "username TEXT,zone TEXT,country TEXT,sendMsgUrl TEXT,usertag TEXT,storeUrl TEXT,"
                + "storeTag TEXT,url TEXT,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tab_systemmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,valid INTEGER,ipcMac TEXT,title TEXT,"
                + "dataParam TEXT,description TEXT,mac TEXT,devName TEXT,code TEXT,type INTEGER,url TEXT,read INTEGER DEFAULT 0,date TEXT,usertag TEXT,"
                + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),unused_one TEXT,unused_two TEXT,unused_three TEXT)");
        // mac is the primary key, so this table keeps one row per mac, and a CONFLICT_REPLACE
        // insert for a known mac overwrites the earlier row.
        db.execSQL("CREATE TABLE IF NOT EXISTS tab_biconnection (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                + "connresult TEXT,conntime TEXT,mac TEXT PRIMARY KEY,uid TEXT,conntype TEXT,p2ptype TEXT,p2pmode TEXT DEFAULT 0,p2perrcode TEXT,p2pnattype TEXT,starttime TEXT,"
                + "endtime TEXT,localip TEXT,remoteip TEXT,localiptype TEXT,remoteiptype TEXT,internetlocalip TEXT,internetremoteip TEXT,firmwarever TEXT,hardwarever TEXT,"
                + "productname TEXT,upnpenable TEXT,ddnsenable TEXT,p2penable TEXT,username TEXT,networkchg INTEGER DEFAULT 0,devicetype  INTEGER DEFAULT 0,appinfo TEXT,p2pConnectType INTEGER,startUTCTime TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS basestation (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,"
                + "macAddr TEXT,uid TEXT,username TEXT,password TEXT,additionInfo TEXT,"
                + "ip TEXT,ipPort INTEGER,Id INTEGER,productType INTEGER,deviceName TEXT,hasusertag INTEGER,"
                + "supportRichMedia INTEGER,appVersion TEXT,sysVersion TEXT,productName TEXT,"
                + "playtimes INTEGER,channelCount INTEGER,priority INTEGER,p2pConnectType INTEGER,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS bpi (seqno INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "macAddr TEXT,uid TEXT,additionInfo TEXT,channel INTEGER,deviceName TEXT,appVersion TEXT,station_mac TEXT,"
                + "userId TEXT,device_status TEXT,wifi_level INTEGER,"
                + "battery_status INTEGER,battery_level INTEGER,"
                + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_nvr (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,"
                + "macAddr TEXT,uid TEXT,username TEXT,password TEXT,additionInfo TEXT,"
                + "ip TEXT,ipPort INTEGER,Id INTEGER,productType INTEGER,deviceName TEXT,hasusertag INTEGER,"
                + "supportRichMedia INTEGER,appVersion TEXT,sysVersion TEXT,productName TEXT,"
                + "playtimes INTEGER,channelCount INTEGER,priority INTEGER,p2pConnectType INTEGER,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");

        db.execSQL("CREATE TABLE IF NOT EXISTS nvr_channel (seqno INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "macAddr TEXT,uid TEXT,additionInfo TEXT,channel INTEGER,deviceName TEXT,appVersion TEXT,nvr_mac TEXT,"
                + "userId TEXT,device_status TEXT,"
                + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");

        db.execSQL("CREATE TABLE IF NOT EXISTS tab_bi_add_device (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                + "addDeviceType TEXT,addEvent TEXT,addResult TEXT,mac TEXT,uid TEXT,addType TEXT DEFAULT 0,addPort TEXT DEFAULT 0,"
                + "addTime TEXT,appInfo TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS tab_bi_firmware_upgrade_conversion (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                + "deviceType TEXT,firmwareUpgradeEvent TEXT,firmwareCurrentVersion TEXT,firmwareUpgradeVersion TEXT,productName TEXT,"
                + "mac TEXT,uid TEXT,appInfo TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS tab_bi_user_page (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                + "fromPage TEXT,currPage TEXT,evtTarget TEXT,evtContent TEXT,exeResult TEXT,"
                + "resultCode TEXT,detail TEXT,"
                + "appInfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step moves the file from version to version+1. For example, oldVersion 16 and
        // newVersion 24 run cases 16 through 23 in order. Versions that are not listed fall
        // through to default and do nothing.
        for (int version = oldVersion; version < newVersion; version++) {
            switch (version) {
                case 12:
                    upgradeVersion12(db);
                    break;
                case 13:
                    upgradeVersion13(db);
                    break;
                case 14:
                    // ALTER TABLE ADD COLUMN fails when the column already exists, and this case
                    // has no catch, so an error would abort the upgrade. The check is needed
                    // because step 13 recreates camera with streamType already present.
                    if (!isColumnExists(db, "camera", "streamType")) {
                        db.execSQL("ALTER TABLE camera ADD COLUMN streamType INTEGER DEFAULT 0");
                    }
                    break;
                case 15:
                    // Step 13 drops tab_systemmsg and does not recreate it, so a file that passes
                    // through 13 gets the table back here.
                    db.execSQL("CREATE TABLE IF NOT EXISTS tab_systemmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,valid INTEGER,ipcMac TEXT,title TEXT,"
                            + "dataParam TEXT,description TEXT,mac TEXT,devName TEXT,code TEXT,type INTEGER,url TEXT,read INTEGER DEFAULT 0,date TEXT,usertag TEXT,"
                            + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),unused_one TEXT,unused_two TEXT,unused_three TEXT)");
                    break;
                case 16:
                    // The table is created with startUTCTime and p2pConnectType already present,
                    // so the column checks in cases 21 and 22 find them and skip their ALTERs.
                    db.execSQL("CREATE TABLE IF NOT EXISTS tab_biconnection (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                            + "connresult TEXT,conntime TEXT,mac TEXT PRIMARY KEY,uid TEXT,conntype TEXT,p2ptype TEXT,p2pmode TEXT DEFAULT 0,p2perrcode TEXT,p2pnattype TEXT,starttime TEXT,"
                            + "endtime TEXT,localip TEXT,remoteip TEXT,localiptype TEXT,remoteiptype TEXT,internetlocalip TEXT,internetremoteip TEXT,firmwarever TEXT,hardwarever TEXT,"
                            + "productname TEXT,upnpenable TEXT,ddnsenable TEXT,p2penable TEXT,username TEXT,networkchg INTEGER DEFAULT 0,devicetype  INTEGER DEFAULT 0,appinfo TEXT,p2pConnectType INTEGER,startUTCTime TEXT)");
                    break;
                case 17:
                    upgradeVersion17(db);
                    break;
                case 18:
                    if (!isColumnExists(db, "camera", "shareType")) {
                        // SQLite accepts ADD without the COLUMN keyword, so this does the same as
                        // the ADD COLUMN form in case 14.
                        db.execSQL("ALTER  TABLE camera ADD shareType  INTEGER DEFAULT 0");
                    }
                    break;
                case 19:
                    // Creates the three tab_bi_ tables with the same definitions as onCreate. IF
                    // NOT EXISTS lets the step run again on a file that already has them.
                    db.execSQL("CREATE TABLE IF NOT EXISTS tab_bi_add_device (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                            + "addDeviceType TEXT,addEvent TEXT,addResult TEXT,mac TEXT,uid TEXT,addType TEXT DEFAULT 0,addPort TEXT DEFAULT 0,"
                            + "addTime TEXT,appInfo TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS tab_bi_firmware_upgrade_conversion (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                            + "deviceType TEXT,firmwareUpgradeEvent TEXT,firmwareCurrentVersion TEXT,firmwareUpgradeVersion TEXT,productName TEXT,"
                            + "mac TEXT,uid TEXT,appInfo TEXT)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS tab_bi_user_page (biversion TEXT,recordtime TIMESTAMP DEFAULT (datetime('now', 'localtime')),area TEXT,appver TEXT,network TEXT,"
                            + "fromPage TEXT,currPage TEXT,evtTarget TEXT,evtContent TEXT,exeResult TEXT,"
                            + "resultCode TEXT,detail TEXT,"
                            + "appInfo TEXT)");
                    break;
                case 20:
                    if (!isColumnExists(db, "camera", "connectType")) {
                        db.execSQL("ALTER  TABLE camera ADD connectType  INTEGER DEFAULT 0");
                    }
                    break;
                case 21:
                    if (!isColumnExists(db, "tab_biconnection", "startUTCTime")) {
                        db.execSQL("ALTER  TABLE tab_biconnection ADD startUTCTime  TEXT");
                    }
                    break;
                case 22:
                    // Each of the three tables is checked on its own, because the table may have
                    // been created by a step that already included p2pConnectType, or by one that
                    // did not.
                    if (!isColumnExists(db, "camera", "p2pConnectType")) {
                        db.execSQL("ALTER  TABLE camera ADD p2pConnectType  INTEGER DEFAULT 0");
                    }
                    if (!isColumnExists(db, "tab_biconnection", "p2pConnectType")) {
                        db.execSQL("ALTER  TABLE tab_biconnection ADD p2pConnectType  INTEGER DEFAULT 0");
                    }
                    if (!isColumnExists(db, "basestation", "p2pConnectType")) {
                        db.execSQL("ALTER  TABLE basestation ADD p2pConnectType  INTEGER DEFAULT 0");
                    }
                    break;
                case 23:
                    // Uses the same definitions as onCreate, so table_nvr and nvr_channel look the
                    // same on upgraded and fresh files.
                    db.execSQL("CREATE TABLE IF NOT EXISTS table_nvr (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,"
                            + "macAddr TEXT,uid TEXT,username TEXT,password TEXT,additionInfo TEXT,"
                            + "ip TEXT,ipPort INTEGER,Id INTEGER,productType INTEGER,deviceName TEXT,hasusertag INTEGER,"
                            + "supportRichMedia INTEGER,appVersion TEXT,sysVersion TEXT,productName TEXT,"
                            + "playtimes INTEGER,channelCount INTEGER,priority INTEGER,p2pConnectType INTEGER,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");

                    db.execSQL("CREATE TABLE IF NOT EXISTS nvr_channel (seqno INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "macAddr TEXT,uid TEXT,additionInfo TEXT,channel INTEGER,deviceName TEXT,appVersion TEXT,nvr_mac TEXT,"
                            + "userId TEXT,device_status TEXT,"
                            + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
                    AlarmSql.buildCreateUniqueIndexSql();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Inserts into whatever table is passed in. The row id from insert is discarded, so the
     * boolean only reports whether an exception was thrown.
     */
    public boolean insertAlarmMessage2(String tableName, ContentValues cv) {
        boolean insterRet = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(tableName, null, cv);

        } catch (Exception e) {
            Logger.error("DBHelper", "insert异常，操作表名为：" + tableName, e);
            insterRet = false;
        }

        return insterRet;
    }

    /**
     * A row that clashes on a UNIQUE or primary key column
     * is deleted and the new row is inserted in its place. Returns the new row id, or -1 on
     * failure.
     */
    public long insertOrUpdate(String table, ContentValues values) {
        long ret = -1L;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // For example, with tab_alarmmsg and a msgId that is already stored, the old row is
            // deleted and a new row with a new seqno is inserted. Any column missing from values
            // falls back to its default, so read returns to 0.
            ret = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Logger.info("DBHelper", "insertOrUpdateret：" + ret);
        } catch (Exception e) {
            ret = -1L;
            Logger.error("DBHelper", "insertOrUpdate异常，操作表为：" + table, e);
        }

        return ret;
    }

    /**
     * Runs one statement. Any exception is swallowed without logging and turned into false.
     */
    public boolean execSql(String sql) {
        boolean invokeRet = true;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            invokeRet = false;
        }

        return invokeRet;
    }

    /**
     * The count of deleted rows is dropped. A null whereClause deletes every row of the table, and
     * the result is still true unless an exception occurs.
     */
    public boolean deleteRows(String tableName, String whereClause, String[] whereArgs) {
        boolean invokeRet = true;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            invokeRet = false;
        }

        return invokeRet;
    }

    /**
     * Behaves the same as execSql: no logging, and false only when execSQL or opening the database
     * throws.
     */
    public boolean execStatement(String execSQL) {
        boolean invokeRet = true;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(execSQL);
        } catch (Exception e) {
            invokeRet = false;
        }

        return invokeRet;
    }

    /** Runs one statement with bindArgs bound to its ? placeholders; false on any error. */
    public boolean execStatement(String execSQL, Object[] bindArgs) {
        try {
            // Android rejects a null bindArgs array with an exception, which is caught here, so
            // passing null returns false instead of running the statement.
            this.getWritableDatabase().execSQL(execSQL, bindArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the statements in array order. With transaction true they are all committed together or
     * none is kept. With false, the statements before a failing one stay applied.
     */
    public boolean execBatch(String[] execSQLs, boolean transaction) {
        boolean invokeRet = true;
        // This call sits outside the try, so a failure to open the database propagates to the
        // caller instead of returning false.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            if (transaction) {
                db.beginTransaction();
            }

            String[] statements = execSQLs;
            int count = execSQLs.length;

            for (int index = 0; index < count; ++index) {
                String execSQL = statements[index];
                // Null or empty entries are skipped, so an array such as {"A", "", "B"} runs A and
                // then B.
                if (!TextUtils.isEmpty(execSQL)) {
                    db.execSQL(execSQL);
                }
            }

            if (transaction) {
                // Marking the transaction successful before ending it is what commits it. Ending a
                // transaction that was not marked, as the catch does, rolls back every statement
                // run inside it.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            Logger.error("DBHelper", "exec，执行多条操作语句时异常：", e);
            // inTransaction guards against calling endTransaction when the exception came before
            // beginTransaction took effect. For {"A", "", "B"} where B fails, A is rolled back
            // here when transaction is true.
            if (transaction && db.inTransaction()) {
                db.endTransaction();
            }
            invokeRet = false;
        }

        return invokeRet;
    }

    /**
     * Opening the database also happens inside the try, so either failure returns null. A non-null
     * cursor belongs to the caller, who must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            // a failed query yields a null cursor
        }

        return cursor;
    }

    /**
     * A null columns array returns every column, and null for selection, groupBy, having or
     * orderBy leaves out that clause.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        // Unlike rawQuery, a failure to open the database propagates from this call. Only a
        // failed query yields null.
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            // a failed query yields a null cursor
        }

        return cursor;
    }

    /**
     * Counts the rows in sqlite_master whose type is table and whose name equals tableName. Table
     * names are unique, so the count is 0 or 1. Any error is logged and gives false.
     */
    boolean isTableExists(String tableName) {
        boolean result = false;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT count(*) FROM sqlite_master WHERE type=" + "\'" + "table" + "\'" + " AND name=\'" + tableName + "\'";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count == 1) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("DBHelper", "isExistTable异常，操作表名为：" + tableName, e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the table's column names, and
     * getColumnIndex gives -1 for a name that is absent. A missing table makes rawQuery throw,
     * which is logged and also gives false. The cursor is always closed in finally.
     */
    private boolean isColumnExists(SQLiteDatabase db, String tableName, String fieldName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getColumnIndex(fieldName) != -1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.error("DBHelper", "isExistColumn异常，操作表名为：" + tableName, e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Rebuilds tab_alarmmsg with the current schema, or creates it when the check finds no type
     * column, which includes the case where the table does not exist. Errors are logged, not
     * rethrown, so onUpgrade goes on to the next step after a partial failure.
     */
    private void upgradeVersion12(SQLiteDatabase db) {
        try {
            // Asked on db: isTableExists reopens the database, which throws inside onUpgrade.
            boolean exists = isColumnExists(db, "tab_alarmmsg", "type");
            if (exists) {
                // The old table is renamed first so its rows survive while a table with the old
                // name and the new columns is created.
                db.execSQL("ALTER TABLE tab_alarmmsg RENAME TO table_alarmmsg_temp");
                db.execSQL("CREATE TABLE IF NOT EXISTS tab_alarmmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,mac TEXT,title TEXT,message TEXT,date TEXT,media TEXT,mediaReseve TEXT,times TEXT,msgId TEXT UNIQUE,read INTEGER DEFAULT 0,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),usertag TEXT,mediaId TEXT,mediaRes TEXT,mediaPre TEXT,devType INTEGER,stationMac TEXT,chn INTEGER)");
                // Only six columns are copied. seqno is renumbered, createdate becomes the time of
                // this migration, and every other column is null or takes its default.
                db.execSQL("INSERT INTO tab_alarmmsg(type,mac,title,message,date,read)  select type,mac,title,message,date,read from table_alarmmsg_temp");
                db.execSQL("DROP TABLE IF EXISTS table_alarmmsg_temp");
            } else {
                db.execSQL("CREATE TABLE IF NOT EXISTS tab_alarmmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,mac TEXT,title TEXT,message TEXT,date TEXT,media TEXT,mediaReseve TEXT,times TEXT,msgId TEXT UNIQUE,read INTEGER DEFAULT 0,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),usertag TEXT,mediaId TEXT,mediaRes TEXT,mediaPre TEXT,devType INTEGER,stationMac TEXT,chn INTEGER)");
            }
        } catch (Exception e) {
            Logger.error("DBHelper", "DB_Version12_proc 发生异常", e);
        }

    }

    /**
     * Rebuilds tab_alarmmsg in the same way as step 12, then drops the device, product and user
     * tables and recreates camera, cameraproductallinfo and userinfo empty. Their existing rows
     * are therefore lost.
     */
    private void upgradeVersion13(SQLiteDatabase db) {
        try {
            boolean exists = isColumnExists(db, "tab_alarmmsg", "type");
            if (exists) {
                db.execSQL("ALTER TABLE tab_alarmmsg RENAME TO table_alarmmsg_temp");
                db.execSQL("CREATE TABLE IF NOT EXISTS tab_alarmmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,mac TEXT,title TEXT,message TEXT,date TEXT,media TEXT,mediaReseve TEXT,times TEXT,msgId TEXT UNIQUE,read INTEGER DEFAULT 0,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),usertag TEXT,mediaId TEXT,mediaRes TEXT,mediaPre TEXT,devType INTEGER,stationMac TEXT,chn INTEGER)");
                // Fourteen columns are carried over, including msgId. The UNIQUE constraint on
                // msgId makes the copy fail if two old rows share one msgId, and the catch then
                // skips the drops below. seqno and createdate are not copied, so createdate takes
                // the time of this migration.
                db.execSQL("INSERT INTO tab_alarmmsg(" + "type,mac,title,message,date,media,mediaReseve,times,msgId,read,usertag,mediaId,mediaRes,mediaPre" + ")  select " + "type,mac,title,message,date,media,mediaReseve,times,msgId,read,usertag,mediaId,mediaRes,mediaPre" + " from table_alarmmsg_temp");
                db.execSQL("DROP TABLE table_alarmmsg_temp");
            } else {
                db.execSQL("CREATE TABLE IF NOT EXISTS tab_alarmmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,mac TEXT,title TEXT,message TEXT,date TEXT,media TEXT,mediaReseve TEXT,times TEXT,msgId TEXT UNIQUE,read INTEGER DEFAULT 0,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')),usertag TEXT,mediaId TEXT,mediaRes TEXT,mediaPre TEXT,devType INTEGER,stationMac TEXT,chn INTEGER)");
            }

            db.execSQL("DROP TABLE IF EXISTS tab_camera");
            db.execSQL("DROP TABLE IF EXISTS tab_camera_product_info");
            db.execSQL("DROP TABLE IF EXISTS tab_alarmmsg_sdcard");
            db.execSQL("DROP TABLE IF EXISTS tab_alarmmsg_text");
            db.execSQL("DROP TABLE IF EXISTS tab_alarmmsg_cloud");
            // tab_systemmsg is dropped here and not recreated in this method; step 15 creates it
            // again.
            db.execSQL("DROP TABLE IF EXISTS tab_systemmsg");
            db.execSQL("DROP TABLE IF EXISTS tab_fos_user_info");
            db.execSQL("DROP TABLE IF EXISTS tab_fsc_userinfo");
            db.execSQL("DROP TABLE IF EXISTS camera");
            db.execSQL("DROP TABLE IF EXISTS cameraproductallinfo");
            db.execSQL("DROP TABLE IF EXISTS userinfo");
            // camera is recreated with every column that later steps add, so the column checks in
            // cases 14, 18, 20 and 22 find them present.
            db.execSQL("CREATE TABLE IF NOT EXISTS camera (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,macAddr TEXT,ipcUid TEXT,username TEXT,password TEXT,additionInfo TEXT,ddns TEXT,ddnsPort INTEGER,ip TEXT,ipPort INTEGER,ipMediaPort INTEGER,Id INTEGER,productType INTEGER,deviceType INTEGER,deviceName TEXT,supportP2p INTEGER,hasusertag INTEGER,supportStore INTEGER,supportRichMedia INTEGER,appVersion TEXT,sysVersion TEXT,productName TEXT,playtimes INTEGER,streamType INTEGER,priority INTEGER,shareType INTEGER,connectType INTEGER,p2pConnectType INTEGER,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
            db.execSQL("CREATE TABLE IF NOT EXISTS cameraproductallinfo (seqno INTEGER PRIMARY KEY AUTOINCREMENT,cameraid INTEGER UNIQUE,model TEXT,modelname TEXT,language TEXT,sensortype TEXT,wifitype TEXT,reserve1 TEXT,reserve2 TEXT,reserve3 TEXT,reserve4 TEXT,sdflag TEXT,outdoorflag TEXT,ptflag TEXT,zoomflag TEXT,rs485flag TEXT,ioalarmflag TEXT,onvifflag TEXT,p2pflag TEXT,wpsflag TEXT,audioflag TEXT,talkflag TEXT,reserveflag1 TEXT,reserveflag2 TEXT,reserveflag3 TEXT,reserveflag4 TEXT,appver TEXT,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
            db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT UNIQUE,username TEXT,zone TEXT,country TEXT,sendMsgUrl TEXT,usertag TEXT,storeUrl TEXT,storeTag TEXT,url TEXT,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
        } catch (Exception e) {
            Logger.error("DBHelper", "DB_Version13_proc 发生异常", e);
        }

    }

    /**
     * Returns the new row id, or -1 when a matching message is already stored, when the query
     * returns no cursor, or on any error. The stored mac is compared with Crypto.encode(mac), so
     * mac is expected in its plain form. A null times is matched as the text "null", because
     * String.valueOf turns null into that text.
     */
    public long insertAlarmMessage(ContentValues val, String times, String mac) {
        long resId = -1L;
        Cursor cursor = null;

        try {
            // Inserts only when no message with the same time, device and user is stored yet
            String selectionSql = "select * from tab_alarmmsg where times=? and mac=? and usertag=?";
            String[] selectionArgs = new String[]{
                    String.valueOf(times),
                    String.valueOf(Crypto.encode(mac)),
                    String.valueOf(UserSession.getInstance().getUserTag())};
            cursor = this.getReadableDatabase().rawQuery(selectionSql, selectionArgs);
            // moveToFirst returns false only for an empty result, which means no duplicate exists.
            // A null cursor skips the insert, and resId stays -1.
            if (cursor != null && !cursor.moveToFirst()) {
                // The lookup and the insert are separate calls with no transaction around them. A
                // failed insert also leaves -1, because insert reports failure that way.
                resId = this.getWritableDatabase().insert("tab_alarmmsg", null, val);
            }

        } catch (Exception e) {
            Logger.error("DBHelper", "insertAlarmMessage异常，操作表名为：tab_alarmmsg", e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return resId;
    }

    /**
     * Adds the base station tables and the columns that devices behind a base station need. The
     * statements share one try, so the first one that throws ends the method; the error is logged
     * and onUpgrade continues with step 18.
     */
    private void upgradeVersion17(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS basestation (seqno INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,"
                    + "macAddr TEXT,uid TEXT,username TEXT,password TEXT,additionInfo TEXT,"
                    + "ip TEXT,ipPort INTEGER,Id INTEGER,productType INTEGER,deviceName TEXT,hasusertag INTEGER,"
                    + "supportRichMedia INTEGER,appVersion TEXT,sysVersion TEXT,productName TEXT,"
                    + "playtimes INTEGER,channelCount INTEGER,priority INTEGER,p2pConnectType INTEGER,createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
            db.execSQL("CREATE TABLE IF NOT EXISTS bpi (seqno INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "macAddr TEXT,uid TEXT,additionInfo TEXT,channel INTEGER,deviceName TEXT,appVersion TEXT,station_mac TEXT,"
                    + "userId TEXT,device_status TEXT,wifi_level INTEGER,"
                    + "battery_status INTEGER,battery_level INTEGER,"
                    + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))");

            // These ALTERs run without an isColumnExists check, unlike the guarded cases in
            // onUpgrade. Each one throws if its column is already there, and the statements after
            // it in this method are then not run.
            db.execSQL("ALTER  TABLE tab_alarmmsg ADD devType  INTEGER DEFAULT 0");
            db.execSQL("ALTER  TABLE tab_alarmmsg ADD stationMac TEXT");
            db.execSQL("ALTER  TABLE tab_alarmmsg ADD chn  INTEGER DEFAULT 0");

            db.execSQL("ALTER  TABLE tab_biconnection ADD devicetype  INTEGER DEFAULT 0");
            db.execSQL("ALTER  TABLE camera ADD priority  INTEGER");
        } catch (Exception e) {
            Logger.error("DBHelper", "DB_Version17proc 发生异常", e);
        }

    }
}
