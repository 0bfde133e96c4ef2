/*
 * A horizontal progress bar for the download dialog with its maximum fixed at 100, so callers set
 * a percentage.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The bar of the download dialog, 0..100. */
public class DialogDownloadProgress extends ProgressBar {

    public DialogDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
