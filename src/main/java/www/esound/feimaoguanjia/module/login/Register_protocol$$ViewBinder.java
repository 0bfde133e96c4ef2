/*
 * Binds the user-agreement screen's web view, title and two navigation views onto
 * Register_protocol's fields, and clears them again on unbind. No click listeners are attached
 * here, so ProtocolUnbinder holds only the target; the activity wires navigate_left itself. unbind
 * throws if the bindings were already cleared.
 */
package www.esound.feimaoguanjia.module.login;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

/**
 * 用户协议
 */

public class Register_protocol$$ViewBinder<T extends Register_protocol> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T register_protocol, Object source) {
        return new ProtocolUnbinder<>(register_protocol, finder, source);
    }

    protected static class ProtocolUnbinder<T extends Register_protocol> implements Unbinder {
        protected T target;

        protected ProtocolUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws if the id is missing or the view has another type, so
            // all four views must exist in the layout the activity sets.
            target.wv_protocol = finder.findRequiredViewAsType(source, R.id.wv_protocol, "field 'wv_protocol'", WebView.class);
            target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
            target.navigate_left = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'navigate_left'");
            target.navigate_right = finder.findRequiredView(source, R.id.btn_navigate_right, "field 'navigate_right'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.wv_protocol = null;
            target.navigate_title = null;
            target.navigate_left = null;
            target.navigate_right = null;

            this.target = null;
        }
    }
}
