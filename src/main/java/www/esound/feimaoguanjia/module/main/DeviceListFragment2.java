/*
 * Shows the signed-in user's cameras, base stations and NVRs in one pull-to-refresh list, and
 * drives device status polling, device removal and certificate renewal. On activity creation it
 * binds views, builds the adapter from the lists shared through AppExecutors, and requests the
 * device list. A successful response rebuilds the rows, starts a DeviceSession or ChannelSession
 * when stations or NVRs exist, and fires status queries; their results reach
 * StatusResponseListener, which refreshes the adapter or chains further requests. MainHandler,
 * which is handed to the adapter, turns message codes into confirmation dialogs and server
 * requests. Shared state lives in AppExecutors (device lists, certStatus, deleteFilesOnRemove) and
 * UserSession; onResume and onPause start and stop a one-second timer tick.
 */
package www.esound.feimaoguanjia.module.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.zendevo.apppush.PushService;
import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.request.BindUserRequest;
import www.esound.feimaoguanjia.request.CertificateKeyRequest;
import www.esound.feimaoguanjia.request.CheckRegistrationRequest;
import www.esound.feimaoguanjia.request.CloudLoginRequest;
import www.esound.feimaoguanjia.request.CloudTokenRequest;
import www.esound.feimaoguanjia.request.DeleteDeviceRequest;
import www.esound.feimaoguanjia.request.DeviceCheckRequest;
import www.esound.feimaoguanjia.request.DeviceDebugRequest;
import www.esound.feimaoguanjia.request.GetEncryptedCertificateRequest;
import www.esound.feimaoguanjia.request.PushStatusRequest;
import www.esound.feimaoguanjia.request.QueryDeviceInfoRequest;
import www.esound.feimaoguanjia.request.QueryUserNotGrantRequest;
import www.esound.feimaoguanjia.request.QueryUserStorageRequest;
import www.esound.feimaoguanjia.request.QueryUserUsingServiceRequest;
import www.esound.feimaoguanjia.request.QueryUserValidGrantRequest;
import www.esound.feimaoguanjia.request.RefreshCloudRequest;
import www.esound.feimaoguanjia.request.RefreshRichMediaRequest;
import www.esound.feimaoguanjia.request.RemoveCameraRequest;
import www.esound.feimaoguanjia.request.RemoveNvrRequest;
import www.esound.feimaoguanjia.request.RemoveStationRequest;
import www.esound.feimaoguanjia.request.SystemMessageRequest;
import www.esound.feimaoguanjia.request.TextKeyValue;
import www.esound.feimaoguanjia.request.TextKeyValuePair;
import www.esound.feimaoguanjia.request.CancelShareUserRequest;
import www.esound.feimaoguanjia.request.UpdateStationNameRequest;
import www.esound.feimaoguanjia.common.net.CertificateManager;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.database.SystemSql;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.ellara.NvrCommandApi;
import www.esound.feimaoguanjia.common.ellara.NvrMethodImpl;
import www.esound.feimaoguanjia.common.ellara.SimpleCallback;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.TitleErrorTipText;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.common.userwidget.dialog.CommonDialog;
import www.esound.feimaoguanjia.common.userwidget.pulltorefresh.PullToRefreshBase;
import www.esound.feimaoguanjia.common.userwidget.pulltorefresh.PullToRefreshListView;
import www.esound.feimaoguanjia.session.station.DeviceSession;
import www.esound.feimaoguanjia.session.station.NvrEventListener;
import www.esound.feimaoguanjia.session.nvr.ChannelListener;
import www.esound.feimaoguanjia.session.nvr.ChannelSession;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AesUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.CryptoUtils;
import www.esound.feimaoguanjia.util.FileUtils;
import www.esound.feimaoguanjia.util.RsaUtils;
import www.esound.feimaoguanjia.entity.AdInfo;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.CertStatus;
import www.esound.feimaoguanjia.entity.DeviceNameInfo;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.station.AlarmEvent;
import www.esound.feimaoguanjia.entity.station.AlarmInfo;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.ChannelInfo;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.add.AddCameraGuide;
import www.esound.feimaoguanjia.module.main.adapter.DeviceListAdapter;
import www.esound.feimaoguanjia.module.main.record.CameraRecordManager;
import www.esound.feimaoguanjia.module.pay.PurchaseCloudRecording;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.service.DeviceDebugService;

/**
 * Callers depend on lifecycle order: onCreateView binds the views, onActivityCreated uses them,
 * onResume and onPause start and stop the timer and adapter, onStop cancels the list request, and
 * onDestroy unbinds views and tears down sessions and the receiver.
 */
public class DeviceListFragment2 extends BaseFragment2 {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy, which also nulls the
     * three bound view fields that the response callbacks check for.
     */
    private Unbinder unbinder;

    /**
     * Built lazily by showProgress and set back to null by hideProgress, so each show that follows
     * a hide creates a new LoadingDialog.
     */
    private LoadingDialog progressDialog;

    @BindView(R.id.lv_mycameras)
    PullToRefreshListView lv_mycameras;

    /**
     * Null until initAdapter runs in onActivityCreated; most callers, including the response
     * callbacks and the timer tick, check for null before using it.
     */
    DeviceListAdapter adapter = null;
    /**
     * Merged and sorted copy of the three shared lists; initAdapter and refreshList clear it and
     * rebuild it from AppExecutors, so a change made only here lasts until the next rebuild.
     */
    ArrayList<DeviceItem> cameraList = new ArrayList<DeviceItem>();
    /**
     * Holds the fragment only weakly; it also runs refreshRunnable, so removing that callback from
     * it is what stops the one-second tick.
     */
    MainHandler handler = new MainHandler(this);

    private WarningReceiver warningReceiver;
    private CameraRecordManager cameraRecordManager;
    /**
     * Set in initViews and used only by removeStation to take a BPI off a station.
     */
    private NvrCommandApi deviceRemover;

    /**
     * Screen density read once in initViews; showDeleteStationTip multiplies it by 300 for the
     * dialog width, so a density of 2.0 gives 600 px.
     */
    private float displayDensity;
    /**
     * Inflated in initViews but attached to the list only after a device-list response succeeds.
     */
    View emptyView;
    @BindView(R.id.tv_title_ad)
    TitleErrorTipText tv_title_ad;

    @BindView(R.id.tv_title_errortip)
    TitleErrorTipText tv_title_error_tip;

    TextView addCameraText;
    ImageView slideLeftRedDot;
    ImageView messageRedDot;
    LinearLayout emptyMallLayout;
    /**
     * Non-null exactly while registered with DeviceSession; the register and unregister methods
     * use this null check to avoid adding the listener twice or removing it twice.
     */
    private NvrEventListener stationListener;
    /**
     * Non-null exactly while registered with ChannelSession, under the same rule as
     * stationListener.
     */
    private ChannelListener cameraListener;
    /**
     * The AES key half of a certificate update, delivered by CertificateKeyRequest;
     * updateCertificate clears it at the start of each attempt.
     */
    private String decryptKey;
    /**
     * The encrypted certificate half, delivered by GetEncryptedCertificateRequest. Its value is
     * the payload and its key is the expected SHA-256 digest of the decrypted payload;
     * saveCertificate waits until this and decryptKey are both set.
     */
    private TextKeyValue certificate;
    /**
     * Kept in a field so the button listeners of showRemoveCameraDialog can dismiss it; each call
     * replaces it with a new dialog.
     */
    private CommonDialog tipDialog;

