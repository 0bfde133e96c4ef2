/*
 * Routes clicks on DeleteAccountConfirmActivity's continue, cancel and back buttons to
 * target.onClick. The activity gets no view fields from this binder. The constructor looks up each
 * required view and attaches a debouncing listener. The Unbinder keeps the three views so unbind()
 * can detach their listeners and release the target.
 */
package www.esound.feimaoguanjia.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class DeleteAccountConfirmActivity$$ViewBinder<T extends DeleteAccountConfirmActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new DeleteAccountConfirmUnbinder<>(target, finder, source);
    }

    /**
     * Keeps each clicked view in a private field because the activity has no field for them, and
     * unbind() still needs them.
     */
    protected static class DeleteAccountConfirmUnbinder<T extends DeleteAccountConfirmActivity> implements Unbinder {
        protected T target;
        private View btn_delete_account_continue;

        private View btn_delete_account_cancel;

        private View btn_navigate_left;

        protected DeleteAccountConfirmUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            View view;
            // findRequiredView throws if this id is missing from the layout; the "method
            // 'onClick'" text only labels that error.
            view = finder.findRequiredView(source, R.id.btn_delete_account_continue, "method 'onClick'");
            btn_delete_account_continue = view;
            // Debouncing drops rapid repeat taps, so one press of continue opens
            // DeleteAccountActivity once.
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          view = finder.findRequiredView(source, R.id.btn_delete_account_cancel, "method 'onClick'");
            btn_delete_account_cancel = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          // btn_navigate_left shares its id with the other account screens' back buttons; onClick
          // here switches on that same id.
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
            // A second unbind() fails here, because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Listeners are cleared before the references are dropped; reversing these two lines
            // would throw a NullPointerException.
            btn_delete_account_continue.setOnClickListener(null);
            btn_delete_account_continue = null;
            btn_delete_account_cancel.setOnClickListener(null);
            btn_delete_account_cancel = null;
            btn_navigate_left.setOnClickListener(null);
            btn_navigate_left = null;

            this.target = null;
        }
    }
}
