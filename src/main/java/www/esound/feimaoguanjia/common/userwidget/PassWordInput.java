package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The login password field. The listener hears after each edit whether the field holds text. */
public class PassWordInput extends InputField {
    public final EditText passwordInput;
    private EditExpandFuncListener listener;

    public interface EditExpandFuncListener {
        void onEditChanged(boolean change);
    }

    public PassWordInput(Context context, AttributeSet attrs) {
        super(context, attrs, true);
        passwordInput = editText;
    }

    public void setEditExpandFuncListener(EditExpandFuncListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextEdited(String text) {
        if (listener != null) listener.onEditChanged(!text.isEmpty());
    }
}
