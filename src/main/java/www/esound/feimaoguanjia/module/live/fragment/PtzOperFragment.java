/*
 * Shows a pan/tilt direction pad and a list of the camera's preset names, and turns taps into
 * preset commands (add, go to, delete) run on one background thread. The host calls init with the
 * camera before or after the view exists, and whichever comes second builds the pad and rows.
 * refresh enables or disables every control from the camera's state and reads the preset list once
 * per init. A list read here, or one handed in through setPresetList, replaces the rows on the
 * main thread.
 */
package www.esound.feimaoguanjia.module.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.ResetPointList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.live.contract.LivePlayer;
import www.esound.feimaoguanjia.module.live.userwidget.LiveVideoPtzOperView;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * The PTZ tab of the live screen: a direction pad and the camera's preset positions (add, go to,
 * delete). The camera answers preset changes with event 42023, which the screen passes back in
 * setPresetList; the first list is read when the tab opens.
 */
public class PtzOperFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares one thread: preset commands run one at a
     * time, in the order they were sent. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService commands = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ptz-presets");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraDevice camera;
    private ArrayList<String> presets = new ArrayList<>();
    /** The list was asked for or pushed by the camera since init. */
    private boolean presetsKnown;
    private View root;
    private LiveVideoPtzOperView pad;
    private LinearLayout presetList;
    private EditText presetName;

    /**
     * Resets the list and the flag so the new camera's presets are read again. Without a view, it
     * only stores them and onCreateView does the rest later.
     */
    public void init(LivePlayer host, CameraDevice cam) {
        this.camera = cam;
        presets = new ArrayList<>();
        presetsKnown = false;
        if (root != null) {
            pad.init(getActivity(), cam);
            showPresets();
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.live_video_ptz_panel, container, false);
        pad = (LiveVideoPtzOperView) root.findViewById(R.id.ptz_oper_pad);
        presetList = (LinearLayout) root.findViewById(R.id.ll_preset_list);
        presetName = (EditText) root.findViewById(R.id.et_preset_name);
        root.findViewById(R.id.btn_preset_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = presetName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) return;
                presetName.setText("");
                // Captured now, so a later init with another camera cannot redirect a command that
                // is already queued.
                final CameraDevice cam = camera;
                send(new Runnable() {
                    @Override
                    public void run() {
                        ResetPointList list = new ResetPointList();
                        // The new name goes with the names known at the time the command runs on
                        // the worker.
                        list.pointName = presets.toArray(new String[0]);
                        EllaRaJNI.PTZAddPresetPoint(cam.getHandle(), name, list);
                    }
                });
            }
        });
        pad.init(getActivity(), camera);
        showPresets();
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With root null, refresh and showPresets return at once until the view is recreated.
        root = null;
    }

    /**
     * Keeps the caller's list object rather than a copy. Setting presetsKnown stops refresh from
     * asking the camera again.
     */
    public void setPresetList(ArrayList<String> presets) {
        this.presets = presets;
        presetsKnown = true;
        showPresets();
    }

    /** Enables the controls for an online camera that can pan and tilt. */
    public void refresh() {
        if (root == null) return;
        // Controls work only when the camera is online and its product info reports it ready;
        // otherwise the "unsupported" text shows.
        boolean usable = AppUtils.isDeviceOnline(camera) && AppUtils.isCameraReady(camera.getProductInfo());
        root.findViewById(R.id.tv_ptz_unsupported).setVisibility(usable ? View.GONE : View.VISIBLE);
        pad.setEnabled(usable);
        // The pad and each of its descendants are switched, since disabling a parent view alone
        // does not disable its children.
        for (int i = 0; i < pad.getChildCount(); i++) {
            setEnabledAll(pad.getChildAt(i), usable);
        }
        presetName.setEnabled(usable);
        root.findViewById(R.id.btn_preset_add).setEnabled(usable);
        setEnabledAll(presetList, usable);
        // Asks the camera at most once per init. loadPresets sets the flag before the request, so
        // repeated refresh calls do not queue duplicate reads.
        if (usable && !presetsKnown) loadPresets();
    }

    private static void setEnabledAll(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setEnabledAll(((ViewGroup) v).getChildAt(i), enabled);
            }
        }
    }

    private void loadPresets() {
        // An offline camera leaves the flag false, so a later refresh can still trigger the read.
        if (camera == null || !AppUtils.isDeviceOnline(camera)) return;
        presetsKnown = true;
        final CameraDevice cam = camera;
        send(new Runnable() {
            @Override
            public void run() {
                final ResetPointList list = new ResetPointList();
                // A nonzero result from the camera drops the reply, and the old rows stay.
                if (EllaRaJNI.PTZGetPresetPointList(cam.getHandle(), list) != 0) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. If init switched to another camera meanwhile,
                        // this stale list is discarded.
                        if (cam == camera) setPresetList(new ArrayList<>(Arrays.asList(list.pointName)));
                    }
                });
            }
        });
    }

    private void showPresets() {
        if (root == null) return;
        // Rebuilds every row from presets. An empty list leaves the container empty.
        presetList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each row's listeners capture that row's name, so go-to and delete address the preset by
        // name.
        for (final String name : presets) {
            View row = inflater.inflate(R.layout.live_video_preset_row, presetList, false);
            TextView label = (TextView) row.findViewById(R.id.tv_preset_name);
            label.setText(name);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CameraDevice cam = camera;
                    send(new Runnable() {
                        @Override
                        public void run() {
                            EllaRaJNI.PTZGoToPresetPoint(cam.getHandle(), name);
                        }
                    });
                }
            });
            row.findViewById(R.id.btn_preset_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CameraDevice cam = camera;
                    send(new Runnable() {
                        @Override
                        public void run() {
                            // Delete sends only the name, with an empty list object.
                            EllaRaJNI.PTZDelPresetPoint(cam.getHandle(), name, new ResetPointList());
                        }
                    });
                }
            });
            presetList.addView(row);
        }
    }

    private void send(Runnable command) {
        // With no camera set, the command is dropped instead of being queued.
        if (camera == null) return;
        commands.execute(command);
    }
}
