package www.esound.feimaoguanjia.device;

/**
 * Results of the live-video and talk calls of {@link CameraManager}. Override the ones needed.
 */
public class ResultCallback {
    public void onResult(Integer result) {
    }

    public void onCloseResult(Integer result) {
    }

    public void onTalkResult(Integer result) {
    }

    public void onTalkCloseResult(Integer result) {
    }
}
