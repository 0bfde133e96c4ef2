/*
 * Checks the device-side cloud requests on a signed-in account. Each test seeds the server
 * directly (bound cameras, shares, system messages, firmware), sends the app's requests through
 * CloudSupport.send, then reads the outcome from AppExecutors.cameraList, the local database, the
 * server or the request's result. CheckRegistrationRequest reloads cameraList, so onlyCamera sends
 * it and requires exactly one entry. Each test signs in a new account, so cameras bound by other
 * tests do not appear.
 */
package www.esound.feimaoguanjia.request;

import android.database.Cursor;

import com.ellara.sdk.ipc.DevInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.SystemSql;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.support.CloudSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;
import static www.esound.feimaoguanjia.support.CloudSupport.send;

/**
 * Device-list, sharing, message and upgrade jobs against the cloud stand-in, through the request
 * classes as DeviceListFragment2, CameraInfoActivity, MainActivity and the upgrade presenter send
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceTest {

    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    /**
     * Fails unless the reloaded list holds exactly one camera for the signed-in account.
     */
    private static CameraDevice onlyCamera() {
        assertTrue(send(new CheckRegistrationRequest()).succeeded);
        assertEquals(1, AppExecutors.cameraList.size());
        return AppExecutors.cameraList.get(0);
    }

    @Test
    public void boundCameraIsListedThenDeleted() {
        String account = CloudSupport.signIn();
        SERVER.bindCamera(account, "A0B1C2D3E4F5", "UID0001", "admin", "pw1", "Hall");

        CameraDevice camera = onlyCamera();
        assertEquals("A0B1C2D3E4F5", camera.getMacAddress());
        assertEquals("Hall", camera.getName());
        // The SDK login user and password, as CameraDevice hands them to EllaRaJNI.create.
        assertEquals("admin", camera.getMac());
        assertEquals("pw1", camera.getUsername());

        // Deletion takes two requests: DeleteDeviceRequest must return 0, then RemoveCameraRequest
        // drops the binding on the server.
        assertEquals(0, send(new DeleteDeviceRequest(camera)).result);
        assertTrue(send(new RemoveCameraRequest(camera)).succeeded);
        assertFalse(SERVER.hasDevice(account, "A0B1C2D3E4F5"));
        // The reload after removal leaves the list empty, so cameraList mirrors the server rather
        // than growing.
        assertTrue(send(new CheckRegistrationRequest()).succeeded);
        assertTrue(AppExecutors.cameraList.isEmpty());
        // Removing an already removed camera fails with 20040.
        assertEquals(20040, send(new RemoveCameraRequest(camera)).code);
    }

    @Test
    public void renameCameraOnAccountAndInList() {
        String account = CloudSupport.signIn();
        SERVER.bindCamera(account, "A0B1C2D3E4F6", "UID0002", "admin", "pw1", "Hall");
        CameraDevice camera = onlyCamera();

        // BindUserRequest is keyed by the device name. It must rename the camera both on the
        // server and in the listed CameraDevice.
        assertTrue(send(new BindUserRequest(camera.getDeviceName(), "Porch")).succeeded);
        assertEquals("Porch", SERVER.deviceName("A0B1C2D3E4F6"));
        assertEquals("Porch", camera.getName());
    }

    @Test
    public void unshareRemovesOnlyACameraSharedWithMe() {
        String owner = CloudSupport.newAccount();
        SERVER.addUser("com", owner, "owner1");
        SERVER.bindCamera(owner, "A0B1C2D3E4F7", "UID0003", "admin", "pw1", "Garden");
        String account = CloudSupport.signIn();
        SERVER.share("A0B1C2D3E4F7", account);
        SERVER.bindCamera(account, "A0B1C2D3E4F8", "UID0004", "admin", "pw1", "Mine");

        assertTrue(send(new CheckRegistrationRequest()).succeeded);
        // One camera is shared with this account and one is its own; share mode tells them apart.
        CameraDevice shared = null, mine = null;
        for (CameraDevice camera : AppExecutors.cameraList) {
            if (camera.getShareMode() == ShareMode.SHARED) {
                shared = camera;
            } else {
                mine = camera;
            }
        }
        assertEquals("Garden", shared.getName());

        // Unsharing the account's own camera is refused with 20042. Unsharing the shared one
        // removes it from this account only, and the owner keeps it.
        assertEquals(20042, send(new CancelShareUserRequest(mine.getDeviceId())).code);
        assertTrue(send(new CancelShareUserRequest(shared.getDeviceId())).succeeded);
        assertFalse(SERVER.hasDevice(account, "A0B1C2D3E4F7"));
        assertTrue(SERVER.hasDevice(owner, "A0B1C2D3E4F7"));
    }

    @Test
    public void systemMessageListedThenMarkedRead() {
        String account = CloudSupport.signIn();
        // The user info is fetched first. The stored message row is looked up by the session's
        // user tag below.
        assertTrue(send(new UserInfoRequest()).succeeded);
        int id = SERVER.addSystemMessage(account, "Maintenance", "Service pause tonight");

        // The result counts new messages: 1 here, 0 once the message is read and synced.
        assertEquals(1, send(new SystemMessageRequest()).result);
        Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT title, read FROM tab_systemmsg WHERE id=? AND usertag=?",
                new String[]{String.valueOf(id), UserSession.getInstance().getUserTag()});
        assertTrue(c.moveToFirst());
        assertEquals("Maintenance", c.getString(0));
        c.close();
        // ReadStatusRequest returns the locally read messages not yet reported to the server. Its
        // list shrinks to empty once the sync has told the server.
        assertEquals(1, ((List<?>) send(new ReadStatusRequest()).result).size());

        // The message screen marks it read locally; the next read-status sync tells the server.
        DatabaseHelper.getInstance().execSql(SystemSql.buildMarkReadByIdSql(id));
        assertTrue(((List<?>) send(new ReadStatusRequest()).result).isEmpty());
        assertTrue(SERVER.isMessageRead(id));
        assertEquals(0, send(new SystemMessageRequest()).result);
    }

    @Test
    public void upgradeCheckOffersOnlyANewerFirmware() throws Exception {
        CloudSupport.signIn();
        DevInfo info = new DevInfo();
        info.hardwareVer = "HW-T1";
        info.firmwareVer = "2.1.0.5";

        // With no firmware set for HW-T1, both lists in the answer are null.
        JSONObject none = (JSONObject) send(new UpgradeCheckRequest(info, 0)).result;
        assertTrue(none.isNull("firmwareList"));
        assertTrue(none.isNull("thirdFirmwareList"));

        SERVER.setCameraFirmware("HW-T1", "2.1.0.6", "{\"en\":\"Fixes\"}");
        JSONObject offer = (JSONObject) send(new UpgradeCheckRequest(info, 0)).result;
        assertEquals("6", offer.getJSONArray("firmwareList").getJSONObject(0).getString("version4"));
    }
}
