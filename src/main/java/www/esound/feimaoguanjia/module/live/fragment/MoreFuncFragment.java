/*
 * Keeps the tab's data in fields that the host sets through init, update, setPresetList,
 * updateCruiseMapState and setSnapshotName, and redraws all of it in refresh. refresh does nothing
 * while there is no view, and onViewCreated calls it, so values set before the view exists appear
 * once it is created. The detector switches live in a child DetectSwitchFragment that update keeps
 * bound to the current camera. The stop-cruise button runs the camera call on the shared executor,
 * not on the main thread.
 */
package www.esound.feimaoguanjia.module.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellara.sdk.ipc.EllaRaJNI;

import java.util.ArrayList;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.live.contract.LivePlayer;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * The More tab of the live screen: the name of the last picture taken, the preset positions, the
 * running cruise (with a stop button) and the detector switches of DetectSwitchFragment.
 */
public class MoreFuncFragment extends Fragment {
    /** Cruise state reported by event 42026 while a cruise runs. */
    private static final int CRUISE_RUNNING = 1;

    /**
     * The host is passed on to the detector fragment when it is bound.
     */
    private LivePlayer host;
    private CameraDevice camera;
    private DetectSwitchFragment detectFragment;
    private View root;
    private ArrayList<String> presets = new ArrayList<>();
    private String snapshotName;
    private String cruiseName;
    private int cruiseState;

    /**
     * This can run before the view exists; detectFragment is then still null, so only the camera
     * is stored, and onViewCreated binds it later.
     */
    public void init(LivePlayer host, CameraDevice cam) {
        this.host = host;
        update(cam);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.live_video_more_panel, container, false);
        root.findViewById(R.id.btn_more_stop_cruise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera == null) return;
                // The handle is read at click time on the main thread, so the background task
                // stops the cruise of the camera shown then, even if update swaps the camera
                // afterwards.
                final int handle = camera.getHandle();
                AppExecutors.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // This JNI call runs on the executor so the main thread does not wait on
                        // the camera.
                        EllaRaJNI.PTZStopCruise(handle);
                    }
                });
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the fragment is re-created, the child manager may already hold the detector
        // fragment. Looking it up by its container id keeps a second copy from being added.
        detectFragment = (DetectSwitchFragment) getChildFragmentManager().findFragmentById(R.id.fl_more_detect_switch);
        if (detectFragment == null) {
            detectFragment = new DetectSwitchFragment();
            detectFragment.bindCamera(host, camera);
            getChildFragmentManager().beginTransaction().add(R.id.fl_more_detect_switch, detectFragment).commitNow();
        }
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing root makes later setter calls store their values without touching a destroyed
        // view.
        root = null;
    }

    public void setPresetList(ArrayList<String> presets) {
        this.presets = presets;
        refresh();
    }

    /**
     * Only a state equal to CRUISE_RUNNING shows the cruise row; any other value hides it.
     */
    public void updateCruiseMapState(int state, String cruiseMapName) {
        cruiseState = state;
        cruiseName = cruiseMapName;
        refresh();
    }

    /** Follows the camera and re-reads its detector switches. */
    public void update(CameraDevice cam) {
        // The camera is stored even before the child fragment exists, so onViewCreated can bind
        // it.
        camera = cam;
        if (detectFragment != null) {
            detectFragment.bindCamera(host, cam);
            detectFragment.updateDetectViews(cam);
        }
    }

    public void setSnapshotName(String name) {
        snapshotName = name;
        refresh();
    }

    public void refresh() {
        if (root == null) return;
        TextView snapshot = (TextView) root.findViewById(R.id.tv_more_snapshot_name);
        snapshot.setVisibility(TextUtils.isEmpty(snapshotName) ? View.GONE : View.VISIBLE);
        // The text is filled even while the view is hidden, since the view only shows when
        // snapshotName is not empty.
        snapshot.setText(getString(R.string.live_more_last_picture, snapshotName));
        TextView presetText = (TextView) root.findViewById(R.id.tv_more_presets);
        presetText.setVisibility(presets.isEmpty() ? View.GONE : View.VISIBLE);
        // Presets are joined with a comma and a space, so the names A and B show as "A, B".
        presetText.setText(getString(R.string.live_more_presets, TextUtils.join(", ", presets)));
        boolean cruising = cruiseState == CRUISE_RUNNING;
        root.findViewById(R.id.ll_more_cruise).setVisibility(cruising ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(R.id.tv_more_cruise_state)).setText(getString(R.string.live_more_cruise, cruiseName));
        // The stop button is enabled only when AppUtils.isDeviceOnline reports the current camera
        // as online.
        root.findViewById(R.id.btn_more_stop_cruise).setEnabled(AppUtils.isDeviceOnline(camera));
    }
}
