package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.view.View;

/** The video quality list of the live screen; -1 leaves no row checked. */
public class ResolutionPicker extends MenuPopup {

    public interface OnItemSelectedListener extends MenuItemListener {
    }

    public ResolutionPicker(Context context, int checkedIndex, String[] labels, OnItemSelectedListener listener) {
        super(context, checkedIndex, labels, listener);
    }

    /** Opens over the quality button. Both the stream-mode and the resolution lists open there. */
    public void show(View anchor, boolean isStreamMode) {
        showAbove(anchor, 0);
    }
}
