package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;

/** A plain settings input (the layout's android:inputType picks text or password). */
public class CommonEditInputVisible extends InputField {

    public CommonEditInputVisible(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    /** Marks the field red; a non-zero string is shown as the field's error message. */
    public void setInputErrorEditStyle(int strRes) {
        showErrorState();
        if (strRes != 0) {
            editText.setError(getContext().getString(strRes));
        }
    }

    @Override
    protected void onTextEdited(String text) {
    }
}
