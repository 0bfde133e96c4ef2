package www.esound.feimaoguanjia;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A4: the splash screen of a logged-in user restores the saved devices, puts each stored BPI in its
 * station's channel slot and logs the stations in.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadDevicesTest {

    @Test
    public void launchRestoresSavedDevicesSlotsBpisAndLogsInTheStation() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);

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
        for (int i = 0; i < 250 && DeviceDao.queryNvrs("alice").isEmpty(); i++)
            Thread.sleep(20);

        AlarmRecord[] bpis = new AlarmRecord[2];
        for (int i = 0; i < 2; i++) {
            bpis[i] = new AlarmRecord();
            bpis[i].setMacAddress("E0B1C2D3E4F" + i);
            bpis[i].setChannel(i * 2);
            bpis[i].setStationMac(dev.getMac());
            bpis[i].setDeviceStatus(1);
        }
        assertTrue(DeviceDao.saveBpiList(bpis, "alice"));
        bpis[1].setDeviceStatus(-1);
        DeviceDao.updateBpi(bpis[1], "alice");

        UserSession.getInstance().setUsername("alice");
        UserSession.getInstance().setLoggedIn(true);
        AppExecutors.nvrList = new ArrayList<>();
        Robolectric.buildActivity(LoadActivity.class).setup();

        for (int i = 0; i < 250 && (AppExecutors.nvrList.isEmpty() || !AppExecutors.baseStationList.get(0).isOnline()); i++)
            Thread.sleep(20);
        BaseStation loaded = AppExecutors.baseStationList.get(0);
        assertTrue(loaded.isOnline());
        assertEquals("E0B1C2D3E4F0", loaded.getBpiList()[0].getMacAddress());
        assertNull(loaded.getBpiList()[1]);
        assertEquals(-1, loaded.getBpiList()[2].getDeviceStatus());
        assertEquals(2, AppExecutors.alarmList.size());
        assertEquals("C0B1C2D3E4F5", AppExecutors.nvrList.get(0).getMacAddress());
    }
}
