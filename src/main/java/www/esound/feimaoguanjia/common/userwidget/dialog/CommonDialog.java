/*
 * The Builder collects the layout, window size, cancelable flag, and per-view texts and checked
 * states. create() builds the dialog, sets its content and then applies these values in that
 * order. Because the content is set in create, setOnViewClickListener works only on a created
 * dialog and only for ids in that layout.
 */
package www.esound.feimaoguanjia.common.userwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;

/**
 * A dialog built from a layout. The content, size, texts and checked states are applied in
 * create(), so callers can find the dialog's views before show().
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context) {
        // Every dialog uses the app's myDialog style. The private constructor means dialogs are
        // made only through the Builder.
        super(context, R.style.myDialog);
    }

    /** Sets the click listener of the child view with this id. */
    public void setOnViewClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        /**
         * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so by default the window wraps its content in
         * both directions.
         */
        private int width = -2;
        private int height = -2;
        private boolean cancelable = true;
        /**
         * Keyed by view id, so setting the same id twice keeps only the last value.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();
        private final SparseBooleanArray checks = new SparseBooleanArray();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setSize(int widthPx, int heightPx) {
            this.width = widthPx;
            this.height = heightPx;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setChecked(int viewId, boolean checked) {
            checks.put(viewId, checked);
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            // setContentView must have been called on the Builder, because the lookups below
            // search this layout.
            dialog.setContentView(layoutRes);
            dialog.setCancelable(cancelable);
            // Sizing the window after its content is set decides the dialog's size; setSize(600,
            // -2) gives 600 px wide and wrap-content high.
            dialog.getWindow().setLayout(width, height);
            // Each text id must name a TextView, or a subclass of it, in the layout; an id that is
            // not found gives null here.
            for (int i = 0; i < texts.size(); i++) {
                ((TextView) dialog.findViewById(texts.keyAt(i))).setText(texts.valueAt(i));
            }
            // Each checked id must name a view that implements Checkable, such as a CheckBox, or
            // the cast fails.
            for (int i = 0; i < checks.size(); i++) {
                ((Checkable) dialog.findViewById(checks.keyAt(i))).setChecked(checks.valueAt(i));
            }
            return dialog;
        }
    }
}
