package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** The error banner under a title bar: shown with a message, hidden with GONE. */
public class TitleErrorTipText extends TextView {

    public TitleErrorTipText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showErrorTip(int strRes) {
        showErrorTip(getContext().getString(strRes));
    }

    public void showErrorTip(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
    }

    public void hideErrorTip() {
        setVisibility(View.GONE);
    }
}
