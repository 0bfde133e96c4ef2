/*
 * Wires DeleteAccountActivity's views: it fills the activity's tv_delete_account_confirm1 field
 * and makes the confirm and back buttons call target.onClick. The constructor does the lookups and
 * listener setup, and the returned Unbinder reverses both. bind() and createUnbinder() only build
 * that Unbinder. The Unbinder keeps the button references so unbind() can detach their listeners.
 */
package www.esound.feimaoguanjia.module.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class DeleteAccountActivity$$ViewBinder<T extends DeleteAccountActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new DeleteAccountUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target plus the two clickable views, so unbind() can clear their listeners without
     * looking the views up again.
     */
    protected static class DeleteAccountUnbinder<T extends DeleteAccountActivity> implements Unbinder {
        protected T target;
        private View btn_delete_account_confirm;

        private View btn_navigate_left;

        protected DeleteAccountUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws if the layout lacks this id or the view is not a
            // TextView; the quoted description names the field in that error.
            target.tv_delete_account_confirm1 = finder.findRequiredViewAsType(source, R.id.tv_delete_account_confirm1, "field 'tv_delete_account_confirm1'", TextView.class);
          View view;
          view = finder.findRequiredView(source, R.id.btn_delete_account_confirm, "method 'onClick'");
            btn_delete_account_confirm = view;
            // DebouncingOnClickListener filters out rapid repeat taps before doClick runs, so a
            // double tap on confirm reaches onClick once.
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            btn_navigate_left = view;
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
            // target is set to null at the end of unbind(), so a second unbind() call stops here
            // with an exception.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tv_delete_account_confirm1 = null;

            // Detaching the listeners drops the anonymous classes that capture target, so the
            // buttons no longer hold the activity.
            btn_delete_account_confirm.setOnClickListener(null);
            btn_delete_account_confirm = null;
            btn_navigate_left.setOnClickListener(null);
            btn_navigate_left = null;

            this.target = null;
        }
    }
}
