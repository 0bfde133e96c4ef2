package www.esound.feimaoguanjia.module.live.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellara.sdk.ipc.EllaRaJNI;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * The night-vision (IR) chooser of the live screen. The header shows the current mode; tapping
 * it opens the four choices. Picking one sends SetInfraLedConfig (mode 0 auto, 1 manual with
 * on/off, 2 schedule) to the camera and closes the list. Modes reported by the camera only move
 * the check.
 */
public class NightVisionCollapsingView extends LinearLayout implements View.OnClickListener {
    private final TextView header;
    private final RadioGroup choices;
    private CameraDevice camera;

    public NightVisionCollapsingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_night_vision, this, true);
        header = (TextView) findViewById(R.id.tv_nightvision_mode);
        choices = (RadioGroup) findViewById(R.id.rg_nightvision);
        header.setOnClickListener(this);
        for (int i = 0; i < choices.getChildCount(); i++) {
            choices.getChildAt(i).setOnClickListener(this);
        }
        setNightVisionStatus(R.id.rb_nightvision_auto);
        collapse();
    }

    public void setNightVisionData(CameraDevice camera) {
        this.camera = camera;
    }

    /** Checks the choice with this RadioButton id. */
    public void setNightVisionStatus(int radioId) {
        choices.check(radioId);
        header.setText(((RadioButton) findViewById(radioId)).getText());
    }

    /** Checks the choice for a mode read from the camera (1 with on or off). */
    public void setNightVisionValue(int mode, boolean on) {
        if (mode == 1) {
            setNightVisionStatus(on ? R.id.rb_nightvision_open : R.id.rb_nightvision_off);
        } else if (mode == 2) {
            setNightVisionStatus(R.id.rb_nightvision_scheduled);
        } else {
            setNightVisionStatus(R.id.rb_nightvision_auto);
        }
    }

    public boolean isExpanded() {
        return choices.getVisibility() == View.VISIBLE;
    }

    public void collapse() {
        choices.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == header) {
            choices.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
            return;
        }
        setNightVisionStatus(v.getId());
        collapse();
        final int mode, onoff;
        if (v.getId() == R.id.rb_nightvision_open) {
            mode = 1;
            onoff = 1;
        } else if (v.getId() == R.id.rb_nightvision_off) {
            mode = 1;
            onoff = 0;
        } else if (v.getId() == R.id.rb_nightvision_scheduled) {
            mode = 2;
            onoff = 0;
        } else {
            mode = 0;
            onoff = 0;
        }
        if (camera == null) return;
        final int handle = camera.getHandle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                EllaRaJNI.SetInfraLedConfig(handle, mode, onoff);
            }
        }).start();
    }
}
