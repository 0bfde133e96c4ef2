/*
 * Declares only callbacks, with no state or default bodies. The presenter and the live picture
 * push into it the connection life cycle, the stream and frames, audio and talk, recording,
 * snapshots, picture settings and tips. The implementing screen decides what each call shows.
 */
package www.esound.feimaoguanjia.module.live.contract;

import android.graphics.Bitmap;

import com.ellara.sdk.ipc.ProductAllInfo;
import com.ivyio.sdk.FrameData;

import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.DatedRecord;
import www.esound.feimaoguanjia.entity.FirmwareStatus;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;

/**
 * The live screen as LiveVideoPresenter and the live picture see it: connection progress, stream,
 * audio, talk, recording, snapshots, picture settings and the tips shown over the video. Every
 * call arrives on the main thread.
 */
public interface LivePlayer {

    void showConnecting(String deviceID);

    void onCameraReady(CameraDevice camera);

    void onProductInfo(ProductAllInfo info);

    void onAudioStarted();

    void onAudioStopped();

    void onTalkStarted();

    void onTalkStopped();

    void onTalkVolume(int vol);

    void onFirstFrame(Bitmap bitmap);

    /**
     * onFirstFrame gets an Android Bitmap, while this method gets the SDK's raw FrameData.
     */
    void onFrameData(FrameData frame);

    void updateFlowSpeed();

    void onRecordStarted();

    void onRecordCancelled();

    void onRecordStopped();

    void toggleRecordingStatus();

    void onCameraEvent(int eventId, String body);

    void showSnapPreview(String deviceId);

    void onStatusText(String text);

    void onStreamStopped();

    void onStreamTypeChanged(int streamMode);

    void onFirmwareStatusChanged(FirmwareStatus status);

    /**
     * The error code and the retry flag come together with the camera they concern.
     */
    void onCameraError(CameraDevice camera, int errCode, boolean showRetry);

    void onConnectRetry(int retry);

    void onCameraConnecting(CameraDevice camera, int maxRetryCount);

    void onCameraStreamReady(CameraDevice camera);

    void onExpiryUpdate(DatedRecord info);

    void showFreeCloudTip();

    void showHumanDetectTip();

    void onCameraDisconnected(CameraDevice camera);

    void onDeviceEvent(DeviceEvent event);

    void onEnableFlip(int status);

    void onDisableFlip(int status);

    void onMirrorEnabled(int status);

    void onMirrorDisabled(int status);

    void onSnapshotSaved(String path);

    /**
     * Flip, mirror and night-vision settings arrive as raw string arrays, not as typed values, and
     * the caller defines how each array is laid out.
     */
    void updateFlipMirror(String[] params);

    void updateNightVision(String[] params);

    void onSimCardStatus(Constants.SimCardStatus s);
}
