/*
 * Binds the security settings screen's five CommonEditInputVisible inputs to the activity's fields
 * and sends back and submit clicks to its onClick. bind returns a new Binding. Its constructor
 * finds and casts each input by id, then sets debouncing listeners on the two buttons and keeps
 * those button views. unbind clears the fields, detaches both listeners and drops the target. It
 * can run only once per Binding, and a second call throws IllegalStateException.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.CommonEditInputVisible;

public class SecuritySettingActivity$$ViewBinder<T extends www.esound.feimaoguanjia.module.setting.SecuritySettingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<T>(target, finder, source);
    }

    protected static class Binding<T extends www.esound.feimaoguanjia.module.setting.SecuritySettingActivity> implements Unbinder {
        protected T target;

        /**
         * The target has no fields for the two buttons, so they are held only so unbind can detach
         * their listeners.
         */
        private View viewNavigateLeft;

        private View viewSubmit;

        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredViewAsType also casts. A view of another class under the id fails at
            // bind time with a message naming the field.
            target.et_camera_username = finder.findRequiredViewAsType(source, R.id.et_camera_username, "field 'et_camera_username'", CommonEditInputVisible.class);
            target.et_camera_password = finder.findRequiredViewAsType(source, R.id.et_camera_password, "field 'et_camera_password'", CommonEditInputVisible.class);
            target.et_camera_username_new = finder.findRequiredViewAsType(source, R.id.et_camera_username_new, "field 'et_camera_username_new'", CommonEditInputVisible.class);
            target.et_camera_password_new1 = finder.findRequiredViewAsType(source, R.id.et_camera_password_new1, "field 'et_camera_password_new1'", CommonEditInputVisible.class);
            target.et_camera_password_new2 = finder.findRequiredViewAsType(source, R.id.et_camera_password_new2, "field 'et_camera_password_new2'", CommonEditInputVisible.class);
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            viewNavigateLeft = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Submit goes to the same onClick as back. Debouncing limits taps within one frame to
            // a single call, and so to a single submission.
            view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
            viewSubmit = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // This check makes a repeated unbind throw before it reaches the already-nulled button
            // views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.et_camera_username = null;
            target.et_camera_password = null;
            target.et_camera_username_new = null;
            target.et_camera_password_new1 = null;
            target.et_camera_password_new2 = null;

            // Detaching the listeners drops the references that the anonymous listener classes
            // keep to target.
            viewNavigateLeft.setOnClickListener(null);
            viewNavigateLeft = null;
            viewSubmit.setOnClickListener(null);
            viewSubmit = null;

            this.target = null;
        }
    }
}
