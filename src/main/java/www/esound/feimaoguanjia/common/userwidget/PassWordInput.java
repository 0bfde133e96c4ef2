/*
 * The login password field: a masked LoginInputField with a show box, exposing its shared EditText
 * as passwordInput.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The login password field. */
public class PassWordInput extends LoginInputField {
    public final EditText passwordInput;

    public PassWordInput(Context context, AttributeSet attrs) {
        super(context, attrs, true);
        passwordInput = editText;
    }
}
