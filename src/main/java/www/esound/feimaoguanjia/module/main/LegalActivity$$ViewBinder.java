/*
 * Wires LegalActivity's views. Two rows are both stored in activity fields and clickable. Three
 * other views, including the back button, are clickable only. Each clickable view calls
 * target.onClick through a debouncing listener. unbind() clears the activity fields first, then
 * every listener, then the target.
 */
package www.esound.feimaoguanjia.module.main;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class LegalActivity$$ViewBinder<T extends LegalActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new LegalUnbinder<>(target, finder, source);
    }

    /**
     * Keeps all five clickable views so unbind() can detach each listener; the activity itself
     * holds only two of them.
     */
    protected static class LegalUnbinder<T extends LegalActivity> implements Unbinder {
        protected T target;
        private View rl_mail_subs_desc;

        private View rl_terms_of_service_tittle;

        private View btn_navigate_left;

        private View rl_privacy_notices_tittle;

        private View rl_recurring_protocol;

        protected LegalUnbinder(T target, Finder finder, Object source) {
            this.target = target;
           View view;
            // The layout id ends in _tittle while the activity field is rl_recurring_protocol;
            // onClick switches on the id, not the field name.
            view = finder.findRequiredView(source, R.id.rl_recurring_protocol_tittle, "field 'rl_recurring_protocol' and method 'onClick'");
            // castView throws if the view found under this id is not a RelativeLayout.
            target.rl_recurring_protocol = (RelativeLayout) finder.castView(view, R.id.rl_recurring_protocol_tittle, "field 'rl_recurring_protocol'");
              rl_recurring_protocol = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Same pattern as above: the layout id rl_mail_subs_tittle feeds the field
            // rl_mail_subs_desc.
            view = finder.findRequiredView(source, R.id.rl_mail_subs_tittle, "field 'rl_mail_subs_desc' and method 'onClick'");
            target.rl_mail_subs_desc = (RelativeLayout) finder.castView(view, R.id.rl_mail_subs_tittle, "field 'rl_mail_subs_desc'");
              rl_mail_subs_desc = view;
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
          // Terms of service and privacy rows are only clicked, never read, so they get no
          // activity field.
          view = finder.findRequiredView(source, R.id.rl_terms_of_service_tittle, "method 'onClick'");
            rl_terms_of_service_tittle = view;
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
          view = finder.findRequiredView(source, R.id.rl_privacy_notices_tittle, "method 'onClick'");
            rl_privacy_notices_tittle = view;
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
            // target is cleared at the end, so calling unbind() twice throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Activity fields are nulled before listeners are removed; the private copies keep the
            // views reachable until their own lines run.
            target.rl_recurring_protocol = null;
            target.rl_mail_subs_desc = null;
            rl_recurring_protocol.setOnClickListener(null);
            rl_recurring_protocol = null;
            rl_mail_subs_desc.setOnClickListener(null);
            rl_mail_subs_desc = null;
            rl_terms_of_service_tittle.setOnClickListener(null);
            rl_terms_of_service_tittle = null;
            btn_navigate_left.setOnClickListener(null);
            btn_navigate_left = null;
            rl_privacy_notices_tittle.setOnClickListener(null);
            rl_privacy_notices_tittle = null;
            this.target = null;
        }
    }
}
