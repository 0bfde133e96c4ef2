package www.esound.feimaoguanjia.module.live.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ellara.command.SdkClient;
import com.ellara.command.SdkResult;
import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.ProductAllInfo;
import com.ellara.sdk.ipc.VideoStreamParam;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.OpenVideoArgsType0;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.userwidget.liveframe.VideoSurfaceView;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.CameraStatus;
import www.esound.feimaoguanjia.entity.FirmwareStatus;
import www.esound.feimaoguanjia.module.live.contract.LivePlayer;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;
import www.esound.feimaoguanjia.module.setting.view.LongHolder;
import www.esound.feimaoguanjia.request.UpgradeCheckRequest;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.BitmapUtils;

/**
 * Presenter of the live screen. Device calls go through EllaRaJNI on one worker thread, so they
 * reach the camera in the order they were made (log in first, then everything else); the answers
 * come back to the LivePlayer on the main thread. The picture itself is pulled by the
 * VideoSurfaceView once onCameraStreamReady starts it, and it reports the first frame.
 *
 * While the stream is open the camera is marked muted (the screen's "streaming" flag); a lost
 * session marks it asleep (CameraStatus.SLEEP) until it is woken with syncDeviceStatus.
 */
public class LiveVideoPresenter {
    private static final int MAX_RETRY = 3;
    private static final int TICK_MS = 1000;
    private static final String FIRMWARE_TAG = "liveFirmwareCheck";
    /** PCM audio of the cameras: 8 kHz, 16 bit, mono. */
    private static final int SAMPLE_RATE = 8000;
    private static final int AUDIO_FRAME_MS = 20;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "live-commands");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private LivePlayer view;
    private CameraDevice camera;
    /** Raised by cancelTask; answers of older logins are dropped. */
    private volatile int generation;
    private boolean checkedAfterLogin;
    private volatile boolean ptzBusy;

    private volatile int listenHandle;
    private volatile int talkHandle;
    /** The talk button is held; a release that comes before the talk opened closes it again. */
    private volatile boolean talkWanted;
    /** The sound button was tapped on; a release of the session before the audio opened closes it again. */
    private volatile boolean listenWanted;
    private int recordHandle;
    private String recordTs;
    private String recordMp4;

    private interface ViewCall {
        void run(LivePlayer view);
    }

    public LiveVideoPresenter() {
    }

    public void setView(LivePlayer v) {
        view = v;
    }

    public void detachView() {
        view = null;
    }

    /** Stops the ticker and the sound, then lets the queued device calls finish. */
    public void destroy() {
        stopTick();
        releaseAudioSession();
        worker.shutdown();
    }

    private void post(final int gen, final ViewCall call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && gen == generation) {
                    call.run(view);
                }
            }
        });
    }

    private void post(ViewCall call) {
        post(generation, call);
    }

    private void run(Runnable task) {
        if (!worker.isShutdown()) {
            worker.execute(task);
        }
    }

    private static String timeName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    // ---- connection and camera list ----

    /**
     * Logs in (up to MAX_RETRY tries; a refused password is not retried), reads the product
     * info and the picture settings, then opens the live stream.
     */
    public void login(final CameraDevice cam) {
        if (cam == null) return;
        camera = cam;
        checkedAfterLogin = false;
        // The screen keeps the camera's cover frame there (onFirstFrame) and logs the time from
        // here to that frame.
        new File(AppUtils.getSnapshotDir()).mkdirs();
        LongHolder.value = System.currentTimeMillis();
        cam.setChannelInfo(null);
        final int gen = generation;
        if (view != null) {
            view.showConnecting(cam.getDisplayName());
            view.onCameraConnecting(cam, MAX_RETRY);
            // A free cloud offer (AppExecutors.freeServiceMap) waits there for the first frame.
            view.showFreeCloudTip();
        }
        run(new Runnable() {
            @Override
            public void run() {
                int result = cam.connect();
                for (int retry = 1; result != 0 && result != 2 && retry < MAX_RETRY && gen == generation; retry++) {
                    final int r = retry;
                    post(gen, new ViewCall() {
                        @Override
                        public void run(LivePlayer v) {
                            v.onConnectRetry(r);
                        }
                    });
                    result = cam.connect();
                }
                cam.setOnline(result == 0);
                if (result != 0) {
                    final int error = result == 2 ? R.string.live_video_camera_login_refused : R.string.s_camera_outline;
                    post(gen, new ViewCall() {
                        @Override
                        public void run(LivePlayer v) {
                            v.onCameraError(cam, error, true);
                        }
                    });
                    return;
                }
                readSettings(gen, cam);
                OpenVideoArgsType0 args = new OpenVideoArgsType0();
                args.streamType = cam.getStreamType();
                if (EllaRaJNI.OpenVideo(cam.getHandle(), args, 0) != 0) {
                    post(gen, new ViewCall() {
                        @Override
                        public void run(LivePlayer v) {
                            v.onCameraError(cam, R.string.s_camera_outline, true);
                        }
                    });
                    return;
                }
                cam.setMuted(true);
                post(gen, new ViewCall() {
                    @Override
                    public void run(LivePlayer v) {
                        v.onCameraStreamReady(cam);
                    }
                });
            }
        });
    }

    /** Product info, flip/mirror, night vision and stream mode as the camera holds them. */
    private void readSettings(int gen, final CameraDevice cam) {
        int h = cam.getHandle();
        final ProductAllInfo info = new ProductAllInfo();
        if (EllaRaJNI.GetProductAllInfo(h, 30000, info) == 0) {
            cam.setProductInfo(info);
            post(gen, new ViewCall() {
                @Override
                public void run(LivePlayer v) {
                    v.onProductInfo(info);
                }
            });
        }
        final JSONObject picture = get(h, 24037);
        if (picture != null) {
            post(gen, new ViewCall() {
                @Override
                public void run(LivePlayer v) {
                    v.updateFlipMirror(new String[]{picture.optString("mirror", "0"), picture.optString("flip", "0")});
                }
            });
        }
        final JSONObject ir = get(h, 24055);
        if (ir != null) {
            post(gen, new ViewCall() {
                @Override
                public void run(LivePlayer v) {
                    v.updateNightVision(new String[]{ir.optString("mode", "0"), ir.optString("onoff", "0")});
                }
            });
        }
        final JSONObject stream = get(h, 24025);
        if (stream != null) {
            post(gen, new ViewCall() {
                @Override
                public void run(LivePlayer v) {
                    v.onStreamTypeChanged(stream.optInt("streamMode"));
                }
            });
        }
    }

    /** The reply of a "get" command, or null when the camera refused or did not answer. */
    private static JSONObject get(int handle, int cmd) {
        SdkResult result = SdkClient.send(handle, cmd, "{}");
        return result.code == 0 ? (JSONObject) result.data : null;
    }

    /**
     * The 4G SIM state the camera reports: no card maps to NOT_Exist, a ready card to ICCID_OK,
     * anything else stays Unknow.
     */
    public void queryCameraByUid(final String uid) {
        final CameraDevice cam = findCamera(uid);
        if (cam == null) return;
        run(new Runnable() {
            @Override
            public void run() {
                if (!cam.checkHandle(false)) return;
                JSONObject sim = get(cam.getHandle(), 30041);
                if (sim == null) return;
                int state = sim.optInt("simState");
                final Constants.SimCardStatus status = state == 1 ? Constants.SimCardStatus.NOT_Exist
                        : state == 5 ? Constants.SimCardStatus.ICCID_OK : Constants.SimCardStatus.Unknow;
                post(new ViewCall() {
                    @Override
                    public void run(LivePlayer v) {
                        v.onSimCardStatus(status);
                    }
                });
            }
        });
    }

    private CameraDevice findCamera(String uid) {
        if (camera != null && camera.getUid().equals(uid)) return camera;
        for (CameraDevice c : AppExecutors.cameraList) {
            if (c.getUid().equals(uid)) return c;
        }
        return null;
    }

    /** Wakes a sleeping or dropped camera: a fresh login. */
    public void syncDeviceStatus(CameraDevice cam) {
        login(cam);
    }

    /** Checks the session after a sleep event; a lost one marks the camera asleep. */
    public void refreshSleepState(final CameraDevice cam) {
        if (cam == null) return;
        run(new Runnable() {
            @Override
            public void run() {
                if (cam.checkHandle(false)) {
                    cam.setChannelInfo(null);
                } else {
                    post(new ViewCall() {
                        @Override
                        public void run(LivePlayer v) {
                            markDisconnected(cam);
                        }
                    });
                }
            }
        });
    }

    private void markDisconnected(CameraDevice cam) {
        stopTick();
        cam.setOnline(false);
        cam.setMuted(false);
        cam.setChannelInfo(CameraStatus.SLEEP);
        if (view != null) view.onCameraDisconnected(cam);
    }

    public String[] getOwnDeviceIds() {
        String[] names = new String[AppExecutors.ownCameras.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = AppExecutors.ownCameras.get(i).getDisplayName();
        }
        return names;
    }

    public int indexOfDevice(CameraDevice cam) {
        return AppExecutors.ownCameras.indexOf(cam);
    }

    /** Drops what is still coming for the camera being left: its login answers, sound and recording. */
    public void cancelTask(String deviceId) {
        generation++;
        releaseAudioSession();
        if (camera != null && camera.getDeviceId().equals(deviceId) && recordHandle != 0) {
            stopRecording(recordHandle);
        }
    }

    public void cancelRequests() {
        RequestManager.getInstance().cancelRequest(FIRMWARE_TAG);
    }

    // ---- live stream, audio and talk ----

    /** Closes the live view: the screen stops its picture and calls closeLiveVideo. */
    public void stopLive(CameraDevice cam) {
        if (cam == null) return;
        stopTick();
        if (view != null) {
            view.onCameraReady(cam);
        } else {
            closeLiveVideo(cam);
        }
    }

    public void closeLiveVideo(final CameraDevice cam) {
        if (cam == null) return;
        cam.setMuted(false);
        releaseAudioSession();
        if (recordHandle == cam.getHandle() && recordHandle != 0) {
            stopRecording(recordHandle);
        }
        run(new Runnable() {
            @Override
            public void run() {
                EllaRaJNI.CloseVideo(cam.getHandle(), 0);
            }
        });
    }

    /** Push-to-talk: on opens the camera's speaker and sends the microphone, off closes it. */
    public void startLive(final CameraDevice cam, boolean on) {
        if (cam == null) return;
        talkWanted = on;
        if (!on) {
            stopTalk(true);
            return;
        }
        if (!cam.isMuted() || talkHandle != 0) return;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                final int h = cam.getHandle();
                if (!talkWanted || EllaRaJNI.OpenTalk(h, 0) != 0) return;
                talkHandle = h;
                if (!talkWanted) {
                    talkHandle = 0;
                    EllaRaJNI.CloseTalk(h, 0);
                    return;
                }
                post(gen, new ViewCall() {
                    @Override
                    public void run(LivePlayer v) {
                        // Not when the button was released while this was on its way.
                        if (talkHandle == h) v.onTalkStarted();
                    }
                });
                sendMicrophone(h, gen);
            }
        });
    }

    private void sendMicrophone(final int h, final int gen) {
        new Thread("live-talk") {
            @Override
            public void run() {
                int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2 * AUDIO_FRAME_MS / 1000);
                AudioRecord mic;
                try {
                    mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, size);
                } catch (RuntimeException e) {
                    return;
                }
                if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                    mic.release();
                    return;
                }
                byte[] pcm = new byte[SAMPLE_RATE * 2 * AUDIO_FRAME_MS / 1000];
                mic.startRecording();
                while (talkHandle == h) {
                    int n = mic.read(pcm, 0, pcm.length);
                    if (n <= 0) {
                        pause(AUDIO_FRAME_MS);
                        continue;
                    }
                    EllaRaJNI.SendTalkData(h, pcm, n);
                    final int volume = volume(pcm, n);
                    post(gen, new ViewCall() {
                        @Override
                        public void run(LivePlayer v) {
                            v.onTalkVolume(volume);
                        }
                    });
                }
                mic.stop();
                mic.release();
            }
        }.start();
    }

    /** Loudness 0..100 of 16-bit samples (RMS against a loud voice). */
    private static int volume(byte[] pcm, int len) {
        long sum = 0;
        int count = len / 2;
        for (int i = 0; i + 1 < len; i += 2) {
            int s = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += (long) s * s;
        }
        double rms = count == 0 ? 0 : Math.sqrt((double) sum / count);
        return (int) Math.min(100, rms * 100 / 8000);
    }

    private void stopTalk(boolean report) {
        final int h = talkHandle;
        if (h == 0) return;
        talkHandle = 0;
        run(new Runnable() {
            @Override
            public void run() {
                EllaRaJNI.CloseTalk(h, 0);
            }
        });
        if (report && view != null) view.onTalkStopped();
    }

    /** The sound button: starts listening to the camera, or stops it when it is on. */
    public void startLiveStream(final CameraDevice cam) {
        if (cam == null) return;
        if (listenHandle != 0) {
            stopListening(true);
            return;
        }
        listenWanted = true;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                final int h = cam.getHandle();
                if (!listenWanted || EllaRaJNI.OpenAudio(h, 0, 30000) != 0) return;
                listenHandle = h;
                if (!listenWanted) {
                    listenHandle = 0;
                    EllaRaJNI.CloseAudio(h, 0);
                    return;
                }
                post(gen, new ViewCall() {
                    @Override
                    public void run(LivePlayer v) {
                        if (listenHandle == h) v.onAudioStarted();
                    }
                });
                playSound(h);
            }
        });
    }

    private void playSound(final int h) {
        new Thread("live-audio") {
            @Override
            public void run() {
                int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2 / 5);
                AudioTrack speaker = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                speaker.play();
                FrameData frame = new FrameData();
                while (listenHandle == h) {
                    if (EllaRaJNI.GetAudioData(h, frame) == 0 && frame.data != null) {
                        speaker.write(frame.data, 0, frame.dataLen);
                    }
                    pause(AUDIO_FRAME_MS);
                }
                speaker.stop();
                speaker.release();
            }
        }.start();
    }

    private void stopListening(boolean report) {
        final int h = listenHandle;
        if (h == 0) return;
        listenHandle = 0;
        run(new Runnable() {
            @Override
            public void run() {
                EllaRaJNI.CloseAudio(h, 0);
            }
        });
        if (report && view != null) view.onAudioStopped();
    }

    /** Stops listening and talking. */
    public void releaseAudioSession() {
        listenWanted = false;
        talkWanted = false;
        stopListening(true);
        stopTalk(true);
    }

    /** After the first frame: the firmware check and the human-detection tip, once per login. */
    public void onAppResume(final CameraDevice cam) {
        if (cam == null || checkedAfterLogin) return;
        checkedAfterLogin = true;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isHumanDetectSupported(cam)) {
                    JSONObject human = get(cam.getHandle(), 26071);
                    if (human != null && human.optInt("enable") == 0) {
                        post(gen, new ViewCall() {
                            @Override
                            public void run(LivePlayer v) {
                                v.showHumanDetectTip();
                            }
                        });
                    }
                }
                if (cam.getDevInfo() == null) {
                    DevInfo info = new DevInfo();
                    if (EllaRaJNI.GetDevInfo(cam.getHandle(), 30000, info) != 0) return;
                    cam.setDevInfo(info);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        checkFirmware(gen, cam);
                    }
                });
            }
        });
    }

    /** Asks the cloud for a newer firmware; one found is offered with onDeviceEvent. */
    private void checkFirmware(final int gen, final CameraDevice cam) {
        if (cam.hasFirmwareStatus()) return;
        UpgradeCheckRequest request = new UpgradeCheckRequest(cam.getDevInfo(), cam.getCloudId());
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object data) {
                if (view == null || gen != generation) return;
                JSONArray list = data == null ? null : ((JSONObject) data).optJSONArray("firmwareList");
                if (list == null || list.length() == 0) {
                    view.onFirmwareStatusChanged(FirmwareStatus.LATESTVERSION);
                    return;
                }
                // The prompt first: the screen only offers it while no firmware status is set.
                view.onDeviceEvent(parseFirmware(list.optJSONObject(0)));
                view.onFirmwareStatusChanged(FirmwareStatus.HASNEWVERSION);
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String message) {
            }
        }, request).build(), FIRMWARE_TAG);
    }

    private static DeviceEvent parseFirmware(JSONObject json) {
        DeviceEvent event = new DeviceEvent();
        // The list's "type" is the part a release upgrades; for the live screen the event type is
        // the prompt: 2 = forced, 1 = normal.
        event.type = json.optBoolean("forceUpdate") ? 2 : 1;
        event.id = json.optInt("id");
        event.name = json.optString("name");
        event.downloadUri = Base64.encodeToString(json.optString("downloadUri").getBytes(), Base64.NO_WRAP);
        event.version = json.optString("version1") + "." + json.optString("version2") + "."
                + json.optString("version3") + "." + json.optString("version4");
        String desc = json.optString("desc");
        try {
            JSONObject texts = new JSONObject(desc);
            event.description = texts.optString(Locale.getDefault().getCountry().equals("CN") ? "zh" : "en");
        } catch (Exception e) {
            event.description = desc;
        }
        return event;
    }

    // ---- recording and snapshots ----

    /** Records the live stream into the camera's video folder (AppUtils.getVideoDirPath). */
    public void startRecording(final CameraDevice cam) {
        if (cam == null) return;
        if (!cam.isMuted() || recordHandle != 0) {
            if (view != null && recordHandle == 0) view.onRecordCancelled();
            return;
        }
        final int h = cam.getHandle();
        recordHandle = h;
        String name = timeName();
        recordTs = AppUtils.getVideoDirPath(cam) + name + ".ts";
        recordMp4 = AppUtils.getVideoDirPath(cam) + name + ".mp4";
        final String ts = recordTs;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                new File(ts).getParentFile().mkdirs();
                final boolean ok = EllaRaJNI.StartRecord(h, 0, ts) == 0;
                post(gen, new ViewCall() {
                    @Override
                    public void run(LivePlayer v) {
                        // A tap that stopped it meanwhile has already reset the buttons.
                        if (ok && recordHandle == h) {
                            v.onRecordStarted();
                        } else {
                            recordHandle = 0;
                            v.onRecordCancelled();
                        }
                    }
                });
            }
        });
    }

    /** Ends the recording on that handle and turns it into the .mp4 the gallery lists. */
    public void stopRecording(final int handle) {
        if (recordHandle == 0 || recordHandle != handle) return;
        recordHandle = 0;
        final String ts = recordTs;
        final String mp4 = recordMp4;
        run(new Runnable() {
            @Override
            public void run() {
                if (EllaRaJNI.StopRecord(handle) == 0) {
                    EllaRaJNI.TS2MP4(ts, mp4, 0);
                }
                new File(ts).delete();
            }
        });
        if (view != null) view.onRecordStopped();
    }

    public void toggleRecording(CameraDevice cam) {
        if (cam == null) return;
        if (recordHandle != 0) {
            stopRecording(recordHandle);
        } else {
            startRecording(cam);
        }
    }

    /** Saves the camera's picture as a photo in its gallery folder and reports its name. */
    public void takeSnapshot(final CameraDevice cam, VideoSurfaceView v) {
        if (cam == null) return;
        final String name = timeName();
        final String jpg = AppUtils.getImageDirPath(cam) + name + ".jpg";
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                if (snapshotAsJpeg(cam.getHandle(), jpg, false)) {
                    post(gen, new ViewCall() {
                        @Override
                        public void run(LivePlayer v) {
                            v.onSnapshotSaved(name);
                        }
                    });
                }
            }
        });
    }

    /** Saves the picture under a name (a photo or a reached preset) among the preset pictures. */
    public void takeSnapshotTo(final CameraDevice cam, VideoSurfaceView v, String name) {
        if (cam == null) return;
        final String jpg = AppUtils.getSnapshotDir() + cam.getDeviceId() + File.separator + name + ".jpg";
        run(new Runnable() {
            @Override
            public void run() {
                snapshotAsJpeg(cam.getHandle(), jpg, false);
            }
        });
    }

    /** Saves the camera's current picture as the jpeg at path; cache also keeps it by file name. */
    public void saveSetting(final int handle, final String path, final boolean cache) {
        run(new Runnable() {
            @Override
            public void run() {
                snapshotAsJpeg(handle, path, cache);
            }
        });
    }

    private static boolean snapshotAsJpeg(int handle, String jpg, boolean cache) {
        File bmp = new File(jpg.substring(0, jpg.length() - 4) + ".bmp");
        bmp.getParentFile().mkdirs();
        if (EllaRaJNI.NetSnapPicture(handle, 30000, bmp.getPath()) != 0) return false;
        Bitmap picture = BitmapFactory.decodeFile(bmp.getPath());
        bmp.delete();
        if (picture == null) return false;
        if (cache) {
            String key = new File(jpg).getName();
            AppExecutors.snapshotCache.put(key.substring(0, key.length() - 4), picture);
        }
        return BitmapUtils.saveBitmapAsJpeg(picture, jpg);
    }

    // ---- PTZ and picture ----

    /** The swipe on the picture: 3 up, 5 left, 2 down, 4 right move the camera, 0 stops it. */
    public void setVideoQuality(final CameraDevice cam, final int code) {
        if (cam == null) return;
        ptzBusy = code != 0;
        run(new Runnable() {
            @Override
            public void run() {
                EllaRaJNI.PtzCmd(cam.getHandle(), code);
            }
        });
    }

    public boolean isPtzBusy() {
        return ptzBusy;
    }

    /** Flip on (1) or off (0); the answer's status is 1 when the camera took it. */
    public void setStreamMode(final CameraDevice cam, final int flip) {
        if (cam == null) return;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                reportFlip(gen, flip, EllaRaJNI.FlipVideo(cam.getHandle(), flip, 30000) == 0);
            }
        });
    }

    private void reportFlip(int gen, final int flip, boolean ok) {
        final int status = ok ? 1 : 0;
        post(gen, new ViewCall() {
            @Override
            public void run(LivePlayer v) {
                if (flip == 1) {
                    v.onEnableFlip(status);
                } else {
                    v.onDisableFlip(status);
                }
            }
        });
    }

    /** Mirror on (1) or off (0). */
    public void setVideoMode(final CameraDevice cam, final int mirror) {
        if (cam == null) return;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                final int status = EllaRaJNI.MirrorVideo(cam.getHandle(), mirror, 30000) == 0 ? 1 : 0;
                post(gen, new ViewCall() {
                    @Override
                    public void run(LivePlayer v) {
                        if (mirror == 1) {
                            v.onMirrorEnabled(status);
                        } else {
                            v.onMirrorDisabled(status);
                        }
                    }
                });
            }
        });
    }

    /** Rotation by 180 degrees: mirror and flip together; reported as the flip. */
    public void setAudioMode(final CameraDevice cam, final int rotate) {
        if (cam == null) return;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                int h = cam.getHandle();
                boolean ok = EllaRaJNI.MirrorVideo(h, rotate, 30000) == 0 && EllaRaJNI.FlipVideo(h, rotate, 30000) == 0;
                reportFlip(gen, rotate, ok);
            }
        });
    }

    /** Main (0) or sub (1) stream. */
    public void changeStreamMode(final CameraDevice cam, final int index) {
        if (cam == null || index < 0) return;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                if (EllaRaJNI.setVideoDefinition(cam.getHandle(), index) == 0) {
                    reportStreamType(gen, index);
                }
            }
        });
    }

    /** Full HD, HD or SD on the main stream. */
    public void changeResolution(final CameraDevice cam, final int index) {
        if (cam == null || index < 0) return;
        final int gen = generation;
        run(new Runnable() {
            @Override
            public void run() {
                VideoStreamParam param = new VideoStreamParam();
                param.resolution = index;
                param.bitRate = new int[]{4194304, 2097152, 524288}[Math.min(index, 2)];
                param.frameRate = 15;
                param.GOP = 30;
                if (EllaRaJNI.SetVideoStreamParam(cam.getHandle(), param, 30000) == 0) {
                    reportStreamType(gen, index);
                }
            }
        });
    }

    private void reportStreamType(int gen, final int index) {
        post(gen, new ViewCall() {
            @Override
            public void run(LivePlayer v) {
                v.onStreamTypeChanged(index);
            }
        });
    }

    // ---- flow-speed ticker ----

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (view == null) return;
            CameraDevice cam = camera;
            if (cam != null && !cam.checkHandle(false)) {
                markDisconnected(cam);
                return;
            }
            view.updateFlowSpeed();
            if (recordHandle != 0) view.toggleRecordingStatus();
            main.postDelayed(this, TICK_MS);
        }
    };

    /** Once a second: the data rate, the recording dot, and whether the session still stands. */
    public void startTick() {
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
    }

    public void stopTick() {
        main.removeCallbacks(tick);
    }

    // ---- billing ----

    /** The SIM recharge page needs a paid plan; there is none, so nothing opens. */
    public String buildPayUrl() {
        return "";
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
