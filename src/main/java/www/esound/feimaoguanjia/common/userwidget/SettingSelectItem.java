/*
 * Inflates its row layout into itself and copies the title from the android:text attribute once,
 * at construction. It keeps the value view so setItemValue can later change only the right-hand
 * text.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;

/**
 * A settings row: the title (the layout's android:text), the current value on the right and an
 * arrow.
 */
public class SettingSelectItem extends LinearLayout {
    private final TextView valueView;

    public SettingSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_setting_select_item, this, true);
        // The attribute array lists only android.R.attr.text, so index 0 below is that attribute,
        // and getText gives null when the layout does not set it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.tv_setting_item_title)).setText(a.getText(0));
        a.recycle();
        valueView = (TextView) findViewById(R.id.tv_setting_item_value);
    }

    public void setItemValue(String value) {
        valueView.setText(value);
    }
}
