package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;

/** The account (phone or email) field of registration and password recovery. */
public class RegisterEditInputVisible extends InputField {
    private EditExpandFuncListener listener;

    public interface EditExpandFuncListener {
        /** After each edit, with the current text. */
        void onTextChanged(String content);

        void onExpandChanged(boolean show, String content, String zoneCode);
    }

    public RegisterEditInputVisible(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setEditExpandFuncListener(EditExpandFuncListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextEdited(String text) {
        if (listener != null) listener.onTextChanged(text);
    }
}
