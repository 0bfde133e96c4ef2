package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The login account field. The listener hears after each edit whether the field holds text. */
public class EmailInput extends InputField {
    public final EditText emailInput;
    private EditExpandFuncListener listener;

    public interface EditExpandFuncListener {
        void onEditChanged(boolean change);
    }

    public EmailInput(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        emailInput = editText;
    }

    public void setEditExpandFuncListener(EditExpandFuncListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextEdited(String text) {
        if (listener != null) listener.onEditChanged(!text.isEmpty());
    }
}
