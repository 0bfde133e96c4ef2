package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The verification code field. setEnabled stays on this layout (the caller disables it while
 * empty), so typing always works.
 */
public class ForgetpwdVerifyCodeInput extends InputField {
    private EditExpandListener listener;

    public interface EditExpandListener {
        /** After each edit. */
        void onEditChanged();
    }

    public ForgetpwdVerifyCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setEditExpandFuncListener(EditExpandListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextEdited(String text) {
        if (listener != null) listener.onEditChanged();
    }
}
