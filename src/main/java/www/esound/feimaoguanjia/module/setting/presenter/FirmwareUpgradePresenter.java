/*
 * Checks whether a camera has newer firmware, starts the online upgrade, and then polls the camera
 * to see whether its version changed. loadFirmwareVersion makes sure the camera has device info,
 * fetching it over the device SDK when needed. fetchFirmwareFromCloud then asks the server and
 * turns the first list entry into a DeviceEvent for the view, which startUpgrade and
 * requestUpgrade can act on. startDeviceCheck runs a Timer on a background thread and posts each
 * outcome back through a Handler. The view can be detached at any time, so every callback checks
 * it for null.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.EllaRaJNI;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.request.UpgradeCheckRequest;
import www.esound.feimaoguanjia.request.UpgradeRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;
import www.esound.feimaoguanjia.module.setting.view.FirmwareUpgradeView;

/**
 * 固件在线升级
 */
public class FirmwareUpgradePresenter {

    private final String tag = "FirmwareUpgradePresenter";
    /**
     * Set by setView and cleared by detachView; replies that arrive after detach are discarded by
     * the null checks.
     */
    private FirmwareUpgradeView view;
    private EllaRaMethodImpl model;
    /**
     * Created lazily by startDeviceCheck and dropped by stopDeviceCheck, because a cancelled Timer
     * cannot accept new tasks.
     */
    private Timer timer;

    /**
     * Bound to the Looper of the thread that constructs the presenter, so that thread must have
     * one; the timer task uses it to reach the view on that thread.
     */
    private Handler handler = new Handler();

    public FirmwareUpgradePresenter() {
        model = new EllaRaMethodImpl();
    }

