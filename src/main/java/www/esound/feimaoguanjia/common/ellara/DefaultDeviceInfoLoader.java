/*
 * Runs device login, product-info reads and NVR upgrade requests as tasks on the shared executor.
 * Each task ends by handing its result code to report, which posts to the main thread. A code of 0
 * calls onSuccess with the task's data. Any other code calls onFailure with the device and that
 * code.
 */
package www.esound.feimaoguanjia.common.ellara;

import android.os.Handler;
import android.os.Looper;

import com.ellara.command.SdkClient;
import com.ellara.command.SdkResult;
import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.EllaRaJNI;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.config.DeviceConfig;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * Logs cameras and NVRs in and reads their product info on AppExecutors.executor; results come
 * back on the main thread. onFailure carries the device and the SDK or device result code.
 */
public class DefaultDeviceInfoLoader implements ConfigCommandApi {

    /**
     * Bound to the main looper, so every callback that report posts runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void login(final DeviceItem device, final ObjectCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Stays 1, and so is reported as a failure, when the device is neither an NVR nor
                // a camera.
                int result = 1;
                if (device instanceof NvrDevice) {
                    result = ((NvrDevice) device).login();
                } else if (device instanceof CameraDevice) {
                    result = ((CameraDevice) device).connect();
                }
                // On success the device itself is the data given to onSuccess.
                report(callback, device, result, device);
            }
        });
    }

    /**
     * An NVR's info goes to its DeviceConfig (model = product name), a camera's to its DevInfo.
     */
    @Override
    public void getDevInfo(final DeviceItem device, final ObjectCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                if (device instanceof CameraDevice) {
                    CameraDevice camera = (CameraDevice) device;
                    DevInfo info = new DevInfo();
                    int result = EllaRaJNI.GetDevInfo(camera.getHandle(), 30000, info);
                    // The DevInfo is cached on the camera only when the call returns 0, but it is
                    // passed to report whatever the result.
                    if (result == 0) {
                        camera.setDevInfo(info);
                    }
                    report(callback, device, result, info);
                    return;
                }
                if (!(device instanceof NvrDevice)) {
                    // Any other device type fails with code 1 and no data.
                    report(callback, device, 1, null);
                    return;
                }
                NvrDevice nvr = (NvrDevice) device;
                SdkResult result = SdkClient.send(nvr.getHandle(), 22025, "");
                // A non-zero SDK code goes to onFailure unchanged, and nvr.info keeps its previous
                // value.
                if (result.code != 0) {
                    report(callback, device, result.code, null);
                    return;
                }
                JSONObject reply = (JSONObject) result.data;
                DeviceConfig info = new DeviceConfig();
                // optString returns a default for a missing key instead of throwing, so an
                // incomplete reply still produces a DeviceConfig.
                info.model = reply.optString("productName");
                info.hardwareVer = reply.optString("hardwareVersion");
                info.firmwareVer = reply.optString("firmwareVersion");
                info.uid = reply.optString("uid");
                nvr.info = info;
                report(callback, device, 0, info);
            }
        });
    }

    /** Starts the NVR's upgrade from the Base64 download address; progress is event 42019. */
    @Override
    public void setOnlineUpgrade(final NvrDevice device, final int cloudId, final String path, final ObjectCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                JSONObject request = new JSONObject();
                try {
                    request.put("url", path);
                    request.put("cloudId", cloudId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the send's result code is reported, and the NVR is the success data.
                report(callback, device, SdkClient.send(device.getHandle(), 26081, request.toString()).code, device);
            }
        });
    }

    private void report(final ObjectCallback callback, final DeviceItem device, final int result, final Object data) {
        // Without a callback nothing is posted, so the outcome of the work is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(device, result);
                }
            }
        });
    }
}
