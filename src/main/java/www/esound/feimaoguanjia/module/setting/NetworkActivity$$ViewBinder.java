/*
 * Binds NetworkActivity's views for ButterKnife. bind creates an unbinder whose constructor looks
 * up each required view in source by id, casts it and stores it in the activity's fields, then
 * wires the left navigation button to the activity's onClick. unbind later clears those fields and
 * the listener, and may run only once per binding.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.TitleErrorTipText;

public class NetworkActivity$$ViewBinder<T extends NetworkActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen in the unbinder's constructor, so the returned object already holds
        // the bound target and the navigation view it must later release.
        return new NetworkActivityUnbinder<>(target, finder, source);
    }

    protected static class NetworkActivityUnbinder<T extends NetworkActivity> implements Unbinder {
        protected T target;
        /**
         * Kept so unbind can remove the click listener set on this view, since the activity holds
         * no field for it.
         */
        private View navigateLeftView;

        protected NetworkActivityUnbinder(final T target, Finder finder, Object source) {
             this.target =target;
            // Each lookup is required: the quoted text names the member in the error ButterKnife
            // raises when the id is absent from source.
            target.wifi_ssid = (TextView) finder.findRequiredViewAsType(source, R.id.wifi_ssid, "field 'wifi_ssid'", TextView.class);
            target.iv_lock = (ImageView) finder.findRequiredViewAsType(source, R.id.iv_lock, "field 'iv_lock'", ImageView.class);
            target.iv_curr_strong = (ImageView) finder.findRequiredViewAsType(source, R.id.iv_curr_strong, "field 'iv_curr_strong'", ImageView.class);
            target.lv_wifisetting = (ListView) finder.findRequiredViewAsType(source, R.id.lv_wifisetting, "field 'lv_wifisetting'", ListView.class);
            target.tv_title_error_tip = (TitleErrorTipText) finder.findRequiredViewAsType(source, R.id.tv_title_errortip, "field 'tv_title_error_tip'", TitleErrorTipText.class);
            target.tv_camera_setting_network_note = (TextView)finder.findRequiredViewAsType(source, R.id.tv_camera_setting_network_note, "field 'tv_camera_setting_network_note'", TextView.class);
            this.navigateLeftView = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            // DebouncingOnClickListener ignores a click that arrives right after one it has just
            // handled, so a rapid double tap on the back button calls target.onClick once.
            this.navigateLeftView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            NetworkActivity target = this.target;
            // target is set to null at the end of the first unbind, so a second call reaches this
            // branch and throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.wifi_ssid = null;
                target.iv_lock = null;
                target.iv_curr_strong = null;
                target.lv_wifisetting = null;
                target.tv_title_error_tip = null;
                target.tv_camera_setting_network_note = null;
                // The listener is removed before the view reference is dropped, so the button no
                // longer calls into the activity.
                this.navigateLeftView.setOnClickListener((View.OnClickListener) null);
                this.navigateLeftView = null;
                this.target = null;
            }
        }
    }
}
