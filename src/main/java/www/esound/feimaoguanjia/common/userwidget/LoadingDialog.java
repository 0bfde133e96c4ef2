package www.esound.feimaoguanjia.common.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;

/**
 * A spinner with an optional message. The back key dismisses it (callers cancel their requests
 * in onDismiss); the flag decides whether a touch outside does too.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context, boolean cancelOnTouchOutside) {
        super(context, R.style.myDialog);
        setContentView(R.layout.widget_loading_dialog);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
    }

    /** An empty message hides the text and leaves only the spinner. */
    public void setLoadingMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
