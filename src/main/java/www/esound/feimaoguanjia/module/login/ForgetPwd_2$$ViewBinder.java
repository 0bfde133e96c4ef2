/*
 * Binds the seven view fields of ForgetPwd_2 to views in its inflated layout through ButterKnife's
 * Finder, and clears them again on unbind. bind hands off to createUnbinder, which builds a
 * ViewUnbinder. The ViewUnbinder constructor looks up every view at once and holds the target.
 * unbind nulls those fields and its own target reference, so the object can be used only once.
 */
package www.esound.feimaoguanjia.module.login;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.ForgetpwdVerifyCodeInput;

public class ForgetPwd_2$$ViewBinder<T extends ForgetPwd_2> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * A new ViewUnbinder is created on each call, so every bind gets its own lookups and its own
     * one-shot unbind.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends ForgetPwd_2> implements Unbinder {
        protected T target;

        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails if the id is missing or of the wrong type; the quoted
            // field name is what such a failure reports.
            target.tvEmailPhone = finder.findRequiredViewAsType(source, R.id.tv_email_phone, "field 'tvEmailPhone'", TextView.class);
            target.et_validcode = finder.findRequiredViewAsType(source, R.id.et_validcode, "field 'et_validcode'", ForgetpwdVerifyCodeInput.class);
            target.tv_forgetpwd_error_tip = finder.findRequiredViewAsType(source, R.id.tv_forgetpwd_error_tip, "field 'tv_forgetpwd_error_tip'", TextView.class);
            target.btn_verify_auth_code = finder.findRequiredViewAsType(source, R.id.btn_verify_auth_code, "field 'btn_verify_auth_code'", Button.class);
            target.btn_resend_activate_email = finder.findRequiredViewAsType(source, R.id.btn_resend_activate_email, "field 'btn_resend_activate_email'", Button.class);
            target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
            // navigate_left is declared as a plain View, so it is looked up without a type check.
            target.navigate_left = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'navigate_left'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran; a second call throws instead of silently
            // passing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.tvEmailPhone = null;
                target.et_validcode = null;
                target.tv_forgetpwd_error_tip = null;
                target.btn_verify_auth_code = null;
                target.btn_resend_activate_email = null;
                target.navigate_title = null;
                target.navigate_left = null;
                // Dropping the target reference also marks this unbinder as spent for the check
                // above.
                this.target = null;
            }
        }
    }
}
