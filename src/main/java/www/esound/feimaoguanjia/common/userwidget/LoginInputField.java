package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;

/** A login form field. The listener hears after each edit whether the field holds text. */
public abstract class LoginInputField extends InputField {
    private EditExpandFuncListener listener;

    public interface EditExpandFuncListener {
        void onEditChanged(boolean change);
    }

    protected LoginInputField(Context context, AttributeSet attrs, boolean password) {
        super(context, attrs, password);
    }

    public void setEditExpandFuncListener(EditExpandFuncListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextEdited(String text) {
        if (listener != null) listener.onEditChanged(!text.isEmpty());
    }
}
