/*
 * Checks an NVR for newer firmware and starts its online upgrade. loadFirmwareVersion logs in and
 * reads device info only when the NVR has no product info yet. queryFirmwareFromCloud then sends
 * the uid and a version string to the server and parses the single firmware object in the reply
 * into a DeviceEvent for the view. startUpgrade hands a download path to the device through the
 * ConfigCommandApi built in the constructor. The caller attaches and detaches the view, and every
 * asynchronous callback checks it for null first.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Locale;

import www.esound.feimaoguanjia.request.NvrUpgradeCheckRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.ellara.ConfigCommandApi;
import www.esound.feimaoguanjia.common.ellara.DefaultDeviceInfoLoader;
import www.esound.feimaoguanjia.common.ellara.ObjectCallback;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;
import www.esound.feimaoguanjia.module.setting.view.NvrFirmwareUpgradeView;

/**
 *  NVR 在线固件升级
 *  先获取设备的固件版本号、硬件版本号和UID，再将这些参数传给服务器，服务器会返回对应的升级固件信息
 */
public class NvrFirmwareUpgradePresenter {

    private final String tag = "NVRFirmwareUpgradePresenter";
    private NvrFirmwareUpgradeView view;
    /**
     * Used only to read the current locale when choosing the description language.
     */
    private Context context;
    private ConfigCommandApi model;

    public NvrFirmwareUpgradePresenter(Context context) {
        model = new DefaultDeviceInfoLoader();
        this.context=context;
    }

    public void setView(NvrFirmwareUpgradeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * 加载NVR固件升级信息
     */
    public void loadFirmwareVersion(final NvrDevice nvr) {
        // nvr is dereferenced at once, so it must not be null. Login must succeed before
        // getDevInfo is tried, and a failure at either step reports onLoadFailed.
        if (nvr.getProductInfo()==null){
            Logger.info(tag, "loadFirmwareVersion loginNVR 1:");
            model.login(nvr, new ObjectCallback() {
                @Override
                public void onError(Object o, int i) {
                    Logger.info(tag, "loadFirmwareVersion loginNVR fail 1:"+i);
                    if (view != null) {
                        view.onLoadFailed();
                    }
                }
                @Override
                public void onSuccess(Object o) {
                    Logger.info(tag, "loadFirmwareVersion loginNVR succ:");
                    model.getDevInfo(nvr, new ObjectCallback() {
                        @Override
                        public void onError(Object o, int i) {
                            Logger.info(tag, "loadFirmwareVersion getDevInfo fail 1:");
                            if (view!=null){
                                view.onLoadFailed();
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // queryFirmwareFromCloud reads getProductInfo() with no null check, so
                            // product info must be present by this point.
                            Logger.info(tag, "loadFirmwareVersion getDevInfo succ:");
                            //获取到设备信息就去服务器查询
                            queryFirmwareFromCloud(nvr);
                        }

                        @Override
                        public void onFailure(Object o, int i) {
                            Logger.info(tag, "loadFirmwareVersion getDevInfo fail 2:");
                            if (view!=null){
                                view.onLoadFailed();
                            }
                        }
                    });
                }
                @Override
                public void onFailure(Object o, int i) {
                    Logger.info(tag, "loadFirmwareVersion loginNVR fail 2:");
                    if (view != null) {
                        view.onLoadFailed();
                    }
                }
            });
        }else {
            queryFirmwareFromCloud(nvr);
        }
    }

    private void queryFirmwareFromCloud(final NvrDevice nvr){
        // The version string is firmware first, then hardware, joined by an underscore:
        // firmwareVer 1.0.3 and hardwareVer 2.1 give 1.0.3_2.1.
        String hardVerAndFirmVerStr = nvr.getProductInfo().firmwareVer
                + "_" + nvr.getProductInfo().hardwareVer;
        Logger.info(tag, "NVRFirmwareUpgradeEntity> currVersion:" + hardVerAndFirmVerStr);
        NvrUpgradeCheckRequest firmwareUpgradeRequest = new NvrUpgradeCheckRequest(nvr.getProductInfo().uid, hardVerAndFirmVerStr);
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response2, Object o) {
                org.json.JSONObject tt = (org.json.JSONObject) o;
                Logger.info(tag, "NVRFirmwareUpgradeEntity> " + tt.toString());
                // When isNull("firmware") returns true, the device is reported as already current and
                // nothing is parsed.
                if (tt.isNull("firmware")) {
                    Logger.warn(tag, "当前是最新的固件版本。");
                    if (view!=null){
                        view.onUpgradeUnavailable();
                    }
                } else {
                    try {
                        // getJSONObject throws when the value is not an object, which lands in the
                        // catch below and reports no upgrade.
                        org.json.JSONObject data = tt.getJSONObject("firmware");
                        Logger.warn(tag, "datalength =" + data.length() + "（如果小于等于0 ，则不会进入准备升级固件）。");
                        if (data!=null) {
                            DeviceEvent upgradeInfo = parseFirmwareInfo(data);
                            if (view!=null){
                                view.showFirmwareInfo(upgradeInfo);
                            }
                        } else {
                            Logger.info(tag, "升级路径有误。");
                            if (view!=null){
                                view.onUpgradeUnavailable();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                        Logger.error(tag, "getFirmwareVersionFromCloud JSONException err:" + e.getMessage());
                        if (view!=null){
                            view.onUpgradeUnavailable();
                        }
                    }
                }
            }

            @Override
            public void onResponseFailed(Response2 response2, int errorCode, String errorContent) {
                Logger.info(tag, "firmwareUpgrade---errorCode-->" + errorCode + ",error-->" + errorContent);
                if (view == null) {
                    return;
                }
                // Error codes map to three outcomes. 10120 and 10123 report no upgrade, 10121 and
                // 10122 report a connection failure, and any other code reports a load failure.
                // Unlike the camera presenter, no toast is shown.
                switch (errorCode) {
                    case 10120:
                        view.onUpgradeUnavailable();
                        break;
                    case 10121:
                        view.onConnectionFailed();
                        break;
                    case 10122:
                        view.onConnectionFailed();
                        break;
                    case 10123:
                        view.onUpgradeUnavailable();
                        break;
                    default:
                        view.onLoadFailed();
                        break;
                }
            }
        }, firmwareUpgradeRequest).build());
    }


