/*
 * Scans a device's folder for the .jpg with the latest modification time, decodes it, sizes the
 * view for portrait or full screen and shows it. A posted Runnable hides the view again after
 * SHOW_MS unless the caller asks to keep it shown.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import www.esound.feimaoguanjia.util.FileUtils;

/**
 * Shows the newest snapshot of a device (a .jpg in its folder) for a few seconds, as a
 * thumbnail in portrait or a larger picture in full screen.
 */
public class SnapLiveVideoView extends ImageView {
    private static final int SHOW_MS = 3000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public SnapLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void showSnapshot(String deviceId, boolean isFullScreen, boolean keepShown) {
        File newest = null;
        File dir = FileUtils.getDeviceDirectory(deviceId);
        // A null folder or a failed listing leaves newest null, and the method then returns
        // without touching the view.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".jpg") && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        Bitmap bitmap = newest == null ? null : BitmapFactory.decodeFile(newest.getPath());
        // A missing or undecodable file also ends here, before any layout change or visibility
        // change.
        if (bitmap == null) return;
        // Converts dp to pixels: at density 2, full screen gives 480 px and portrait 240 px. Only
        // the width is changed; the height stays as the layout params already have it.
        float size = getResources().getDisplayMetrics().density * (isFullScreen ? 240 : 120);
        getLayoutParams().width = (int) size;
        requestLayout();
        setImageBitmap(bitmap);
        setVisibility(View.VISIBLE);
        // Removing the pending hide first makes each new snapshot restart the 3-second timer, and
        // lets keepShown cancel a hide that an earlier call posted.
        removeCallbacks(hide);
        if (!keepShown) postDelayed(hide, SHOW_MS);
    }
}
