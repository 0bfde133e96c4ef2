/*
 * Abstract base for the app's text inputs. The constructor inflates a layout holding an EditText
 * and a CheckBox and applies the hint and inputType given in the layout XML. For password fields
 * it also forces a masked text type and wires the checkbox to reveal the text. The field registers
 * itself as the EditText's TextWatcher, so every edit reaches afterTextChanged. That method clears
 * any red error state set by showErrorState, then hands the text to the subclass's onTextEdited.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import www.esound.feimaoguanjia.R;

/**
 * Shared body of the app's text inputs: an EditText (hint and inputType from the layout's
 * android:hint / android:inputType) and, for passwords, a "Show" box that reveals the text.
 * showErrorState marks the field red until the next edit.
 */
public abstract class InputField extends LinearLayout implements TextWatcher {
    protected final EditText editText;
    private final CheckBox showBox;
    private final Drawable normalBackground;
    /**
     * Set by showErrorState; afterTextChanged uses it to reset the look only on the first edit
     * after an error.
     */
    private boolean errorShown = false;

    protected InputField(Context context, AttributeSet attrs, boolean password) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_input_field, this, true);
        editText = (EditText) findViewById(R.id.et_widget_input);
        showBox = (CheckBox) findViewById(R.id.cb_widget_input_show);
        // Sorted attribute ids, as obtainStyledAttributes requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        editText.setHint(a.getText(0));
        if (a.hasValue(1)) {
            editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        }
        a.recycle();
        // Captured before any error styling, so afterTextChanged can put the original background
        // back.
        normalBackground = getBackground();
        if (password) {
            // Applied after the layout's inputType, so a password field is masked whatever the XML
            // says.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showBox.setVisibility(View.VISIBLE);
            showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A null transformation shows the plain text; the selection call keeps the
                    // cursor at the end after the switch.
                    editText.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                }
            });
        }
        // From here on every text change, including setText calls from code, reaches
        // afterTextChanged and so the subclass's onTextEdited.
        editText.addTextChangedListener(this);
    }

    /** The typed text, never null. */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void showErrorState() {
        errorShown = true;
        setBackgroundResource(R.drawable.widget_input_error);
    }

    /** Called after each edit with the current text. */
    protected abstract void onTextEdited(String text);

    @Override
    public void afterTextChanged(Editable s) {
        // Restoring the background also removes any error message a caller put on the EditText.
        if (errorShown) {
            errorShown = false;
            setBackground(normalBackground);
            editText.setError(null);
        }
        onTextEdited(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
