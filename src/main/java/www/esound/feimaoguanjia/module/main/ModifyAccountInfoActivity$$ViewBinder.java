/*
 * Wires ModifyAccountInfoActivity's views. Four activity fields are filled. tv_account_email and
 * email_or_phone are display-only, and rl_my_family and tv_delete_account are both stored and
 * clickable. Four other views, including back, modify account, change password and legal, are
 * clickable only. Every clickable view calls target.onClick through a debouncing listener.
 * unbind() nulls the activity fields, removes all six listeners and releases the target.
 */
package www.esound.feimaoguanjia.module.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class ModifyAccountInfoActivity$$ViewBinder<T extends ModifyAccountInfoActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ModifyAccountInfoUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the six clickable views, so unbind() can detach listeners even from views the activity
     * holds no field for.
     */
    protected static class ModifyAccountInfoUnbinder<T extends ModifyAccountInfoActivity> implements Unbinder {
        protected T target;
        private View rl_my_family;

        private View tv_delete_account;

        private View btn_navigate_left;

        private View ly_modify_account;

        private View ly_change_password;

        private View ly_legal;

        protected ModifyAccountInfoUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // A display-only field gets its value without a listener; findRequiredViewAsType
            // throws if the view is absent or not a TextView.
            target.tv_account_email = finder.findRequiredViewAsType(source, R.id.tv_account_email, "field 'tv_account_email'", TextView.class);
          View view;
            // One lookup serves both the activity field and the listener; the description text
            // names both uses for the error message.
            view = finder.findRequiredView(source, R.id.rl_my_family, "field 'rl_my_family' and method 'onClick'");
            target.rl_my_family = (RelativeLayout) finder.castView(view, R.id.rl_my_family, "field 'rl_my_family'");
              rl_my_family = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // tv_delete_account is bound and clickable even though the activity sets it to GONE on
            // load.
            view = finder.findRequiredView(source, R.id.tv_delete_account, "field 'tv_delete_account' and method 'onClick'");
            target.tv_delete_account = (TextView) finder.castView(view, R.id.tv_delete_account, "field 'tv_delete_account'");
              tv_delete_account = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Label that loadAccountInfo() switches between the phone and email strings.
            target.email_or_phone = finder.findRequiredViewAsType(source, R.id.email_or_phone, "field 'email_or_phone'", TextView.class);
          // From here on the views only route clicks; the activity has no fields for them.
          view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            btn_navigate_left = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          view = finder.findRequiredView(source, R.id.ly_modify_account, "method 'onClick'");
            ly_modify_account = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          view = finder.findRequiredView(source, R.id.ly_change_password, "method 'onClick'");
            ly_change_password = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          // The legal row leads to LegalActivity through the ly_legal case in onClick.
          view = finder.findRequiredView(source, R.id.ly_legal, "method 'onClick'");
            ly_legal = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

    @Override
    public void unbind() {
            T target = this.target;
            // After one unbind() the target is null, so a repeat call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // All four activity fields are cleared first, while the private view fields still hold
            // the clickable views for the lines below.
            target.tv_account_email = null;
            target.rl_my_family = null;
            target.tv_delete_account = null;
            target.email_or_phone = null;

            // Each listener is cleared before its reference is dropped; swapping a pair would
            // dereference null.
            rl_my_family.setOnClickListener(null);
            rl_my_family = null;
            tv_delete_account.setOnClickListener(null);
            tv_delete_account = null;
            btn_navigate_left.setOnClickListener(null);
            btn_navigate_left = null;
            ly_modify_account.setOnClickListener(null);
            ly_modify_account = null;
            ly_change_password.setOnClickListener(null);
            ly_change_password = null;
            ly_legal.setOnClickListener(null);
            ly_legal = null;

            this.target = null;
        }
    }
}