    /**
     * 获取视图并绑定控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, since the fragment manager adds the
        // returned view to the container.
        View ret = inflater.inflate(R.layout.camera_list, container, false);
        // Fills lv_mycameras, tv_title_ad and tv_title_error_tip; initViews and initAdapter
        // dereference them, so this must run first.
        unbinder = ButterKnife.bind(this, ret);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initViews needs the bound views and the activity's views, initAdapter
        // attaches to lv_mycameras, and requestDeviceList comes last because its success path
        // calls refreshList on the adapter.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initAdapter();
        requestDeviceList();
    }

    /**
     * 请求设备列表
     */
    private void requestDeviceList() {

        CheckRegistrationRequest deviceRequest = new CheckRegistrationRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                // Debug checks are only sent after the list has arrived, since they walk
                // AppExecutors.cameraList.
                onDeviceListSucceed();
                uploadAndStartDebugService();
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                onDeviceListFailed(errorCode, errorMsg);
            }
        }, deviceRequest).build(), "device_list_get_tag");
    }

    /**
     * 设备列表请求成功
     */
    private void onDeviceListSucceed() {
        // The response can arrive after onDestroy has unbound the views, leaving lv_mycameras
        // null; the whole update is then skipped.
        if (null == lv_mycameras) {
            return;
        }
        lv_mycameras.onRefreshComplete();
        // The empty view is attached only after data has arrived, so the empty-list hint does not
        // show while the first request is still pending.
        lv_mycameras.setEmptyView(emptyView);
        // refreshList(true) rebuilds the rows from the shared lists and also starts or stops the
        // station and NVR sessions to match them; requestStatusData then queries per-user status.
        refreshList(true);
        requestStatusData();
    }

    /**
     * 设备列表请求失败
     */
    private void onDeviceListFailed(int errorCode, String errorMsg) {
        if (null == lv_mycameras) {
            return;
        }
        lv_mycameras.onRefreshComplete();
        // The pending-refresh flag is raised on failure too, just as initAdapter and
        // refreshList(true) raise it.
        DeviceListAdapter.refreshPending = true;

        // Picks a resource message by code: for example 30041 also hides any progress dialog,
        // while unlisted codes show nothing here. A non-empty errorMsg is then shown as well, so
        // it is the last tip set.
        switch (errorCode) {

            case Response2.REQUEST_FAILED:// 获取设备列表错误
                showErrorTip(R.string.camera_list_loadding_err);
                break;
            case 30041:// 登陆过期
                hideProgress();
                showErrorTip(R.string.s_login_expired);
                break;
            case 66:// 系统正在升级....
                showErrorTip(R.string.fs_system_upgrade);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            showErrorTipText(errorMsg);
        }
    }

    /**
     * 发送调试请求，成功后对符合条件的设备逐个检查，并启动Debug服务
     */
    private void uploadAndStartDebugService() {
        DeviceDebugRequest deviceRequest = new DeviceDebugRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                boolean isStartDebugService = false;
                for (CameraDevice camera : AppExecutors.cameraList) {
                    if (camera.getShareMode() != ShareMode.SHARED && camera.isEnabled()
                            && camera.getStatusCode() != 2
                            && camera.getStatusCode() != 9) {
                        isStartDebugService = true;
                        DeviceCheckRequest getPushInfoRequest = new DeviceCheckRequest(camera);
                        RequestManager.getInstance().add(RequestManager.newRequest(null, getPushInfoRequest).build());
                    }
                }
                // The fragment may have been detached by the time the response arrives, so the
                // service is started only while getActivity still returns an activity.
                if (isStartDebugService && null != getActivity()) {
                    Intent intent = new Intent(getActivity(), DeviceDebugService.class);
                    getActivity().startService(intent);
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
            }
        }, deviceRequest).build());
    }

    /**
     * 请求状态信息
     */
    public void requestStatusData() {

        if (AppExecutors.cameraList.size() > 0) {
            QueryDeviceInfoRequest queryStatusRequest = new QueryDeviceInfoRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(new StatusResponseListener(), queryStatusRequest).build());
        }

        QueryUserNotGrantRequest queryUserNotGrantRequest = new QueryUserNotGrantRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new StatusResponseListener(), queryUserNotGrantRequest).build());

        QueryUserStorageRequest queryUserStorageRequest = new QueryUserStorageRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new StatusResponseListener(), queryUserStorageRequest).build());

        // 云服务凭据不全时重新获取
        if (TextUtils.isEmpty(UserSession.getInstance().getCloudAccessKey())
                || TextUtils.isEmpty(UserSession.getInstance().getCloudSecretKey())
                || TextUtils.isEmpty(UserSession.getInstance().getPushToken())) {
            // The result of this request reaches the GetCloudServerToken case, which continues
            // with cloud login or a push-subscription query.
            CloudTokenRequest getTokenRequest = new CloudTokenRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(new StatusResponseListener(), getTokenRequest)
                    .build());
        }

        QueryUserValidGrantRequest queryUserValidRequest = new QueryUserValidGrantRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new StatusResponseListener(), queryUserValidRequest).build());

        QueryUserUsingServiceRequest usingServiceRequest = new QueryUserUsingServiceRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new StatusResponseListener(), usingServiceRequest).build());

        // A status of -2 for cloud service, and likewise for rich media below, triggers a refresh
        // request whose result is ignored (null listener).
        if (null != UserSession.getInstance() && UserSession.getInstance().getCloudServiceStatus() == -2) {
            RefreshCloudRequest refreshCloudRequest = new RefreshCloudRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(null, refreshCloudRequest).build());
        }

        if (null != UserSession.getInstance() && UserSession.getInstance().getRichMediaStatus() == -2) {
            RefreshRichMediaRequest refreshRichMediaRequest = new RefreshRichMediaRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(null, refreshRichMediaRequest).build());
        }
        SystemMessageRequest queryMsgCountRequest = new SystemMessageRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(null, queryMsgCountRequest).build());
    }

    /**
     * 请求状态监听
     */
    private class StatusResponseListener implements ResponseListener {
        @Override
        public void onResponseSucceed(Response2 response, Object resultObject) {
            // A switch on a String throws NullPointerException when getRequestName returns null.
            switch (response.getRequestName()) {
                case "QueryUserNotGrant":
                case "GetPushSubscribeStatusEntity":
                case "QueryUserValidGrant":
                    // Grant and push-subscription results only change what the rows show, so a
                    // redraw of the adapter is enough.
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "GetUserStorage":
                    if (null != adapter) {
                        adapter.refreshStorage();
                    }
                    break;
                // After a token arrives, the flow logs in to the cloud first if the user id or
                // login token is missing, and only then queries push subscription; otherwise it
                // queries right away. The push query is sent only when a push token exists and no
                // subscription has been stored yet.
                case "GetCloudServerToken":
                    if (TextUtils.isEmpty(UserSession.getInstance().getCloudUserId())
                            || TextUtils.isEmpty(UserSession.getInstance().getCloudLoginToken())) {
                        CloudLoginRequest loginRequest = new CloudLoginRequest();
                        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                            @Override
                            public void onResponseSucceed(Response2 response, Object resultObject) {
                                if (!TextUtils.isEmpty(UserSession.getInstance().getPushToken())
                                        && TextUtils.isEmpty(UserSession.getInstance().getPushSubscription())) {// 取第一个有效设备查询推送订阅状态
                                    // Only the first camera that is non-null and has a non-empty
                                    // device id is queried; break ends the loop after one request.
                                    for (CameraDevice camera : AppExecutors.cameraList) {
                                        if (null == camera) {
                                            continue;
                                        }
                                        if (TextUtils.isEmpty(camera.getDeviceId())) {
                                            continue;
                                        }

                                        PushStatusRequest pushStatusRequest = new PushStatusRequest(camera.getDeviceId());
                                        // StatusResponseListener.this is needed inside the
                                        // anonymous login callback so the push-status result comes
                                        // back through this same switch.
                                        RequestManager.getInstance().add(RequestManager.newRequest(StatusResponseListener.this, pushStatusRequest).build());
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                            }
                        }, loginRequest).build());
                    } else {
                        // 已登陆成功
                        if (!TextUtils.isEmpty(UserSession.getInstance().getPushToken())
                                && TextUtils.isEmpty(UserSession.getInstance().getPushSubscription())) {// 取第一个有效设备查询推送订阅状态
                            for (CameraDevice camera : AppExecutors.cameraList) {

                                if (null == camera) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(camera.getDeviceId())) {
                                    continue;
                                }
                                PushStatusRequest pushStatusRequest = new PushStatusRequest(camera.getDeviceId());
                                // Here this already refers to the StatusResponseListener, because
                                // this branch is not inside the anonymous login callback.
                                RequestManager.getInstance().add(RequestManager.newRequest(this, pushStatusRequest).build());
                                break;
                            }
                        }
                    }

                    break;
                case "GetRichMediaServerEntity":
                    // An Integer result of 40199 or 40198 triggers a fresh CloudTokenRequest whose
                    // response is ignored; any other result is left alone.
                    if (resultObject instanceof Integer) {
                        int errorCode = (Integer) resultObject;
                        if (errorCode == 40199 || errorCode == 40198) {
                            CloudTokenRequest getTokenRequest = new CloudTokenRequest();
                            RequestManager.getInstance().add(RequestManager.newRequest(null, getTokenRequest).build());
                        }
                    }
                    break;
                case "GetSystemMessage":
                    break;
            }
        }

        @Override
        public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
            // Any failed status query redraws the rows so they show whatever state is current.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新证书
     */
    private void updateCertificate(final Context context) {
        // Same path that saveCertificate writes, so a saved certificate replaces the bundled asset
        // as input for the next check.
        final File file = new File(context.getFilesDir().getPath() + File.separator + "zendevo.security");
        try {
            Logger.debug("DeviceListFragment2", "------------------------------>>>>>>>>>>>>>>>>>>>>>>>>>>>>>开始更新证书");
            // onResume and pull-to-refresh call this only when status is NEEDCHECK, so CHECKING
            // keeps a second attempt from starting while one is in flight.
            AppExecutors.certStatus = CertStatus.CHECKING;

            // Halves left from an earlier attempt are cleared so they cannot be paired with a half
            // from this one.
            decryptKey = null;
            certificate = null;

            InputStream certInputStream;
            if (!file.exists()) {
                // 本地无文件
                certInputStream = context.getResources().getAssets().open("zendevo.security");
            } else {
                certInputStream = new FileInputStream(file);

            }
            String key1 = "CERT_KEY_PLACEHOLDER";
            byte[] cert = FileUtils.readBytes(certInputStream);
            byte[] decrptCert = AesUtils.decrypt(key1, cert);

            // The digest is taken over the decrypted bytes, not over the file as stored.
            String certHash = FileUtils.digest(new ByteArrayInputStream(decrptCert), "SHA-256");

            String sign = "1"
                    + UserSession.getInstance().getAccountName() + certHash
                    + "81";

            sign = CryptoUtils.hash(sign).toLowerCase(Locale.US);

            // 获取解密
            CertificateKeyRequest getEncryptionKeyRequest = new CertificateKeyRequest(sign, certHash);
            RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                @Override
                public void onResponseSucceed(Response2 response, Object resultObject) {

                    // Any result that is not a TextKeyValuePair is ignored.
                    if (!(resultObject instanceof TextKeyValuePair)) {
                        return;
                    }
                    try {
                        TextKeyValuePair keyValuePair = (TextKeyValuePair) resultObject;
                        // The pair's key is decoded to bytes and passed with the pair's value to
                        // rsaDecryptHex; the bytes it returns become the AES key used in
                        // saveCertificate.
                        byte[] desKey = AesUtils.decodeBytes(keyValuePair.getKey());
                        byte[] key = RsaUtils.rsaDecryptHex(desKey, keyValuePair.getValue());
                        //获得了密钥
                        decryptKey = new String(key, "ISO8859-1");
                        Logger.debug("DeviceListFragment2", "密钥----------->>" + decryptKey.length());
                        saveCertificate(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppExecutors.certStatus = CertStatus.NEEDCHECK;//重新校验
                    }
                }

                @Override
                public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                    // Code 30093 is handled as an up-to-date certificate: status LATEST and
                    // certificate ready, with no file written. Every other error sets NEEDCHECK so
                    // the next resume or pull retries.
                    if (errorCode == 30093) {
                        AppExecutors.certStatus = CertStatus.LATEST;
                        AppUtils.setCertificateReady(true);
                        Logger.debug("DeviceListFragment2", "已经是最新证书----------->>>>>>切换为双向");
                    } else {
                        Logger.debug("DeviceListFragment2", "获取密钥失败");
                        AppExecutors.certStatus = CertStatus.NEEDCHECK;//重新校验
                    }
                }
            }, getEncryptionKeyRequest).build());
            // 获取密文字符串
            GetEncryptedCertificateRequest getEncryptedCertificateRequest = new GetEncryptedCertificateRequest(sign, certHash);
            RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                @Override
                public void onResponseSucceed(Response2 response, Object resultObject) {

                    // A non-null result is stored as the encrypted half; saveCertificate returns
                    // early until the key half is also set.
                    if (null != resultObject) {
                        certificate = (TextKeyValue) resultObject;
                        saveCertificate(context);
                    }
                }

                @Override
                public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                    // Same code handling as in the key request, so whichever request reports 30093
                    // first marks the certificate as latest.
                    if (errorCode == 30093) {
                        AppExecutors.certStatus = CertStatus.LATEST;
                        AppUtils.setCertificateReady(true);
                        Logger.debug("DeviceListFragment2", "已经是最新证书----------->>>>>>切换为双向");
                    } else {
                        Logger.debug("DeviceListFragment2", "获取密文失败");
                        AppExecutors.certStatus = CertStatus.NEEDCHECK;//重新校验
                    }
                }
            }, getEncryptedCertificateRequest).build());
        } catch (Exception e) {
            // Any failure while reading, decrypting or hashing before the requests go out sets
            // NEEDCHECK and deletes the saved file, so the next attempt starts again from the
            // bundled asset.
            e.printStackTrace();
            AppExecutors.certStatus = CertStatus.NEEDCHECK;//重新校验
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 保存证书
     */
    private void saveCertificate(final Context context) {
        if (TextUtils.isEmpty(decryptKey)
                || null == certificate) {
            return;
        }

        File file = new File(context.getFilesDir().getPath() + File.separator + "zendevo.security");
        FileOutputStream ffo = null;
        try {
            // The received key opens the payload: decrypt(decryptKey, value), and the result is
            // what gets hashed and written.
            byte[] decrypt = AesUtils.decrypt(decryptKey, certificate.getValue());
            Logger.debug("DeviceListFragment2", "decrypt.length---->>" + decrypt.length);
            String content_hb2 = FileUtils.digest(new ByteArrayInputStream(decrypt), "SHA-256");
            // If the digests differ, nothing is written and the previously saved file stays in
            // place.
            if (!content_hb2.equals(certificate.getKey())) {
                AppExecutors.certStatus = CertStatus.NEEDCHECK;//重新校验
                ToastUtil.showToast(this.getString(R.string.invalid_certificate));
                return;
            }
            String key1 = "CERT_KEY_PLACEHOLDER";
            // Decrypting with the local key only proves the payload opens with it; the file keeps
            // the payload still encrypted, as the bundled asset is.
            String decryptStr = AesUtils.decryptToString(key1, decrypt);
            // Overwrites the file that updateCertificate reads and decrypts on the next check.
            ffo = new FileOutputStream(file);
            ffo.write(decrypt);
            // Status turns LATEST only after the write has completed without an exception.
            AppExecutors.certStatus = CertStatus.LATEST;
            // Reload comes before the ready flag and restartAll, so the restarted requests run
            // after CertificateManager has read the new file.
            CertificateManager.reload();

            AppUtils.setCertificateReady(true);
            Logger.debug("DeviceListFragment2", "---------------------------->>>>>>>>>>>>更新证书成功,切换为双向");
            RequestManager.getInstance().restartAll();
        } catch (GeneralSecurityException e) {
            // Security or IO failures set NEEDCHECK so the next resume or pull runs a new attempt.
            AppExecutors.certStatus = CertStatus.NEEDCHECK;
            e.printStackTrace();
        } catch (IOException e) {
            AppExecutors.certStatus = CertStatus.NEEDCHECK;
            e.printStackTrace();
        } finally {
            // The stream is closed on every path that opened it, including after a failed write.
            if (ffo != null) {
                try {
                    ffo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume rebuilds rows and syncs sessions, restarts the record manager and the
        // adapter, retries a certificate check if one is due, and starts the timer tick that
        // onPause removes again.
        refreshList(true);

        initCameraRecordManager();

        if (adapter != null) {
            adapter.resume();
        }

        if (AppExecutors.certStatus == CertStatus.NEEDCHECK) {
            // The application object is passed as the Context, so the file paths and assets come
            // from the app and the pending callbacks keep no activity.
            updateCertificate(ZendevoApplication.getInstance());
        }

        if (null != handler) {
            // post runs the tick on the next loop; refreshRunnable then reposts itself every 1000
            // ms.
            handler.post(refreshRunnable);
        }
        super.onResume();
    }

    /**
     * One CameraRecordManager is reused for the fragment's lifetime; start is called on every
     * resume and stop only in onDestroy.
     */
    private void initCameraRecordManager() {
        if (null == cameraRecordManager) {
            cameraRecordManager = new CameraRecordManager(getActivity());
        }
        cameraRecordManager.start();
    }

    /**
     * Needs the bound views and the activity's own layout, since the two red-dot images are found
     * on the activity rather than on this fragment's view.
     */
    private void initViews() {

        deviceRemover = new NvrMethodImpl();
        displayDensity = getDisplayDensity(getActivity());
        // The empty view is inflated without a parent and attached to the list later, in
        // onDeviceListSucceed.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.camera_list_empty, null);
        addCameraText = (TextView) emptyView.findViewById(R.id.tv_camera_list_empty_add);
        addCameraText.setOnClickListener(clickListener);
        emptyMallLayout = (LinearLayout)emptyView.findViewById(R.id.ll_camera_list_empty_mall);
        // The mall entry starts hidden; clickListener still has a case for its id.
        emptyMallLayout.setVisibility(View.GONE);
        slideLeftRedDot = (ImageView)getActivity().findViewById(R.id.img_slide_left_reddot);
        messageRedDot = (ImageView) getActivity().findViewById(R.id.img_message_reddot);
        tv_title_ad.setOnClickListener(clickListener);
        // Returning true consumes every touch on the error tip, so taps on it do not reach the
        // views underneath.
        tv_title_error_tip.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A pull re-requests the device list, retries the certificate when status is NEEDCHECK,
        // and starts PushService when push is enabled and that service is not already running.
        lv_mycameras.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDeviceList();

                if (AppExecutors.certStatus == CertStatus.NEEDCHECK) {
                    updateCertificate(ZendevoApplication.getInstance());
                }
                if(AppExecutors.pushEnabled && !AppUtils.isServiceRunning(ZendevoApplication.getInstance(), PushService.class.getName())){
                    Intent intent = new Intent(ZendevoApplication.getInstance(), PushService.class);
                    ZendevoApplication.getInstance().startService(intent);
                }
            }
        });

        // Registered once per view creation here and unregistered in onDestroy.
        registerWarningReceiver();
    }

    /**
     * Creates and registers one station listener only if none exists. Each callback finds the
     * station by mac, ignores events it cannot match, and asks the adapter to update that station
     * while the fragment is attached.
     */
    private void registerStationListener() {
        if (null == stationListener) {
            stationListener = new NvrEventListener() {
                @Override
                public void onAlarmEvent(AlarmEvent event, byte[] sender, String mac) {
                    // An empty mac skips the lookup; a null event or an unknown station drops the
                    // callback.
                    final BaseStation station = !TextUtils.isEmpty(mac) ? AppUtils.parseBaseStation(mac) : null;
                    if (null == event || null == station) {
                        return;
                    }
                    if (null != adapter && null != getActivity()) {
                        adapter.updateStation(station, getActivity());
                    }
                }

                @Override
                public void onIpcUpgradeResult(int result, int id, byte[] sender, String mac) {
                    Logger.debug("DeviceListFragment2", "onNVREventIPCAppUpgradeIPCResp  result------------------->>>>>>" + result + ",,chnnl------->>>" + id);
                    // A non-zero result shows a failure tip: channel id 0 gets one message and any
                    // other id the BPI message. Message 1011 is sent either way, so the rows are
                    // rebuilt through refreshList(false) on the handler's thread.
                    if (result != 0) {
                        if (id == 0) {
                            showErrorTip(R.string.firmware_upgrade_fail);
                        } else {
                            showErrorTip(R.string.firmware_upgrade_fail_bpi);
                        }

                    }
                    handler.sendEmptyMessage(1011);
                }

                @Override
                public void onAlarmInfo(AlarmInfo alarmInfo, String mac) {
                    final BaseStation station = !TextUtils.isEmpty(mac) ? AppUtils.parseBaseStation(mac) : null;
                    if (null == alarmInfo || null == station) {
                        return;
                    }
                    if (null != adapter && null != getActivity()) {
                        adapter.updateStation(station, getActivity());
                    }
                }

                @Override
                public void onNvrEventData(byte[] sender, String mac) {
                    final BaseStation station = !TextUtils.isEmpty(mac) ? AppUtils.parseBaseStation(mac) : null;
                    if (null == station) {
                        return;
                    }
                    if (null != adapter && null != getActivity()) {
                        adapter.updateStation(station, getActivity());
                    }
                }
            };
            DeviceSession.getInstance().addListener(stationListener);
        }
    }

    /**
     * Creates and registers one channel listener only if none exists; received channels are stored
     * on the NVR found by mac, and device info triggers that NVR's release.
     */
    private void registerCameraListener() {
        if (null == cameraListener) {
            cameraListener = new ChannelListener() {
                @Override
                public void onChannelsReceived(List<ChannelInfo> channels, String mac) {
                    final NvrDevice nvr = !TextUtils.isEmpty(mac) ? AppUtils.parseNvr(mac) : null;
                    if (null != nvr) {
                        nvr.setChannels(channels);
                    }
                }

                @Override
                public void onDeviceInfoReceived(String mac) {
                    final NvrDevice nvr = !TextUtils.isEmpty(mac) ? AppUtils.parseNvr(mac) : null;
                    if (null != nvr) {
                        // release runs on the executor, not on the thread that delivered the
                        // callback.
                        AppExecutors.executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                nvr.release();
                            }
                        });
                    }
                }
            };
            ChannelSession.getInstance().addListener(cameraListener);
        }
    }

    /**
     * Does nothing unless registered; otherwise it removes the listener, stops and releases
     * ChannelSession, and nulls the field so a later register builds a fresh listener.
     */
    private void unregisterCameraListener() {
        if (null != cameraListener) {
            ChannelSession.getInstance().removeListener(cameraListener);
            ChannelSession.getInstance().stop();
            ChannelSession.getInstance().release();
            cameraListener = null;
        }
    }

    /**
     * Builds the first row set from the three shared lists and hands the adapter the handler, so
     * rows can post the message codes that MainHandler handles.
     */
    private void initAdapter() {
        DeviceListAdapter.refreshPending = true;
        cameraList.clear();
        cameraList.addAll(AppExecutors.cameraList);
        cameraList.addAll(AppExecutors.baseStationList);
        cameraList.addAll(AppExecutors.nvrList);
        // Collections.sort uses DeviceItem's natural ordering, so cameras, stations and NVRs are
        // ordered by that comparison rather than grouped by type.
        Collections.sort(cameraList);
        adapter = new DeviceListAdapter(getActivity(), cameraList, handler, lv_mycameras);
        lv_mycameras.setAdapter(adapter);
    }

    /**
     * Always rebuilds cameraList from the shared lists and gives it to the adapter. With
     * updateStatus true it also starts the station and NVR sessions when their lists are non-empty
     * and unregisters them when empty; for example, removing the last NVR followed by
     * refreshList(true) stops ChannelSession. With false only the rows change.
     */
    private void refreshList(boolean updateStatus) {
        cameraList.clear();
        cameraList.addAll(AppExecutors.cameraList);
        cameraList.addAll(AppExecutors.baseStationList);
        cameraList.addAll(AppExecutors.nvrList);
        Collections.sort(cameraList);
        adapter.setData(cameraList);
        if (updateStatus) {
            DeviceListAdapter.refreshPending = true;

            if (AppExecutors.baseStationList.size() > 0) {
                registerStationListener();
                // start is called on every status refresh while stations exist, not only when the
                // listener has just been created.
                DeviceSession.getInstance().start();
            } else {
                unregisterStationListener();
            }
            if (AppExecutors.nvrList.size() > 0) {
                registerCameraListener();
                ChannelSession.getInstance().start();
            } else {
                unregisterCameraListener();
            }
        }
    }

    /**
     * 显示等待框
     */
    private void showProgress() {
        // Exceptions from building or showing the dialog are logged and swallowed, so the caller
        // continues either way.
        try {
            if (null == progressDialog) {
                progressDialog = new LoadingDialog(getActivity(), false);
            }
            progressDialog.show();
        } catch (Exception e) {
            Logger.error("DeviceListFragment2", "showProgress exception");
            e.printStackTrace();
        }
    }

    /**
     * 隐藏等待框
     */
    private void hideProgress() {
        // Dismisses and forgets the dialog; with no dialog it does nothing, so repeated calls are
        // harmless.
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.error("DeviceListFragment2", "hideProgress exception");
            e.printStackTrace();
        }
    }

    /**
     * The bound tip view is null after onDestroy, and these helpers then do nothing.
     */
    private void showErrorTip(int errorResId) {
        if (null != tv_title_error_tip) {
            tv_title_error_tip.showErrorTip(errorResId);
        }
    }

    private void showErrorTipText(String text) {
        if (null != tv_title_error_tip) {
            tv_title_error_tip.showErrorTip(text);
        }
    }

    /**
     * Cancels any visible toast, then acts by view id. The mall entry opens the mall URL when one
     * is set, the empty-list add text opens the add-camera guide, and the ad banner handles only
     * the first unread ad.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtil.cancelToast();
            switch (v.getId()) {
                case R.id.ll_camera_list_empty_mall:
                    String mallUrl = AppUtils.getMallUrl();
                    // With an empty mall URL the click does nothing.
                    if (!TextUtils.isEmpty(mallUrl)) {
                        Map<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("redirectUrl", mallUrl);
                        ActivityUtils.startActivityWithExtras(DeviceListFragment2.this.getActivity(),
                                ThirdWebActivity.class, false, params);
                    }
                    break;
                case R.id.tv_camera_list_empty_add:
                    ActivityUtils.startActivity(DeviceListFragment2.this.getActivity(), AddCameraGuide.class, false);
                    break;
                case R.id.tv_title_ad:
                    for (AdInfo info : AppExecutors.adList) {
                        if (!info.isRead()) {
                            // The ad is marked read in the database, keyed by its device id and
                            // the user tag, and then in memory, so the next click moves on to the
                            // next unread ad.
                            String sql = SystemSql.buildInsertSql(info.getDevId());
                            DatabaseHelper.getInstance().execStatement(sql, new Object[]{info.getDevId(), UserSession.getInstance().getUserTag()});
                            info.setRead(true);
                            Map<String, Serializable> params = new HashMap<String, Serializable>();
                            params.put("system_devname", info.getDevName());
                            params.put("system_devmac", info.getDevMac());
                            params.put("system_originalMac", info.getOriginalMac());
                            params.put("system_code", info.getCode());
                            params.put("system_dataParam", info.getDataParam());
                            ActivityUtils.startActivityWithExtras(DeviceListFragment2.this.getActivity(),
                                    PurchaseCloudRecording.class, false, params);
                            // This break leaves the for loop, so a click opens at most one
                            // purchase page; when every ad has been read the click does nothing.
                            break;
                        }
                    }

                    break;
                case R.id.tv_title_errortip:
                    tv_title_error_tip.getText().equals(getResources().getString(R.string.only_connect_on_wifi));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by showDeleteCameraDialog; the confirm dialogs below declare a local deleteDialog that
     * hides this field.
     */
    private Dialog deleteDialog = null;

    //显示删除设备的对话框
    private void showDeleteStationDialog(final BaseStation element, final int mBpiAdapterPosition) {
        final CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setContentView(R.layout.delete_camera)
                .setSize((int) (300 * getActivity().getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT)
                .setChecked(R.id.checkBox_delete_file, AppExecutors.deleteFilesOnRemove)
                .create();

        dialog.setOnViewClickListener(R.id.checkBox_delete_file, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView checkBox = (CheckedTextView) v;
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // before it is read.
                checkBox.setChecked(!checkBox.isChecked());
                // The choice is saved to preferences and to the shared flag, so every later
                // removal, from any dialog, follows it.
                new AppPreferences(getActivity()).setDeleteFiles(checkBox.isChecked());
                AppExecutors.deleteFilesOnRemove = checkBox.isChecked();
            }
        });
        dialog.setOnViewClickListener(R.id.delete_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.cancelToast();
                dialog.dismiss();
                if (null != element) {
                    showProgress();
                    removeStation(element, mBpiAdapterPosition);
                }
            }
        });
        dialog.setOnViewClickListener(R.id.delete_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.cancelToast();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void removeStation(final BaseStation station, final int bpiAdapterPosition) {
        // Success clears the BPI locally; failure hides the progress, shows an error and leaves
        // local state as it was. onError is ignored.
        deviceRemover.removeDevice(station.getUid(), bpiAdapterPosition, new SimpleCallback(){

            @Override
            public void onSuccess(Object object) {
                removeStationLocally(station, bpiAdapterPosition);
            }

            @Override
            public void onError(Object object, int percent) {
                // ignore
            }

            @Override
            public void onFailure(Object object, int errCode) {
                hideProgress();
                showErrorTip(R.string.s_err_remove_device);
            }
        });
    }

    /**
     * Runs on the executor. The BPI is taken from the station's array at the adapter position, so
     * that position must be in range or the lookup throws. It deletes files if enabled, sets
     * connect type to -1, drops that BPI's alarms, deletes its database row and hides progress.
     */
    private void removeStationLocally(final BaseStation station, final int bpiAdapterPosition) {
        AppExecutors.executor.submit(new Runnable() {

            @Override
            public void run() {
                AlarmRecord bpi = station.getBpiList()[bpiAdapterPosition];
                //删除文件
                if (AppExecutors.deleteFilesOnRemove) {
                    FileUtils.deleteFiles(bpi);
                }
                //设置BPI状态
                station.getBpiList()[bpiAdapterPosition].setConnectType(-1);
                // i-- after a removal re-checks the same index, because the next element has
                // shifted into it; with matches at 2 and 3, removing index 2 moves the other match
                // to 2, and i-- then i++ tests 2 again.
                for (int i = 0; i < AppExecutors.alarmList.size(); i++) {
                    AlarmRecord alarmRecord = AppExecutors.alarmList.get(i);
                    if (alarmRecord != null && bpi.getUid().equals(alarmRecord.getUid())) {
                        AppExecutors.alarmList.remove(alarmRecord);
                        i--;
                    }
                }
                //删除本地数据库中的BPI
                DeviceDao.deleteBpi(bpi, UserSession.getInstance().getUserId());
                hideProgress();
            }
        });
    }


    /**
     * Shown on the camera path once the server pre-check allows deletion. OK optionally deletes
     * local files, clears notifications when this is the current device, and then asks again
     * through showRemoveCameraDialog.
     */
    private void showDeleteCameraDialog(final CameraDevice element) {
        // The themed Builder constructor exists only from Honeycomb on, so older releases use the
        // plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            deleteDialog = new AlertDialog.Builder(getActivity(), R.style.myDialog).create();
        } else {
            deleteDialog = new AlertDialog.Builder(getActivity()).create();
        }

        // show comes before the window content is replaced, because AlertDialog installs its own
        // layout when first shown and would otherwise overwrite delete_camera.
        deleteDialog.show();
        Window window = deleteDialog.getWindow();
        if (null != window) {
            // 设置窗口的内容页面
            window.setContentView(R.layout.delete_camera);
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = (int) (300 * AppUtils.getScreenDensity(getActivity())); // 设置宽度
            lp.height = LayoutParams.WRAP_CONTENT; // 设置高度
            window.setAttributes(lp);

            TextView ok = (TextView) window.findViewById(R.id.delete_ok);
            TextView cancel = (TextView) window.findViewById(R.id.delete_cancel);

            final CheckedTextView checkBox = (CheckedTextView) window.findViewById(R.id.checkBox_delete_file);
            checkBox.setChecked(AppExecutors.deleteFilesOnRemove);
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    new AppPreferences(getActivity()).setDeleteFiles(checkBox.isChecked());
                    AppExecutors.deleteFilesOnRemove = checkBox.isChecked();
                }
            });
            ok.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ToastUtil.cancelToast();
                    deleteDialog.dismiss();
                    // Local files are deleted as soon as OK is pressed with the box checked,
                    // before the second confirmation and the server request.
                    if (element != null) {
                        if (checkBox.isChecked()) {
                            FileUtils.deleteFiles(element);
                        }
                        // Notifications are cleared only when the camera being deleted has the
                        // same device id as AppExecutors.currentDevice.
                        if (AppExecutors.currentDevice != null
                                && AppExecutors.currentDevice.getDeviceId().equals(element.getDeviceId())
                                && AppUtils.notificationManager != null) {
                            AppUtils.notificationManager.cancelAll();
                        }

                        showRemoveCameraDialog(element);
                    }
                }

            });

            cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ToastUtil.cancelToast();
                    deleteDialog.dismiss();
                }
            });
        }
    }

    /**
     * Second confirmation before removal. The yes button sends RemoveCameraRequest; a failed
     * request only hides progress and leaves the camera in every list.
     */
    private void showRemoveCameraDialog(final CameraDevice element) {

        tipDialog = new CommonDialog.Builder(getContext())
                .setContentView(R.layout.dialog_delete_device_tip)
                .setSize((int) (300 * this.getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT)
                .create();
        tipDialog.setOnViewClickListener(R.id.tv_upgrade_cancel_no, new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });

        tipDialog.setOnViewClickListener(R.id.tv_upgrade_cancel_yes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // The removal runs with HIGH priority. On success the camera leaves both the
                // shared list and cameraList, release runs on its own thread, and the database
                // row is deleted on the executor.
                RemoveCameraRequest deviceRequest = new RemoveCameraRequest(element);
                RequestManager.Builder req = RequestManager.newRequest(new ResponseListener() {
                    @Override
                    public void onResponseSucceed(Response2 response, Object resultObject) {
                        hideProgress();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                element.release();
                            }
                        }).start();
                        AppExecutors.cameraList.remove(element);
                        cameraList.remove(element);
                        AppExecutors.executor.submit(new Runnable() {

                            @Override
                            public void run() {
                                DeviceDao.deleteCamera(element);
                            }
                        });
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                        hideProgress();
                    }
                }, deviceRequest);
                // Volley serves HIGH priority requests ahead of queued NORMAL ones, so the removal
                // is not held behind status queries.
                req.setPriority(Request.Priority.HIGH);
                RequestManager.getInstance().add(req.build());
            }
        });
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }


    /**
     * Shown when the delete pre-check returns something other than 0 or 20041; Continue leads on
     * to showDeleteCameraDialog.
     */
    private void showDeleteCameraConfirm(final CameraDevice element) {
        if (null == getActivity()) {
            return;
        }
        final Dialog deleteDialog = new Dialog(getActivity(), R.style.myDialog);
        deleteDialog.setContentView(R.layout.common_confirm_dialog);
        deleteDialog.show();
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) deleteDialog.findViewById(R.id.delete_ok);
        TextView tipTv = (TextView) deleteDialog.findViewById(R.id.tv_delete_title);
        ok.setText(R.string.s_continue);
        cancel.setText(R.string.s_cancel);
        tipTv.setText(R.string.delete_camera_check_tip);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showDeleteCameraDialog(element);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 每秒刷新一次列表显示
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (adapter != null) {
                adapter.updateTimer();
                if (handler != null) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Hides the error tip, pauses the adapter and removes the pending tick so the one-second
        // chain stops while the fragment is paused.
        super.onPause();
        if (null != tv_title_error_tip) {
            tv_title_error_tip.hideErrorTip();
        }
        if (null != adapter) {
            adapter.pause();
        }
        if (null != handler) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onStop() {
        // Cancelling by tag drops the pending device-list callback, so the pull spinner is ended
        // here, since that callback would otherwise end it.
        RequestManager.getInstance().cancelRequest("device_list_get_tag");
        if (lv_mycameras != null && lv_mycameras.isRefreshing()) {
            lv_mycameras.onRefreshComplete();
        }
        if (null != adapter) {
            adapter.stop();
        }
        super.onStop();
    }

    /**
     * Listens for the warning-message broadcast; registration errors are printed and swallowed.
     */
    private void registerWarningReceiver() {
        try {
            if (null == warningReceiver) {
                warningReceiver = new WarningReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("www.esound.feimaoguanjia.action_warning_msg_received");
            getActivity().registerReceiver(warningReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // unbind nulls the three bound view fields first, so later response callbacks see a null
        // list and skip their view updates.
        unbinder.unbind();
        try {
            if (null != warningReceiver) {
                getActivity().unregisterReceiver(warningReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        warningReceiver = null;
        if (null != cameraRecordManager) {
            cameraRecordManager.stop();
        }
        // Sessions are unregistered here only while their lists are non-empty; when a list became
        // empty, refreshList(true) has already unregistered that listener.
        if (AppExecutors.baseStationList.size() > 0) {
            unregisterStationListener();
        }
        if (AppExecutors.nvrList.size() > 0) {
            unregisterCameraListener();
        }
        getActivity().stopService(new Intent(getActivity(), DeviceDebugService.class));
        super.onDestroy();
    }

    /**
     * For the warning action, marks the first camera whose device id equals the uid extra as
     * online, then asks the adapter to mark the warning for that uid. An empty uid skips the
     * camera search but still reaches markWarning.
     */
    private class WarningReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equals("www.esound.feimaoguanjia.action_warning_msg_received")) {
                String uid = intent.getStringExtra(Constants.EXTRA_UID);
                if (!TextUtils.isEmpty(uid) && null != AppExecutors.cameraList && AppExecutors.cameraList.size() > 0) {
                    for (CameraDevice camera : AppExecutors.cameraList) {
                        if (camera.getDeviceId().equals(uid)) {
                            camera.setOnline(true);
                            break;
                        }
                    }
                }
                if (null != adapter) {
                    adapter.markWarning(uid);
                }
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive;
     * messages that arrive after it has been collected are dropped. Each what code selects a
     * dialog, a request or a list refresh.
     */
    private static class MainHandler extends Handler {
        private WeakReference<DeviceListFragment2> fragment;

        MainHandler(DeviceListFragment2 fragment) {
            this.fragment = new WeakReference<DeviceListFragment2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final DeviceListFragment2 owner = fragment.get();
            if (null == owner) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1008:
                    owner.showProgress();
                    break;
                case 1009:
                    owner.hideProgress();
                    if (null != owner.adapter) {
                        owner.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1007:
                    // The share mode picks the path: SHARED asks before unsharing, SHARE warns and
                    // then runs deleteCamera, and every other mode goes straight to deleteCamera.
                    CameraDevice element = (CameraDevice) msg.obj;
                    if (element != null) {
                        if (element.getShareMode() == ShareMode.SHARED) {
                            owner.showSharedDeviceDeleteConfirm(element);
                        } else if (element.getShareMode() == ShareMode.SHARE) {
                            owner.showShareDeviceDeleteConfirm(element);
                        } else {
                            owner.deleteCamera(element);
                        }
                    }
                    break;
                case 1012:
                    BaseStation station = (BaseStation) msg.obj;
                    if (station != null) {
                        owner.deleteStation(station);
                    }
                    break;
                case 1013:
                    NvrDevice device = (NvrDevice) msg.obj;
                    if (null != device) {
                        owner.removeNvr(device);
                    }
                    break;
                case 1010:
                    // arg1 carries the BPI index that removeStationLocally later uses on the
                    // station's array.
                    owner.showDeleteStationDialog((BaseStation) msg.obj, msg.arg1);
                    break;
                case 1003:
                    ActivityUtils.startActivity(owner.getActivity(), CaptureActivity.class, false);
                    break;
                case 1011:
                    owner.refreshList(false);
                    break;
                case 1706:
                    Bundle data = msg.getData();
                    // The station and new name travel in the Bundle; the local name changes only
                    // after the server accepts it.
                    final BaseStation baseStation = (BaseStation) data.getSerializable("baseStation");
                    final String name = data.getString("name");
                    owner.showProgress();
                    UpdateStationNameRequest request = new UpdateStationNameRequest(baseStation, name);
                    RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                        @Override
                        public void onResponseSucceed(Response2 response, Object resultObject) {
                            if (null != baseStation) {
                                baseStation.setName(name);
                            }
                            owner.hideProgress();
                        }

                        @Override
                        public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                            owner.hideProgress();
                            owner.showErrorTip(R.string.camera_list_update_dev_name_fail);
                        }
                    }, request).build());
                    break;
                case 1700:
                    DeviceNameInfo deviceNameInfo = (DeviceNameInfo) msg.obj;
                    if (null != deviceNameInfo) {
                        owner.showProgress();
                        // Sends the device's uid and new name; success redraws the rows and
                        // failure shows the rename-failed tip.
                        BindUserRequest bindUserRequest = new BindUserRequest(deviceNameInfo.uid, deviceNameInfo.name);
                        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                            @Override
                            public void onResponseSucceed(Response2 response, Object resultObject) {
                                owner.hideProgress();
                                owner.adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                                owner.hideProgress();
                                owner.showErrorTip(R.string.camera_list_update_dev_name_fail);
                            }
                        }, bindUserRequest).build());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 删除Camera
     */
    private void deleteCamera(final CameraDevice element) {
        if (null == element) {
            Logger.debug("DeviceListFragment2", "delete camera is null");
            return;
        }
        showProgress();
        DeleteDeviceRequest deviceRequest = new DeleteDeviceRequest(element);
        RequestManager.Builder req = RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                hideProgress();
                // A result that is not an Integer opens no dialog; progress is already hidden at
                // that point.
                if (resultObject instanceof Integer) {
                    int result = (Integer) resultObject;
                    if (result == 0 || result == 20041) {
                        showDeleteCameraDialog(element);
                    } else {
                        showDeleteCameraConfirm(element);
                    }
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                hideProgress();
                showDeleteCameraDialog(element);
            }
        }, deviceRequest);
        req.setPriority(Request.Priority.HIGH);
        RequestManager.getInstance().add(req.build());
    }

    /**
     * 显示删除共享设备的确认框
     */
    private void showSharedDeviceDeleteConfirm(final CameraDevice element) {
        if (null == getActivity()) {
            return;
        }
        final Dialog deleteDialog = new Dialog(getActivity(), R.style.myDialog);
        deleteDialog.setContentView(R.layout.common_confirm_dialog);
        deleteDialog.show();
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) deleteDialog.findViewById(R.id.delete_ok);
        TextView tipTv = (TextView) deleteDialog.findViewById(R.id.tv_delete_title);
        ok.setText(R.string.s_continue);
        cancel.setText(R.string.s_cancel);
        tipTv.setText(R.string.shared_device_delete_tip);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                unshareCamera(element);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 取消分享
     */
    private void unshareCamera(final CameraDevice camera) {

        if (camera == null || TextUtils.isEmpty(camera.getDeviceId())) {
            return;
        }
        CancelShareUserRequest unshareCameraRequest = new CancelShareUserRequest(camera.getDeviceId());
        final RequestManager.Builder req = RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                hideProgress();
                // release and the database delete run on a separate thread; the in-memory removal
                // and row rebuild happen right away.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        camera.release();
                        DeviceDao.deleteCamera(camera);
                    }
                }).start();
                AppExecutors.cameraList.remove(camera);
                refreshList(false);
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                hideProgress();
            }
        }, unshareCameraRequest);
        req.setPriority(Request.Priority.HIGH);
        RequestManager.getInstance().add(req.build());

    }

    /**
     * Pre-check for a station: only a result of 0 goes straight to the delete tip, any other
     * Integer asks for confirmation first, and a failed request also shows the tip. Unlike
     * cameras, 20041 is not accepted here.
     */
    private void deleteStation(final BaseStation station) {
        showProgress();
        DeleteDeviceRequest deviceRequest = new DeleteDeviceRequest(station);
        RequestManager.Builder req = RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                hideProgress();
                if (resultObject instanceof Integer) {
                    int result = (Integer) resultObject;

                    if (result == 0) {
                        showDeleteStationTip(station);
                    } else {
                        showDeleteStationConfirmDialog(station);
                    }
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                hideProgress();
                showDeleteStationTip(station);
            }
        }, deviceRequest);
        req.setPriority(Request.Priority.HIGH);
        RequestManager.getInstance().add(req.build());
    }

    /**
     * 显示删除设备提示
     */
    private void showDeleteStationTip(final BaseStation station) {
        final CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setContentView(R.layout.delete_camera).setSize((int) (300 * displayDensity), LayoutParams.WRAP_CONTENT)
                .setChecked(R.id.checkBox_delete_file, AppExecutors.deleteFilesOnRemove)
                .create();

        dialog.setOnViewClickListener(R.id.checkBox_delete_file, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView checkBox = (CheckedTextView) v;
                checkBox.setChecked(!checkBox.isChecked());
                new AppPreferences(getActivity()).setDeleteFiles(checkBox.isChecked());
                AppExecutors.deleteFilesOnRemove = checkBox.isChecked();
            }
        });
        dialog.setOnViewClickListener(R.id.delete_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.cancelToast();
                dialog.dismiss();
                if (null != station) {
                    removeSharedStation(station);
                }
            }
        });
        dialog.setOnViewClickListener(R.id.delete_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.cancelToast();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除前的确认提示
     */
    private void showDeleteStationConfirmDialog(final BaseStation station) {
        final Dialog deleteDialog = new Dialog(getActivity(), R.style.myDialog);
        deleteDialog.setContentView(R.layout.common_confirm_dialog);
        deleteDialog.show();
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) deleteDialog.findViewById(R.id.delete_ok);
        TextView tipTv = (TextView) deleteDialog.findViewById(R.id.tv_delete_title);
        ok.setText(R.string.s_continue);
        cancel.setText(R.string.s_cancel);
        tipTv.setText(R.string.delete_station_check_tip);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showDeleteStationTip(station);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Returns the scale factor from dp to px, for example 2.0 on an xhdpi screen.
     */
    protected float getDisplayDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * 从服务器移除基站并清理本地数据
     */
    public void removeSharedStation(final BaseStation station) {
        showProgress();
        RemoveStationRequest deviceRequest = new RemoveStationRequest(station);
        RequestManager.Builder req = RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                removeSharedStationLocally(station, new RemoveCallback() {
                    @Override
                    public void onSucceed() {
                        hideProgress();
                        refreshList(true);
                    }

                    @Override
                    public void onFailed() {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                hideProgress();
                showErrorTip(R.string.s_err_remove_device);
            }
        }, deviceRequest);
        req.setPriority(Request.Priority.HIGH);
        RequestManager.getInstance().add(req.build());
    }

    /**
     * 显示删除已分享设备的确认框
     */
    private void showShareDeviceDeleteConfirm(final CameraDevice element) {
        if (null == getActivity()) {
            return;
        }
        final Dialog deleteDialog = new Dialog(getActivity(), R.style.myDialog);
        deleteDialog.setContentView(R.layout.common_confirm_dialog);
        deleteDialog.show();
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) deleteDialog.findViewById(R.id.delete_ok);
        TextView tipTv = (TextView) deleteDialog.findViewById(R.id.tv_delete_title);
        ok.setText(R.string.s_continue);
        cancel.setText(R.string.s_cancel);
        tipTv.setText(R.string.share_device_delete_tip);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteCamera(element);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 在后台清理基站的本地数据
     */
    private void removeSharedStationLocally(final BaseStation station, final RemoveCallback callback) {
        AppExecutors.executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    //删除文件
                    if (AppExecutors.deleteFilesOnRemove) {
                        FileUtils.deleteFiles(station);
                    }
                    //从数据库删除基站
                    DeviceDao.deleteBaseStation(station, UserSession.getInstance().getUserId());
                    //删除该基站下的BPI
                    DeviceDao.deleteBpiByStation(station.getDeviceId(), UserSession.getInstance().getUserId());
                    // saveStations runs before the station is removed from baseStationList.
                    AppUtils.saveStations();
                    AppExecutors.baseStationList.remove(station);
                    if (null != callback) {
                        AppExecutors.mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onSucceed();
                            }
                        });
                    }
                    //释放资源
                    station.release();
                } catch (Exception e) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Carries the result of the executor-side cleanup back to the caller, which hides progress and
     * refreshes the list on success.
     */
    interface RemoveCallback {
        void onSucceed();

        void onFailed();
    }

    /**
     * Does nothing unless registered; otherwise it removes the listener, stops and releases
     * DeviceSession, and nulls the field so a later register builds a fresh listener.
     */
    private void unregisterStationListener() {
        if (null != stationListener) {
            DeviceSession.getInstance().removeListener(stationListener);
            DeviceSession.getInstance().stop();
            DeviceSession.getInstance().release();
            stationListener = null;
        }
    }

    /**
     * 从服务器移除NVR并清理本地数据
     */
    public void removeNvr(final NvrDevice nvr) {
        showProgress();
        RemoveNvrRequest deviceRequest = new RemoveNvrRequest(nvr);
        RequestManager.Builder req = RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object resultObject) {
                removeNvrLocally(nvr, new RemoveCallback() {
                    @Override
                    public void onSucceed() {
                        hideProgress();
                        refreshList(true);
                    }

                    @Override
                    public void onFailed() {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMsg) {
                hideProgress();
                showErrorTip(R.string.s_err_remove_device);
            }
        }, deviceRequest);
        req.setPriority(Request.Priority.HIGH);
        RequestManager.getInstance().add(req.build());
    }

    /**
     * Runs on the executor: files if enabled, the database row, removal from nvrList and release,
     * and only then the posted success. Unlike the station path, release completes before the
     * callback is posted.
     */
    private void removeNvrLocally(final NvrDevice nvr, final RemoveCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppExecutors.deleteFilesOnRemove) {
                        FileUtils.deleteFiles(nvr);
                    }
                    DeviceDao.deleteNvr(nvr, UserSession.getInstance().getUserId());
                    AppExecutors.nvrList.remove(nvr);
                    nvr.release();
                    if (null != callback) {
                        AppExecutors.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSucceed();
                            }
                        });

                    }
                } catch (Exception e) {
                    callback.onFailed();
                }
            }
        });
    }
}
