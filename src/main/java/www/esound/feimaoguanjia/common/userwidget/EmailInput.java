/*
 * The login account field: an unmasked LoginInputField that exposes its shared EditText under the
 * name emailInput.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The login account field. */
public class EmailInput extends LoginInputField {
    public final EditText emailInput;

    public EmailInput(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        emailInput = editText;
    }
}
