package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;

/** The registration password field, with a box that shows the typed password. */
public class PasswordEditInputVisible extends InputField {
    private EditExpandFuncListener listener;

    public interface EditExpandFuncListener {
        /** The field was emptied. */
        void onClear();

        /** After each edit: whether the field holds text. */
        void onStateChanged(boolean notEmpty);

        void onTextChanged(String text);
    }

    public PasswordEditInputVisible(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    public void setEditExpandFuncListener(EditExpandFuncListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextEdited(String text) {
        if (listener == null) return;
        if (text.isEmpty()) listener.onClear();
        listener.onStateChanged(!text.isEmpty());
        listener.onTextChanged(text);
    }
}
