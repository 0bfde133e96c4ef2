/*
 * Turns press-and-hold on four direction buttons into camera pan and tilt commands through the
 * native SDK. The constructor wires every button to onTouch. init() must supply the camera first,
 * because send() drops commands while it is null. A press sends the button's direction code, and a
 * release or cancel sends 0. Each command runs on one shared worker thread.
 */
package www.esound.feimaoguanjia.module.live.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ellara.sdk.ipc.EllaRaJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * The full-screen PTZ pad. Holding a direction moves the camera with PtzCmd (3 up, 2 down,
 * 5 left, 4 right, the codes of the swipe on the picture); releasing sends 0 to stop. Commands
 * go out in order on one background thread.
 */
public class LiveVideoPtzOperView extends LinearLayout implements View.OnTouchListener {
    /**
     * Static, so every instance shares this one thread; commands run in submission order, which
     * keeps a stop from overtaking the move sent before it.
     */
    private static final ExecutorService commands = Executors.newSingleThreadExecutor();
    private CameraDevice camera;

    public LiveVideoPtzOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_live_video_ptz_oper, this, true);
        findViewById(R.id.btn_ptz_oper_up).setOnTouchListener(this);
        findViewById(R.id.btn_ptz_oper_down).setOnTouchListener(this);
        findViewById(R.id.btn_ptz_oper_left).setOnTouchListener(this);
        findViewById(R.id.btn_ptz_oper_right).setOnTouchListener(this);
    }

    public void init(Context context, CameraDevice camera) {
        this.camera = camera;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                send(commandOf(v.getId()));
                // Returning true on down is what makes the button receive the later up or cancel
                // that stops the camera.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                send(0);
                return true;
        }
        return true;
    }

    private int commandOf(int id) {
        if (id == R.id.btn_ptz_oper_up) return 3;
        if (id == R.id.btn_ptz_oper_down) return 2;
        if (id == R.id.btn_ptz_oper_left) return 5;
        // Any id other than up, down or left maps to 4.
        return 4;
    }

    private void send(final int cmd) {
        if (camera == null) return;
        // The handle is read at press time on the calling thread and captured for the worker.
        final int handle = camera.getHandle();
        commands.execute(new Runnable() {
            @Override
            public void run() {
                EllaRaJNI.PtzCmd(handle, cmd);
            }
        });
    }
}
