/*
 * Checks what LoadActivity does at start-up, by seeding the database and UserSession, launching
 * the activity under Robolectric, and then polling until its background work shows up. The first
 * test seeds a station that copies the simulated SDK device's address and credentials, an NVR, two
 * BPI rows and a drained connect report. It then checks the loaded station, its channel slots, the
 * lists in AppExecutors, the re-queued report and the emptied BI log. The second test writes 10003
 * alarm rows and two pictures, then checks that only tag1's oldest rows and their picture are
 * removed.
 */
package www.esound.feimaoguanjia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.log.Analytics;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.util.Crypto;
import www.esound.feimaoguanjia.util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The splash screen of a logged-in user queues the BI log rows for upload and clears them,
 * restores the saved devices, puts each stored BPI in its station's channel slot and logs the
 * stations in; it trims each user's alarm messages to the newest 10000 and their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadDevicesTest {

    @Before
    public void freshDatabase() throws Exception {
        // The field is static, so the instance argument to set is null; clearing it keeps a
        // DatabaseHelper cached by an earlier test from being reused.
        Field helper = DatabaseHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void launchRestoresSavedDevicesSlotsBpisAndLogsInTheStation() throws Exception {
        SimulatedDevice dev = IvyIoSdkJni.nvr();
        BaseStation station = new BaseStation();
        station.setMacAddress(dev.getMac());
        station.setUid(dev.getUid());
        station.setIp(dev.getIp());
        station.setIpPort(dev.getPort());
        station.setUsername(dev.getUser());
        station.setPassword(dev.getPassword());
        NvrDevice nvr = new NvrDevice();
        nvr.setMacAddress("C0B1C2D3E4F5");
        DeviceDao.syncDevices(new ArrayList<CameraDevice>(), new ArrayList<>(Arrays.asList(station)),
                new ArrayList<>(Arrays.asList(nvr)), "alice");
        // The saved devices only become visible after a delay, so this polls up to 250 times at 20
        // ms, about 5 s, until the NVR can be queried.
        for (int i = 0; i < 250 && DeviceDao.queryNvrs("alice").isEmpty(); i++)
            Thread.sleep(20);

        AlarmRecord[] bpis = new AlarmRecord[2];
        for (int i = 0; i < 2; i++) {
            bpis[i] = new AlarmRecord();
            bpis[i].setMacAddress("E0B1C2D3E4F" + i);
            // The channels are 0 and 2, and each BPI is expected in the slot equal to its channel,
            // so slot 1 stays empty, as asserted below.
            bpis[i].setChannel(i * 2);
            bpis[i].setStationMac(dev.getMac());
            bpis[i].setDeviceStatus(1);
        }
        assertTrue(DeviceDao.saveBpiList(bpis, "alice"));
        // The status changes only after the save, and updateBpi stores it; the -1 expected in slot
        // 2 after launch shows that the loaded list comes from the updated row.
        bpis[1].setDeviceStatus(-1);
        DeviceDao.updateBpi(bpis[1], "alice");

        CameraDevice porch = new CameraDevice();
        porch.setMacAddress("A0B1C2D3E4AA");
        Analytics.reportConnect(3, 1500, porch);
        // Draining the pending reports here means that the connect report asserted after launch
        // must have been put back by the launch itself.
        Analytics.takePending();

        UserSession.getInstance().setUsername("alice");
        UserSession.getInstance().setLoggedIn(true);
        // A new empty list lets the poll below tell whether launch has filled it.
        AppExecutors.nvrList = new ArrayList<>();
        Robolectric.buildActivity(LoadActivity.class).setup();

        // Waits for both conditions, the NVR list filled and the first station online, for up to
        // about 5 s.
        for (int i = 0; i < 250 && (AppExecutors.nvrList.isEmpty() || !AppExecutors.baseStationList.get(0).isOnline()); i++)
            Thread.sleep(20);
        BaseStation loaded = AppExecutors.baseStationList.get(0);
        assertTrue(loaded.isOnline());
        assertEquals("E0B1C2D3E4F0", loaded.getBpiList()[0].getMacAddress());
        assertNull(loaded.getBpiList()[1]);
        assertEquals(-1, loaded.getBpiList()[2].getDeviceStatus());
        assertEquals(2, AppExecutors.alarmList.size());
        assertEquals("C0B1C2D3E4F5", AppExecutors.nvrList.get(0).getMacAddress());
        String reports = Analytics.takePending().toString();
        // The three arguments of reportConnect appear in order as connresult 3, conntime 1500 and
        // the camera's mac.
        assertTrue(reports, reports.contains("connresult:3|conntime:1500|mac:A0B1C2D3E4AA|"));
        assertEquals("", DeviceDao.getBiConnectionLog());
    }

    private static int alarmRows(String tag) {
        // count(*) always yields one row, so moveToFirst succeeds even when no row has the tag.
        Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT count(*) FROM tab_alarmmsg WHERE usertag=?", new String[]{tag});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void launchKeepsTheNewest10000AlarmsOfTheUserAndDeletesTheOlderPictures() throws Exception {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // A single transaction keeps the 10002 inserts from each being committed on its own.
        db.beginTransaction();
        for (int i = 0; i < 10002; i++) {
            db.execSQL("INSERT INTO tab_alarmmsg(mac,date,times,mediaRes,mediaPre,usertag) VALUES (?,?,?,?,?,?)", new Object[]{
                    Crypto.encode("A0B1C2D3E4F9"), String.format("2020-%05d", i), "t" + i, "m.jpg", "_p", "tag1"});
        }
        // A row of another user tag must survive the trim, as the last assertion checks.
        db.execSQL("INSERT INTO tab_alarmmsg(mac,date,usertag) VALUES ('x','2019','tag2')");
        db.setTransactionSuccessful();
        db.endTransaction();
        // The picture name is the row's times value plus mediaPre plus .jpg, so t0 and _p give
        // t0_p.jpg.
        File oldest = new File(FileUtils.getDeviceDirectory("A0B1C2D3E4F9"), "t0_p.jpg");
        File kept = new File(FileUtils.getDeviceDirectory("A0B1C2D3E4F9"), "t2_p.jpg");
        // The non-short-circuit | passes whether mkdirs creates the directory now or it already
        // exists.
        assertTrue(oldest.getParentFile().mkdirs() | oldest.getParentFile().isDirectory());
        assertTrue(oldest.createNewFile() && kept.createNewFile());

        String tag = UserSession.getInstance().getUserTag();
        // The trim applies to the current user tag, and the finally block restores the previous
        // tag so that later tests see it unchanged.
        UserSession.getInstance().setUserTag("tag1");
        try {
            Robolectric.buildActivity(LoadActivity.class).setup();
            for (int i = 0; i < 250 && alarmRows("tag1") > 10000; i++)
                Thread.sleep(20);
        } finally {
            UserSession.getInstance().setUserTag(tag);
        }
        assertEquals(10000, alarmRows("tag1"));
        assertFalse(oldest.exists());
        assertTrue(kept.exists());
        assertEquals(1, alarmRows("tag2"));
    }
}
