/*
 * Wires the registration fragment's view fields to the views of its inflated layout for
 * ButterKnife. bind hands the work to a ViewBinding object. Its constructor looks up each view id
 * in the source and stores the cast view in the matching field of the target. unbind later clears
 * those same fields. The binding keeps the target reference so that unbind knows what to clear,
 * and a second unbind is rejected.
 */
package www.esound.feimaoguanjia.module.login;

import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.PasswordEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.RegisterEditInputVisible;

public class Register_1$$ViewBinder<T extends Register_1> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Returns the binding itself as the Unbinder, so the caller must keep it and call unbind
        // when the views are torn down.
        return new ViewBinding<>(target, finder, source);
    }

    protected static class ViewBinding<T extends Register_1> implements Unbinder {
        /**
         * Non-null from construction until unbind; null means the bindings were already cleared.
         */
        protected T target;

        protected ViewBinding(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required: ButterKnife throws if the id is missing from the source or
            // the view has a different type, and the description string names the field in that
            // error. The layout must therefore contain all thirteen views.
            target.et_email = finder.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", RegisterEditInputVisible.class);
            target.et_pwd1 = finder.findRequiredViewAsType(source, R.id.et_pwd1, "field 'et_pwd1'", PasswordEditInputVisible.class);
            target.tv_register_error_tip = finder.findRequiredViewAsType(source, R.id.tv_register_error_tip, "field 'tv_register_error_tip'", TextView.class);
            target.chk_agree = finder.findRequiredViewAsType(source, R.id.chk_agree, "field 'chk_agree'", CheckedTextView.class);
            target.btn_protocol = finder.findRequiredViewAsType(source, R.id.btn_protocol, "field 'btn_protocol'", Button.class);
            target.btn_protocol_new = finder.findRequiredViewAsType(source, R.id.btn_protocol_new, "field 'btn_protocol_new'", Button.class);
            target.btn_validate = finder.findRequiredViewAsType(source, R.id.btn_validate, "field 'btn_validate'", Button.class);
            target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
            // Looked up without a cast because the target field is declared as a plain View.
            target.navigate_left = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'navigate_left'");
            target.ll_subscribe_email = finder.findRequiredViewAsType(source, R.id.ll_subscribe_email, "field 'll_subscribe_email'", LinearLayout.class);
            target.chk_subscribe_email_agree = finder.findRequiredViewAsType(source, R.id.chk_subscribe_email_agree, "field 'chk_subscribe_email_agree'", CheckedTextView.class);
            target.btn_zendevo_email = finder.findRequiredViewAsType(source, R.id.btn_zendevo_email, "field 'btn_zendevo_email'", Button.class);
            target.btn_privacy_notices = finder.findRequiredViewAsType(source, R.id.btn_privacy_notices, "field 'btn_privacy_notices'", Button.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Without this guard a second call would quietly do nothing; this way it fails loudly.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.et_email = null;
            target.et_pwd1 = null;
            target.tv_register_error_tip = null;
            target.chk_agree = null;
            target.btn_protocol = null;
            target.btn_protocol_new = null;
            target.btn_validate = null;
            target.navigate_title = null;
            target.navigate_left = null;
            target.ll_subscribe_email = null;
            target.chk_subscribe_email_agree = null;
            target.btn_zendevo_email = null;
            target.btn_privacy_notices = null;

            // Dropping the reference releases the fragment and arms the guard above for any later
            // call.
            this.target = null;
        }
    }
}
