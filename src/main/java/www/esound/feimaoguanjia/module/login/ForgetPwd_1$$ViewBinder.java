/*
 * Connects the views of a ForgetPwd_1 layout to that fragment's fields and clears them again
 * later. bind creates a Binding, whose constructor looks up each required view by id in the source
 * and stores it on the target. unbind nulls those same fields and the binding's own target
 * reference, so a second unbind throws.
 */
package www.esound.feimaoguanjia.module.login;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.RegisterEditInputVisible;

public class ForgetPwd_1$$ViewBinder<T extends ForgetPwd_1> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    protected static class Binding<T extends ForgetPwd_1> implements Unbinder {
        protected T target;

        protected Binding(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required and typed: the Finder resolves the id against source and
            // casts the view to the given class, and the quoted field name identifies a view that
            // cannot be found.
            target.et_email = finder.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", RegisterEditInputVisible.class);
            target.btn_validatecode = finder.findRequiredViewAsType(source, R.id.btn_validatecode, "field 'btn_validatecode'", Button.class);
            target.tv_forgetpwd_error_tip = finder.findRequiredViewAsType(source, R.id.tv_forgetpwd_error_tip, "field 'tv_forgetpwd_error_tip'", TextView.class);
            target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
            // navigate_left is bound by the id btn_navigate_left as a plain View, so no cast is
            // applied.
            target.navigate_left = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'navigate_left'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind has already run once, and repeating it is treated as an
            // error rather than ignored.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.et_email = null;
                target.btn_validatecode = null;
                target.tv_forgetpwd_error_tip = null;
                target.navigate_title = null;
                target.navigate_left = null;

                this.target = null;
            }
        }
    }
}
