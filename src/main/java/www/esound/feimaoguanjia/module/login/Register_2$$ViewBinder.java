/*
 * Looks up every view that the second registration page needs from its inflated layout and stores
 * each one in the matching field of the target fragment. It also wires the five clickable views to
 * the fragment's onViewClicked. bind delegates to createUnbinder, and the Register2Unbinder it
 * returns does the lookups in its constructor and undoes them later. The unbinder keeps its own
 * references to the clickable views so that unbind can detach their listeners after the target's
 * fields are cleared. unbind may run only once per binding.
 */
package www.esound.feimaoguanjia.module.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.ForgetpwdVerifyCodeInput;

/**
 * 注册第二步页面的视图绑定
 */

public class Register_2$$ViewBinder<T extends Register_2> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Delegating to createUnbinder keeps one entry point while letting a subclass return a
        // different unbinder.
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new Register2Unbinder<>(target, finder, source);
    }

    /**
     * Holds the target and the five views that carry click listeners; a null target marks the
     * bindings as already released.
     */
    protected static class Register2Unbinder<T extends Register_2> implements Unbinder {
        protected T target;
        private View returnLoginView;
        private View resendRegisterView;
        private View navigateLeftView;
        private View verifyCodeView;
        private View resendActivateView;

        protected Register2Unbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Reused for each clickable view: it is fetched with findRequiredView, cast to the
            // field's type, then kept in a field of this unbinder so that unbind can reach it.
            View view;
            //返回登录
            view = finder.findRequiredView(source, R.id.btn_register_return_login, "field 'btn_register_return_login' and method 'onViewClicked'");
            target.btn_register_return_login = finder.castView(view, R.id.btn_register_return_login, "field 'btn_register_return_login'");
            this.returnLoginView = view;
            // ButterKnife's DebouncingOnClickListener ignores a click that follows another too
            // closely, so a quick double tap does not run the handler twice. All clickable views
            // route to the same onViewClicked, which tells them apart by view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p_0) {
                    target.onViewClicked(p_0);
                }
            });

            //邮箱注册重新发送
            view = finder.findRequiredView(source, R.id.btn_resend_regitser_activate_email, "field 'btn_resend_regitser_activate_email' and method 'onViewClicked'");
            target.btn_resend_regitser_activate_email = finder.castView(view, R.id.btn_resend_regitser_activate_email, "field 'btn_resend_regitser_activate_email'");
            this.resendRegisterView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p_0) {
                    target.onViewClicked(p_0);
                }
            });

            // Views without listeners are found and cast in one step, because nothing has to be
            // detached from them later.
            target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);

            //返回
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'navigate_left' and method 'onViewClicked'");
            // navigate_left is kept as a plain View, so no castView is needed; it is bound to the
            // id btn_navigate_left.
            target.navigate_left = view;
            this.navigateLeftView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p_0) {
                    target.onViewClicked(p_0);
                }
            });

            target.et_validcode = finder.findRequiredViewAsType(source, R.id.et_validcode, "field 'et_validcode'", ForgetpwdVerifyCodeInput.class);

            // The field tv_register2_error_tip is bound to the view with id
            // tv_forgetpwd_error_tip. The layout must contain that id, or findRequiredViewAsType
            // throws.
            target.tv_register2_error_tip = finder.findRequiredViewAsType(source, R.id.tv_forgetpwd_error_tip, "field 'tv_register2_error_tip'", TextView.class);


            view = finder.findRequiredView(source, R.id.btn_verify_auth_code, "field 'btn_verify_auth_code' and method 'onViewClicked'");
            target.btn_verify_auth_code = finder.castView(view, R.id.btn_verify_auth_code, "field 'btn_verify_auth_code'");
            this.verifyCodeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p_0) {
                    target.onViewClicked(p_0);
                }
            });


            view = finder.findRequiredView(source, R.id.btn_resend_activate_email, "field 'btn_resend_activate_email' and method 'onViewClicked'");
            target.btn_resend_activate_email = finder.castView(view, R.id.btn_resend_activate_email, "field 'btn_resend_activate_email'");
            this.resendActivateView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p_0) {
                    target.onViewClicked(p_0);
                }
            });

            // register2 and register1 are the two alternative panels that the fragment shows or
            // hides depending on whether the account name is an email address.
            target.register2 = finder.findRequiredViewAsType(source, R.id.register2, "field 'register2'", LinearLayout.class);
            target.register1 = finder.findRequiredViewAsType(source, R.id.register1, "field 'register1'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is set to null at the end of the first unbind, so a second call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.btn_register_return_login = null;
            target.btn_resend_regitser_activate_email = null;
            target.navigate_title = null;
            target.navigate_left = null;
            target.et_validcode = null;
            target.tv_register2_error_tip = null;
            target.btn_verify_auth_code = null;
            target.btn_resend_activate_email = null;
            target.register2 = null;
            target.register1 = null;

            // Listeners are removed before the references are dropped, so the views no longer hold
            // the anonymous listeners, each of which captures the target.
            this.returnLoginView.setOnClickListener(null);
            this.returnLoginView = null;
            this.resendRegisterView.setOnClickListener(null);
            this.resendRegisterView = null;
            this.navigateLeftView.setOnClickListener(null);
            this.navigateLeftView = null;
            this.verifyCodeView.setOnClickListener(null);
            this.verifyCodeView = null;
            this.resendActivateView.setOnClickListener(null);
            this.resendActivateView = null;

            this.target = null;
        }
    }
}
