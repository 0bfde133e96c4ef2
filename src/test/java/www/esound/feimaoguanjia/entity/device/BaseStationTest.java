/*
 * Runs a BaseStation against the simulated NVR device that IvyIoSdkJni exposes, building the
 * station from the device's own connection details. connect sets isOnline, and NvrMethodImpl.login
 * reports through a SimpleCallback that the test polls while idling the main looper. The first
 * test goes through login, reboot, reconnect and release. The second shows that a wrong password
 * leaves the station offline and is reported as code 2.
 */
package www.esound.feimaoguanjia.entity.device;

import android.os.Looper;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.esound.feimaoguanjia.common.ellara.NvrMethodImpl;
import www.esound.feimaoguanjia.common.ellara.SimpleCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A base station's SDK session on the simulated station: login, the status NvrMethodImpl.login
 * reports, reboot through NvrMethodImpl.restart, release, and a refused password.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStationTest {

    /**
     * Copies UID, MAC, address, port and credentials from the simulated NVR, so connect reaches it
     * with valid login details unless a test changes them.
     */
    private static BaseStation simulatedStation() {
        SimulatedDevice dev = IvyIoSdkJni.nvr();
        BaseStation station = new BaseStation();
        station.setUid(dev.getUid());
        station.setMacAddress(dev.getMac());
        station.setIp(dev.getIp());
        station.setIpPort(dev.getPort());
        station.setUsername(dev.getUser());
        station.setPassword(dev.getPassword());
        return station;
    }

    /** Runs NvrMethodImpl.login and returns the code it reports (0 for onSuccess). */
    private static int reportedStatus(BaseStation station) throws InterruptedException {
        // Integer.MIN_VALUE marks that no callback has run yet, since every callback sets a code
        // of 0 or above in these tests.
        final int[] code = {Integer.MIN_VALUE};
        new NvrMethodImpl().login(station, new SimpleCallback() {
            public void onFailure(Object data, int c) {
                code[0] = c;
            }

            public void onError(Object data, int c) {
                code[0] = c;
            }

            public void onSuccess(Object data) {
                code[0] = 0;
            }
        });
        // Polls for up to 250 × 20 ms = 5 s, idling the main looper each time so callbacks posted
        // to the main thread can run and set the code.
        for (int i = 0; i < 250 && code[0] == Integer.MIN_VALUE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return code[0];
    }

    @Test
    public void stationLogsInRebootsAndIsReleased() throws Exception {
        BaseStation station = simulatedStation();
        station.connect();
        assertTrue(station.isOnline());
        assertEquals(0, reportedStatus(station));

        // The reboot drops the session, and the loop waits up to 5 s for isOnline to turn false.
        new NvrMethodImpl().restart(station);
        for (int i = 0; i < 250 && station.isOnline(); i++)
            Thread.sleep(20);
        assertFalse(station.isOnline());

        // The station accepts a new connect after the reboot.
        station.connect();
        assertTrue(station.isOnline());
        // Release ends the session and resets the SDK handle to 0.
        station.release();
        assertFalse(station.isOnline());
        assertEquals(0, station.getHandle());
    }

    @Test
    public void wrongPasswordIsReportedAsTheLoginError() throws Exception {
        BaseStation station = simulatedStation();
        // Only the password differs from the simulated device's valid credentials.
        station.setPassword("wrong");
        station.connect();
        assertFalse(station.isOnline());
        assertEquals(2, reportedStatus(station));
    }
}