    public void setView(FirmwareUpgradeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * 加载固件升级信息
     */
    public void loadFirmwareVersion(final CameraDevice camera) {
        if (camera == null) {
            return;
        }
        // Device info is needed to build the cloud request, so a camera without it is first
        // queried over the device SDK. Both failure callbacks tell the view that no upgrade is
        // available.
        if (camera.getDevInfo() == null) {
            model.getDevInfo(camera, new CommandCallback() {
                @Override
                public void onError(Object response, int msgId) {
                    if (view != null) {
                        view.onUpgradeUnavailable();
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    // fetchFirmwareFromCloud checks getDevInfo again and returns without any view
                    // callback if it is still null.
                    fetchFirmwareFromCloud(camera);
                }

                @Override
                public void onFailure() {
                    if (view != null) {
                        view.onUpgradeUnavailable();
                    }
                }
            });
        } else {
            fetchFirmwareFromCloud(camera);
        }
    }

    private void fetchFirmwareFromCloud(final CameraDevice camera) {
        if (camera == null) {
            return;
        }
        if (camera.getDevInfo() == null) {
            return;
        }
        // The camera's cached firmware status decides whether the server is asked at all.
        // LATESTVERSION and NOSUPPORT both report no upgrade, and any other status sends the check
        // request.
        switch (camera.getFirmwareStatus()) {
            case LATESTVERSION:
                if (view != null) {
                    view.onUpgradeUnavailable();
                }
                break;
            case NOSUPPORT:
                if (view != null) {
                    view.onUpgradeUnavailable();
                }
                break;
            default: {
                // The request is built from the camera's device info and cloud id; the listener
                // below handles the server's answer.
                UpgradeCheckRequest firmwareUpgradeRequest = new UpgradeCheckRequest(camera.getDevInfo(), camera.getCloudId());
                RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                    @Override
                    public void onResponseSucceed(Response2 response, Object t) {
                        // The response body is cast to a JSONObject and logged before the view
                        // check, so replies that arrive after detach still appear in the log.
                        org.json.JSONObject tt = (org.json.JSONObject) t;
                        Logger.info(tag, tt.toString());
                        if (view == null) {
                            return;
                        }
                        // firmwareList takes precedence over thirdFirmwareList, and the camera is
                        // treated as current only when both are absent. isNull is true both for a
                        // missing key and for an explicit JSON null.
                        if (!tt.isNull("firmwareList")) {
                            try {
                                org.json.JSONArray data = tt.getJSONArray("firmwareList");
                                Logger.warn(tag, "data length =" + data.length() + "（如果小于等于0 ，则不会进入准备升级固件）。");
                                if (data.length() > 0) {
                                    // Only the first element of the array is parsed, even when the
                                    // server returns several.
                                    DeviceEvent upgradeInfo = parseFirmwareInfo(data);
                                    view.showFirmwareInfo(upgradeInfo);
                                } else {
                                    Logger.info(tag, "升级路径有误。");
                                    view.onUpgradeUnavailable();
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                Logger.error(tag, "getFirmwareVersionFromCloud JSONException err:" + e.getMessage());
                                view.onUpgradeUnavailable();
                            }
                        } else if (!tt.isNull("thirdFirmwareList")) {
                            try {
                                org.json.JSONArray data = tt.getJSONArray("thirdFirmwareList");
                                if (data.length() > 0) {
                                    DeviceEvent upgradeInfo = parseThirdFirmwareInfo(data);
                                    view.showFirmwareInfo(upgradeInfo);
                                } else {
                                    view.onUpgradeUnavailable();
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                Logger.error(tag, "getFirmwareVersionFromCloud JSONException err:" + e.getMessage());
                                view.onUpgradeUnavailable();
                            }
                        } else {
                            Logger.warn(tag, "当前是最新的固件版本。");
                            view.onUpgradeUnavailable();
                        }
                    }

                    @Override
                    public void onResponseFailed(Response2 response, int errorCode, String errorContent) {
                        Logger.info(tag, "firmwareUpgrade---errorCode-->" + errorCode + ",error-->" + errorContent);
                        if (view == null) {
                            return;
                        }
                        // Every branch, including default, calls onUpgradeUnavailable.
                        switch (errorCode) {
                            case 10120:
                                view.onUpgradeUnavailable();
                                break;
                            case 10121:
                            case 10122:
                                view.onUpgradeUnavailable();
                                break;
                            case 10123:
                                view.onUpgradeUnavailable();
                                break;
                            default:
                                view.onUpgradeUnavailable();
                                break;
                        }
                        // When the server sends error text, it is also shown to the user as a
                        // toast.
                        if (!TextUtils.isEmpty(errorContent)) {
                            ToastUtil.showToast(errorContent);
                        }
                    }
                }, firmwareUpgradeRequest).build());
                break;
            }
        }
    }


    /**
     * 升级固件
     */
    public void startUpgrade(CameraDevice camera, String path, int cloudId) {
        // path and cloudId go to the SDK unchanged. Success reports onUpgradeStarted, and both
        // onError and onFailure report onUpgradeFailed.
        model.setOnlineUpgrade(camera, path, cloudId, new CommandCallback() {
            @Override
            public void onError(Object response, int msgId) {
                if (view != null) {
                    view.onUpgradeFailed();
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (view != null) {
                    view.onUpgradeStarted();
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.onUpgradeFailed();
                }
            }
        });
    }

    /**
     * 向服务器发送升级请求
     */
    public void requestUpgrade(CameraDevice camera, DeviceEvent event) {
        // event.id is the id parsed from the server reply, and event is dereferenced here, so it
        // must not be null. The request is built with a null listener, so its outcome is not
        // reported back.
        UpgradeRequest request = new UpgradeRequest(camera, event.id);
        RequestManager.getInstance().add(RequestManager.newRequest(null, request).build());
    }


    /**
     * 解析升级信息
     */
    private DeviceEvent parseFirmwareInfo(org.json.JSONArray data) {
        // Missing fields keep the DeviceEvent defaults. A JSONException is caught below, so fields
        // parsed before the failure are kept and the partial object is still returned.
        DeviceEvent upgradeInfo = new DeviceEvent();
        if (data.length() <= 0) {
            return upgradeInfo;
        }
        // opt(0) returns the raw first element, and the cast assumes it is a JSON object.
        org.json.JSONObject json = (org.json.JSONObject) data.opt(0);
        try {
            String downloadUri = "";
            String description = "";
            if (!json.isNull("type")) {
                upgradeInfo.type = json.getInt("type");
            }
            if (!json.isNull("downloadUri")) {
                downloadUri = json.getString("downloadUri");
                // The URI is stored Base64-encoded, using the platform default charset and no line
                // breaks, and the view receives that encoded form.
                downloadUri = Base64.encodeToString(downloadUri.getBytes(), Base64.NO_WRAP);
                upgradeInfo.downloadUri = downloadUri;
            }
            String version1 = "";
            String version2 = "";
            String version3 = "";
            String version4 = "";
            String patchVersion = "";
            if (!json.isNull("version1")) {
                version1 = json.getString("version1");
            }
            if (!json.isNull("version2")) {
                version2 = json.getString("version2");
            }
            if (!json.isNull("version3")) {
                version3 = json.getString("version3");
            }
            if (!json.isNull("version4")) {
                version4 = json.getString("version4");
            }
            if (!json.isNull("patchVersion")) {
                patchVersion = json.getString("patchVersion");
            }
            if (upgradeInfo.type == 3 && !TextUtils.isEmpty(patchVersion)) {
                upgradeInfo.version = version1 + "." + version2 + "." + version3 + "." + version4 + "_p" + patchVersion;
            } else {
                upgradeInfo.version = version1 + "." + version2 + "." + version3 + "." + version4;
            }
            if (!json.isNull("name")) {
                upgradeInfo.name = json.getString("name");
            }
            if (!json.isNull("id")) {
                upgradeInfo.id = json.getInt("id");
            }
            if (!json.isNull("desc")) {
                // desc holds a JSON string whose zh and en keys carry localized text. If it is not
                // valid JSON, the resulting JSONException ends parsing here.
                description = json.getString("desc");
                org.json.JSONObject j = new org.json.JSONObject(description);
                Configuration config = ZendevoApplication.getInstance().getResources().getConfiguration(); // 获取设置对象
                Locale locale = config.locale;
                // Devices whose locale country is CN get the zh text, and all others get the en
                // text. There is no fallback, so if the chosen key is missing, description stays
                // unset.
                String country = locale.getCountry();
                //国家代码为：CN
                if (country.equals("CN")) {
                    if (!j.isNull("zh")) {
                        description = j.getString("zh");
                        upgradeInfo.description = description;
                    }
                } else {
                    if (!j.isNull("en")) {
                        description = j.getString("en");
                        upgradeInfo.description = description;
                    }
                }
            }
        } catch (org.json.JSONException e) {
            Logger.warn(tag, "analyseUpgradeLink: JSONException=" + e.getMessage());
        }
        return upgradeInfo;
    }

    /**
     * 解析升级信息
     */
    private DeviceEvent parseThirdFirmwareInfo(org.json.JSONArray data) {
        DeviceEvent upgradeInfo = new DeviceEvent();
        if (data.length() <= 0) {
            return upgradeInfo;
        }
        try {
            // Unlike parseFirmwareInfo, a first element that is not an object raises JSONException
            // here, and an empty DeviceEvent is returned.
            org.json.JSONObject json = data.getJSONObject(0);
            // Entries from thirdFirmwareList are always tagged type 4. They use the
            // thirdFr-prefixed field names and a single version string instead of four parts.
            upgradeInfo.type = 4;
            if (!json.isNull("downloadUri")) {
                String downloadUri = json.getString("downloadUri");
                downloadUri = Base64.encodeToString(downloadUri.getBytes(), Base64.NO_WRAP);
                upgradeInfo.downloadUri = downloadUri;
            }
            if (!json.isNull("version")) {
                upgradeInfo.version = json.getString("version");
            }
            if (!json.isNull("thirdFrName")) {
                upgradeInfo.name = json.getString("thirdFrName");
            }
            if (!json.isNull("id")) {
                upgradeInfo.id = json.getInt("id");
            }
            if (!json.isNull("thirdFrDesc")) {
                String description = json.getString("thirdFrDesc");
                org.json.JSONObject j = new org.json.JSONObject(description);
                Configuration config = ZendevoApplication.getInstance().getResources().getConfiguration(); // 获取设置对象
                Locale locale = config.locale;
                // Same language rule as parseFirmwareInfo: zh for country CN and en otherwise,
                // with no fallback.
                String country = locale.getCountry();
                //国家代码为：CN
                if (country.equals("CN")) {
                    if (!j.isNull("zh")) {
                        description = j.getString("zh");
                        upgradeInfo.description = description;
                    }
                } else {
                    if (!j.isNull("en")) {
                        description = j.getString("en");
                        upgradeInfo.description = description;
                    }
                }
            }
        } catch (org.json.JSONException e) {
            Logger.warn(tag, "analyseUpgradeLink: JSONException=" + e.getMessage());
        }
        return upgradeInfo;
    }

    public boolean isUpgradeSupported(CameraDevice camera) {
        if (camera == null) {
            return false;
        }
        if (camera.getDevInfo() == null) {
            return false;
        }
        return camera.getDevInfo().hardwareVer.matches("\\d+\\.(9|12)\\.\\d+\\.\\d+(\\D.*)?")
                || (camera.getDevInfo().hardwareVer.matches("\\d+\\.13\\.\\d+\\.\\d+(\\D.*)?")
                && camera.getDevInfo().firmwareVer.matches("\\d+\\.(\\d|x)+\\.\\d+\\.[0-9](\\D.*)?"));
    }

    /**
     * Polls the camera after an upgrade. The first check runs 180000 ms after scheduling, and
     * later checks run every 30000 ms until stopDeviceCheck is called, whatever each round finds.
     * Calling this again before stopping adds a second task to the same timer.
     */
    public void startDeviceCheck(final CameraDevice camera) {
        if (camera == null) {
            return;
        }
        // The screen drops the camera's cached info once the upgrade starts, so the version to
        // compare against is kept here.
        final DevInfo before = camera.getDevInfo();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. If connect returns non-zero, the round ends without a
                // callback and the next round tries again.
                int ret = camera.connect();
                if (ret == 0) {
                    DevInfo devInfo = null;
                    DevInfo infoCache = new DevInfo();
                    // Fresh device info is read into a new object. A non-zero return or a mac of
                    // "-1" counts as no info, which the view sees as unchanged.
                    if (EllaRaJNI.GetDevInfo(camera.getHandle(), 30000, infoCache) == 0) {
                        if (!"-1".equals(infoCache.mac)) {
                            devInfo = infoCache;
                        }
                    }
                    Logger.info(tag, camera.getDeviceName() + " getDevInfo=" + (devInfo != null));
                    if (devInfo == null) {
                        // Each outcome is posted to the Handler, so the view is only touched on
                        // the presenter's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onDeviceUnchanged();
                                }
                            }
                        });
                        return;
                    }
                    // Without the info from before the upgrade there is nothing to compare, so the
                    // round ends with no view callback.
                    if (before == null) {
                        return;
                    }
                    // Any difference in either firmware or hardware version from that info
                    // counts as a new version.
                    if (before.firmwareVer.equals(devInfo.firmwareVer)
                            && before.hardwareVer.equals(devInfo.hardwareVer)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onDeviceUnchanged();
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onNewVersionFound();
                                }
                            }
                        });
                    }
                }
            }
        }, 3 * 60 * 1000, 30 * 1000);
    }

    /**
     * Cancels every scheduled task and drops the Timer, so a later startDeviceCheck builds a new
     * one. Does nothing when no check is running.
     */
    public void stopDeviceCheck() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
