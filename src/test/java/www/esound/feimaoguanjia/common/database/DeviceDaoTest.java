/*
 * Exercises DeviceDao against the app's real SQLite helper under Robolectric. Before each test,
 * the helper's static singleton is cleared so the next call builds a new helper on the fresh
 * application. Builder methods fill every field of the camera, base station and NVR entities with
 * distinct values. Matching fields() methods turn all getters into one string, so a single assert
 * compares a whole row. syncDevices writes asynchronously, so the tests poll with awaitCameras
 * before reading, while the other DAO calls are checked straight after they return. The last test
 * plants a version-12 database file and lets the helper upgrade it on first use.
 */
package www.esound.feimaoguanjia.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.P2pConnectType;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device tables as the app keeps them: the server list synced in per user (DeviceDao.syncDevices),
 * read back at start (queryCameraList / queryBaseStations / queryNvrs / queryBpiInfo), BPI rows and
 * deletes, and the upgrade of an old database, on the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDaoTest {

    @Before
    public void freshDatabase() throws Exception {
        // The helper is a process-wide singleton; each test runs on a new application and file.
        Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
        // The field is private, so reflection must lift the access check before it can be written.
        instance.setAccessible(true);
        // The target is null because the field is static; clearing it makes the next getInstance
        // build a new helper.
        instance.set(null, null);
    }

    /**
     * Every setter gets a distinct value, including an apostrophe in the value given to
     * setUsername. A round trip that drops a field, swaps two columns or mishandles quoting
     * therefore shows up in the comparison.
     */
    private static CameraDevice camera(String mac, String name) {
        CameraDevice c = new CameraDevice();
        c.setMacAddress(mac);
        c.setUid("uid-" + mac);
        c.setMac("admin");
        c.setUsername("pass'word");
        c.setDdns("cam.example.net");
        c.setDdnsWebPort(8080);
        c.setIp("cam.local");
        c.setWebPort(88);
        c.setP2pType(2);
        c.setDeviceName("dev-" + mac);
        c.setSerialNumber("3");
        c.setName(name);
        c.setChannel(1);
        c.setPassword("v2.1");
        c.setToken("tok");
        c.setLocation("hall");
        c.setPriority(2);
        c.setShareMode(ShareMode.SHARED);
        c.setLoginCount(1);
        c.setP2pConnectType(P2pConnectType.TCP);
        return c;
    }

    /**
     * Joins all getters, in the same order as the setters above, into one list string, so a failed
     * assertEquals prints both rows and the differing field is easy to spot.
     */
    private static String fields(CameraDevice c) {
        return Arrays.asList(c.getMacAddress(), c.getUid(), c.getMac(), c.getUsername(), c.getDdns(),
                c.getDdnsWebPort(), c.getIp(), c.getWebPort(), c.getP2pType(), c.getDeviceName(),
                c.getSerialNumber(), c.getName(), c.getChannel(), c.getPassword(), c.getToken(),
                c.getLocation(), c.getPriority(), c.getShareMode(), c.getLoginCount(),
                c.getP2pConnectType()).toString();
    }

    private static BaseStation station(String mac) {
        BaseStation s = new BaseStation();
        s.setMacAddress(mac);
        s.setUid("suid");
        s.setIp("station.local");
        s.setIpPort(88);
        s.setUsername("admin");
        s.setPassword("spw");
        s.setId("5");
        s.setName("Station");
        s.setHasUserTag(1);
        s.setChannelCount(4);
        s.setPriority(1);
        s.setProductName("BS1");
        s.setAppVersion("1.0");
        s.setSysVersion("2.0");
        s.setP2pConnectType(P2pConnectType.UDP);
        return s;
    }

    private static String fields(BaseStation s) {
        return Arrays.asList(s.getMacAddress(), s.getUid(), s.getIp(), s.getIpPort(), s.getUsername(),
                s.getPassword(), s.getId(), s.getName(), s.getHasUserTag(), s.getChannelCount(),
                s.getPriority(), s.getProductName(), s.getAppVersion(), s.getSysVersion(),
                s.getP2pConnectType()).toString();
    }

    private static NvrDevice nvr(String mac) {
        NvrDevice n = new NvrDevice();
        n.setMacAddress(mac);
        n.setUid("nuid");
        n.setIp("nvr.local");
        n.setIpPort(8000);
        n.setUserName("root");
        n.setPassword("npw");
        n.setId("9");
        n.setName("NVR");
        n.setChannelCount(8);
        n.setPriority(3);
        n.setP2pConnectType(P2pConnectType.TCP);
        return n;
    }

    private static String fields(NvrDevice n) {
        return Arrays.asList(n.getMacAddress(), n.getUid(), n.getIp(), n.getIpPort(), n.getUserName(),
                n.getPassword(), n.getId(), n.getName(), n.getChannelCount(), n.getPriority(),
                n.getP2pConnectType()).toString();
    }

    /**
     * Copies the varargs into a growable ArrayList, because the list from Arrays.asList alone has
     * a fixed size and a different type.
     */
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** syncDevices writes on the executor; waits until the user's camera rows read as expected. */
    private static List<CameraDevice> awaitCameras(String user, int count) throws InterruptedException {
        // Polls at most 250 times with 20 ms pauses, about 5 s in all. It returns the last read
        // even if the count never matched, so the caller's assert reports the size actually
        // stored.
        for (int i = 0; i < 250 && DeviceDao.queryCameraList(user).size() != count; i++)
            Thread.sleep(20);
        return DeviceDao.queryCameraList(user);
    }

    @Test
    public void syncedDevicesReadBackPerUserFieldByField() throws Exception {
        // The apostrophe in the name checks that text values with quotes survive the write and the
        // read.
        CameraDevice camera = camera("A0B1C2D3E4F5", "Kid's room");
        BaseStation station = station("B0B1C2D3E4F5");
        NvrDevice nvr = nvr("C0B1C2D3E4F5");
        // Two users are synced separately, so each user's queries must return only that user's
        // rows.
        DeviceDao.syncDevices(list(camera), list(station), list(nvr), "alice");
        DeviceDao.syncDevices(list(camera("D0B1C2D3E4F5", "Bob's")), new ArrayList<BaseStation>(),
                new ArrayList<NvrDevice>(), "bob");

        List<CameraDevice> cameras = awaitCameras("alice", 1);
        assertEquals(1, cameras.size());
        assertEquals(fields(camera), fields(cameras.get(0)));
        assertEquals(fields(station), fields(DeviceDao.queryBaseStations("alice").get(0)));
        assertEquals(fields(nvr), fields(DeviceDao.queryNvrs("alice").get(0)));
        // Bob's sync may finish after Alice's, so his rows are awaited on their own rather than
        // assumed present.
        assertEquals("D0B1C2D3E4F5", awaitCameras("bob", 1).get(0).getMacAddress());
        assertTrue(DeviceDao.queryBaseStations("bob").isEmpty());
    }

    @Test
    public void resyncUpdatesInsertsAndDeletesByMac() throws Exception {
        CameraDevice kept = camera("A0B1C2D3E4F5", "Hall");
        // The first sync stores one camera, one station and one NVR; the second sync is then
        // compared against this state.
        DeviceDao.syncDevices(list(kept), list(station("B0B1C2D3E4F5")), list(nvr("C0B1C2D3E4F5")), "alice");
        awaitCameras("alice", 1);

        kept.setName("Porch");
        kept.setShareMode(ShareMode.NOT_SHARE);
        CameraDevice added = camera("A1B1C2D3E4F5", "Yard");
        // The second list holds the same camera MAC with a changed name and share mode, plus a new
        // MAC, and no station. The expected result is one update, one insert and one delete,
        // matched by MAC.
        DeviceDao.syncDevices(list(added, kept), new ArrayList<BaseStation>(), list(nvr("C0B1C2D3E4F5")), "alice");

        List<CameraDevice> cameras = awaitCameras("alice", 2);
        assertEquals(2, cameras.size());
        // Rows are matched to their expected object by MAC, since the test does not rely on the
        // order the query returns.
        for (CameraDevice c : cameras)
            assertEquals(fields(c.getMacAddress().equals("A1B1C2D3E4F5") ? added : kept), fields(c));
        // The station missing from the new server list is removed.
        assertTrue(DeviceDao.queryBaseStations("alice").isEmpty());
        assertEquals(1, DeviceDao.queryNvrs("alice").size());
    }

    @Test
    public void deleteNvrRemovesOnlyTheNvrRow() throws Exception {
        NvrDevice nvr = nvr("C0B1C2D3E4F5");
        // The station is given the same MAC as the NVR, so deleting the NVR must remove only the
        // NVR table's row and leave the station with that MAC.
        DeviceDao.syncDevices(list(camera("A0B1C2D3E4F5", "Hall")), list(station("C0B1C2D3E4F5")), list(nvr), "alice");
        awaitCameras("alice", 1);

        DeviceDao.deleteNvr(nvr, "alice");

        assertTrue(DeviceDao.queryNvrs("alice").isEmpty());
        assertEquals(1, DeviceDao.queryBaseStations("alice").size());
    }

    @Test
    public void bpiRowsAtStatusMinusOneAreNotListedButStayInTheStationSlots() {
        // Three BPI records on one station; the middle one is saved with status -1 and the other
        // two with status 1.
        AlarmRecord[] bpis = new AlarmRecord[3];
        for (int i = 0; i < bpis.length; i++) {
            bpis[i] = new AlarmRecord();
            bpis[i].setMacAddress("E0B1C2D3E4F" + i);
            bpis[i].setUid("bpi" + i);
            bpis[i].setName("Cam " + i);
            bpis[i].setChannel(i);
            bpis[i].setStationMac("B0B1C2D3E4F5");
            bpis[i].setUserId("alice");
            bpis[i].setDeviceStatus(i == 1 ? -1 : 1);
        }
        assertTrue(DeviceDao.saveBpiList(bpis, "alice"));
        // Only two are listed: the record saved at -1 is left out of queryBpiList.
        assertEquals(2, DeviceDao.queryBpiList("alice").size());

        // A stored BPI set to -1 stays in the table: LoadActivity still slots it but does not count it.
        bpis[2].setDeviceStatus(-1);
        assertTrue(DeviceDao.updateBpi(bpis[2], "alice"));
        List<AlarmRecord> slots = DeviceDao.queryBpiInfo("B0B1C2D3E4F5", "alice");
        // The station query still returns two records while the list drops from 2 to 1, so the
        // record updated to -1 is counted by queryBpiInfo but not by queryBpiList.
        assertEquals(2, slots.size());
        assertEquals(1, DeviceDao.queryBpiList("alice").size());

        // Deleting by station MAC and user clears every BPI record of that station.
        DeviceDao.deleteBpiByStation("B0B1C2D3E4F5", "alice");
        assertTrue(DeviceDao.queryBpiInfo("B0B1C2D3E4F5", "alice").isEmpty());
    }

    @Test
    public void accountRowAndSessionPreferencesRestoreTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        UserSession session = UserSession.getInstance();
        // Clearing first keeps values left in the singleton session by another test from leaking
        // into this one.
        session.clear(context);
        session.setUserId("alice");
        session.setUsername("alice");
        session.setAccountInfo(AccountInfo.COM);
        session.setUserTag("tag-1");
        session.setLoggedIn(true);
        // The account row is written from the current session values; save then also stores the
        // session in preferences, with zone COM and the logged-in flag set.
        assertTrue(DeviceDao.saveAccountInfo());
        session.save(context);

        // The session's zone and tag are overwritten locally so the query has something to
        // restore.
        session.setAccountInfo(null);
        session.setUserTag("other");
        assertTrue(DeviceDao.queryAccountInfo("alice"));
        assertEquals(AccountInfo.COM, session.getAccountInfo());
        assertEquals("tag-1", session.getUserTag());

        // No zone is stored as "" and reads back as none.
        session.setAccountInfo(null);
        assertTrue(DeviceDao.saveAccountInfo());
        assertTrue(DeviceDao.queryAccountInfo("alice"));
        assertNull(session.getAccountInfo());

        // load reads the preferences written at the earlier save. It brings back the user name
        // "alice" and the logged-in flag, and zone COM even though the database row now holds no
        // zone.
        session.setUsername("bob");
        session.setLoggedIn(false);
        session.load(context);
        assertEquals("alice", session.getUsername());
        assertTrue(session.isLoggedIn());
        assertEquals(AccountInfo.COM, session.getAccountInfo());
    }

    @Test
    public void reloadFillsTheSharedListsForTheSignedInUser() throws Exception {
        DeviceDao.syncDevices(list(camera("A0B1C2D3E4F5", "Hall")), list(station("B0B1C2D3E4F5")),
                list(nvr("C0B1C2D3E4F5")), "alice");
        awaitCameras("alice", 1);
        // reload reads the rows of the session's user name, so that name is set first.
        UserSession.getInstance().setUsername("alice");

        DeviceDao.reload();

        // reload fills the static lists on AppExecutors that the rest of the app reads.
        assertEquals("Hall", AppExecutors.cameraList.get(0).getName());
        assertEquals(1, AppExecutors.baseStationList.size());
        assertEquals(1, AppExecutors.nvrList.size());
    }

    @Test
    public void upgradeFromVersion12KeepsTheAlarmsInTheNewTableAndAddsTheLaterTables() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates a database file by hand in the old schema and marks it version 12. The helper's
        // first use then opens this file and runs its upgrade path instead of a fresh create.
        SQLiteDatabase old = context.openOrCreateDatabase("zendevo_zendevo.db", 0, null);
        old.execSQL("CREATE TABLE tab_alarmmsg (seqno INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,mac TEXT,title TEXT,"
                + "message TEXT,date TEXT,read INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO tab_alarmmsg(type,mac,title,message,date,read) VALUES (1,'m','Motion','Hall','2020-01-02',1)");
        old.setVersion(12);
        old.close();

        // The query names msgId, usertag and chn, which the old table lacked. It only succeeds if
        // the upgrade added those columns, and the inserted row must still be there with its title
        // and read flag.
        Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT title,read,msgId,usertag,chn FROM tab_alarmmsg", (String[]) null);
        assertTrue(c.moveToFirst());
        assertEquals("Motion", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
        // Tables for NVRs and BPIs must also exist after the upgrade.
        assertTrue(DatabaseHelper.getInstance().isTableExists("table_nvr"));
        assertTrue(DatabaseHelper.getInstance().isTableExists("bpi"));
    }
}