    /**
     * 升级固件
     *          NVR固件升级只传一个地址过去
     */
    public void startUpgrade(NvrDevice nvr, String path) {
        // A null NVR or an empty path returns without any view callback.
        if (nvr==null|| TextUtils.isEmpty(path)){
            return;
        }
        // Only the path is sent, with 0 as the second argument. Success reports onUpgradeStarted,
        // and both failure callbacks report onUpgradeFailed.
        model.setOnlineUpgrade(nvr, 0,path, new ObjectCallback() {
            @Override
            public void onError(Object o, int i) {
                if (view != null) {
                    view.onUpgradeFailed();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (view!=null){
                    view.onUpgradeStarted();
                }
            }

            @Override
            public void onFailure(Object o, int i) {
                if (view!=null){
                    view.onUpgradeFailed();
                }
            }
        });
    }

    /**
     * 解析升级信息
     */
    private DeviceEvent parseFirmwareInfo(org.json.JSONObject data) {
        // Only downloadUri, name, version and description are filled in; type and id keep their
        // defaults.
        DeviceEvent upgradeInfo = new DeviceEvent();
        // An empty DeviceEvent is returned when data.length() is not positive.
        if (data.length() <= 0) {
            return upgradeInfo;
        }
        org.json.JSONObject json = data;
        try {
            String downloadUri = "";
            String description = "";
            if (!json.isNull("downloadUri")) {
                downloadUri = json.getString("downloadUri");
                // Stored Base64-encoded with no line breaks, the same way the camera presenter
                // stores it.
                downloadUri = Base64.encodeToString(downloadUri.getBytes(), Base64.NO_WRAP);
                upgradeInfo.downloadUri = downloadUri;
            }
            if (!json.isNull("name")) {
                upgradeInfo.name = json.getString("name");
            }
            if (!json.isNull("version")) {
                upgradeInfo.version = json.getString("version");
            }
            // desc is a JSON string of localized texts. Invalid JSON ends parsing, and the fields
            // set so far are kept in the returned object.
            if (!json.isNull("desc")) {
                description = json.getString("desc");
                org.json.JSONObject j = new org.json.JSONObject(description);
                Configuration config = context.getResources().getConfiguration(); // 获取设置对象
                Locale locale = config.locale;
                // For country CN the zh text is used, falling back to en when zh is missing; other
                // countries get only the en text.
                String country = locale.getCountry();
                //国家代码为：CN
                if (country.equals("CN")) {
                    if (!j.isNull("zh")) {
                        description = j.getString("zh");
                        upgradeInfo.description = description;
                    }else {
                        if (!j.isNull("en")) {
                            description = j.getString("en");
                            upgradeInfo.description = description;
                        }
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
}
