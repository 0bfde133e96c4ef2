/*
 * Builds a bottom popup panel for the live activity lazily and controls how long it lives. show()
 * creates the popup through init() on first use and then reuses it after each dismissal. release()
 * dismisses the popup and drops it, so the next show() inflates a fresh one. The close button
 * inside only dismisses the popup and keeps the instance.
 */
package www.esound.feimaoguanjia.module.live.userwidget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.module.live.LiveVideoActivity;

/** The "more functions" panel of the live screen, shown over the bottom of the window. */
public class FunctionMenu {
    private final LiveVideoActivity activity;
    private PopupWindow popup;

    public FunctionMenu(LiveVideoActivity activity) {
        this.activity = activity;
    }

    public void init() {
        View content = LayoutInflater.from(activity).inflate(R.layout.widget_function_menu, null);
        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // open.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.widget_popup_bg));
        popup.setOutsideTouchable(true);
        content.findViewById(R.id.btn_function_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public void show() {
        if (popup == null) init();
        if (!popup.isShowing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void release() {
        if (popup != null && popup.isShowing()) popup.dismiss();
        popup = null;
    }
}
