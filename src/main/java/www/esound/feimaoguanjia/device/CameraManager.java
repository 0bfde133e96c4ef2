/*
 * Keeps one CameraManager per MAC and drives live video, audio and talk on an SDK handle. Each
 * public call does its bookkeeping and argument checks on the caller's thread, then queues the SDK
 * work on AppExecutors.executor. The callback is invoked inside that queued task, not on the
 * caller's thread. closeLiveVideo closes whichever channel openLiveVideo last recorded for the
 * same handle.
 */
package www.esound.feimaoguanjia.device;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.OpenVideoArgsType0;

import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.entity.device.BaseStation;

/**
 * Live video and talk on a base station, one manager per station MAC. Each call runs the SDK on
 * AppExecutors.executor and hands the SDK result (0 = success) to the callback.
 */
public class CameraManager {
    /**
     * Managers are created on first request and nothing in this class removes them, so a MAC gets
     * the same instance, and the same channel map, for the life of the process.
     */
    private static final Map<String, CameraManager> managers = new HashMap<>();

    /** Channel last opened for live video on each SDK handle. */
    private final Map<Integer, Integer> openChannels = new HashMap<>();

    /**
     * The class-level lock stops two threads from each creating a manager for one MAC.
     */
    public static synchronized CameraManager getCamera(String mac) {
        CameraManager manager = managers.get(mac);
        if (manager == null) {
            manager = new CameraManager();
            managers.put(mac, manager);
        }
        return manager;
    }

    /** Opens the channel's video (and its audio when audio is 1) on the station handle. */
    public void openLiveVideo(final int handlerNo, final int channel, int width, int height, final int audio,
                              BaseStation station, final ResultCallback callback) {
        // The channel is recorded before the task is queued, so a closeLiveVideo issued right
        // after still finds it even if OpenVideo has not run yet.
        synchronized (openChannels) {
            openChannels.put(handlerNo, channel);
        }
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                OpenVideoArgsType0 args = new OpenVideoArgsType0();
                args.streamType = 0;
                int result = EllaRaJNI.OpenVideo(handlerNo, args, channel);
                // Audio is opened only after video succeeded, so the callback gets the OpenVideo
                // code on failure and otherwise the OpenAudio code. For example, video 0 with
                // audio 1 and an OpenAudio result of -2 reports -2, while audio 0 reports the
                // video's 0.
                if (result == 0 && audio == 1) {
                    result = EllaRaJNI.OpenAudio(handlerNo, channel, 5000);
                }
                callback.onResult(result);
            }
        });
    }

    public void closeLiveVideo(final int handlerNo, BaseStation station, final ResultCallback callback) {
        final int channel;
        synchronized (openChannels) {
            // With no recorded channel for the handle, channel 0 is closed; removing the entry
            // means a second close also falls back to 0.
            Integer opened = openChannels.remove(handlerNo);
            channel = opened != null ? opened : 0;
        }
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                // The CloseAudio code is dropped; only CloseVideo's code reaches onCloseResult.
                EllaRaJNI.CloseAudio(handlerNo, channel);
                callback.onCloseResult(EllaRaJNI.CloseVideo(handlerNo, channel));
            }
        });
    }

    public void openTalk(BaseStation station, final int handlerNo, final ResultCallback callback) throws CgiException {
        // A handle of 0 or below fails at once on the caller's thread with CgiException, and
        // nothing is queued.
        if (handlerNo <= 0) {
            throw new CgiException("no SDK handle for talk");
        }
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                callback.onTalkResult(EllaRaJNI.OpenTalk(handlerNo, 0));
            }
        });
    }

    public void closeTalk(BaseStation station, final int handlerNo, final ResultCallback callback) throws CgiException {
        // Same handle check as openTalk, so a bad handle throws before any SDK call.
        if (handlerNo <= 0) {
            throw new CgiException("no SDK handle for talk");
        }
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                callback.onTalkCloseResult(EllaRaJNI.CloseTalk(handlerNo, 0));
            }
        });
    }
}
