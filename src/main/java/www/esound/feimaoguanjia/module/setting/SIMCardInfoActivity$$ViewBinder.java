/*
 * Binds the SIM card info screen's views to fields of the activity, wires its back and refresh
 * buttons to the activity's onClick, and undoes all of this on unbind. bind creates a Binding. Its
 * constructor looks up each id in source, stores the view in the target's field, and sets a
 * debouncing click listener on the two buttons. It keeps those two button views so that unbind can
 * remove their listeners. An unbind is single-use: it clears fields, listeners and its own target,
 * and a second call throws IllegalStateException.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class SIMCardInfoActivity$$ViewBinder<T extends www.esound.feimaoguanjia.module.setting.SIMCardInfoActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call returns a fresh Binding, so every bind has its own Unbinder state.
        return new Binding<T>(target, finder, source);
    }

    protected static class Binding<T extends www.esound.feimaoguanjia.module.setting.SIMCardInfoActivity> implements Unbinder {
        protected T target;

        /**
         * The target has no field for the back button, so it is kept here only so unbind can
         * remove its listener.
         */
        private View viewNavigateLeft;

        private View viewNavigateRefresh;

        /**
         * The layout holding these ids must already be set on source. ButterKnife's findRequired
         * calls throw when an id is absent, and the quoted description names the field or method
         * in that error.
         */
        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
            // Bound as a plain View with no cast, since the activity only hides it.
            target.btn_navigate_right = finder.findRequiredView(source, R.id.btn_navigate_right, "field 'btn_navigate_right'");
            target.tv_sim_card_status = finder.findRequiredViewAsType(source, R.id.tv_sim_card_status, "field 'tv_sim_card_status'", TextView.class);
            target.tv_sim_card_operator_type = finder.findRequiredViewAsType(source, R.id.tv_sim_card_operator_type, "field 'tv_sim_card_operator_type'", TextView.class);
            target.iv_sim_signal_level = finder.findRequiredViewAsType(source, R.id.iv_sim_signal_level, "field 'iv_sim_signal_level'", ImageView.class);
            target.tv_sim_card_imei = finder.findRequiredViewAsType(source, R.id.tv_sim_card_imei, "field 'tv_sim_card_imei'", TextView.class);
            target.tv_sim_card_iccid = finder.findRequiredViewAsType(source, R.id.tv_sim_card_iccid, "field 'tv_sim_card_iccid'", TextView.class);
            target.tv_sim_card_imsi = finder.findRequiredViewAsType(source, R.id.tv_sim_card_imsi, "field 'tv_sim_card_imsi'", TextView.class);
            target.tv_sim_signal_type = finder.findRequiredViewAsType(source, R.id.tv_sim_signal_type, "field 'tv_sim_signal_type'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            viewNavigateLeft = view;
            // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
            // itself on the next frame, so a fast double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Both buttons call the same target.onClick, which tells them apart by view
                    // id.
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_navigate_refresh, "method 'onClick'");
            viewNavigateRefresh = view;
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
            // This guard makes a second unbind fail with a clear message instead of a
            // NullPointerException on the already-cleared button views below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.navigate_title = null;
            target.btn_navigate_right = null;
            target.tv_sim_card_status = null;
            target.tv_sim_card_operator_type = null;
            target.iv_sim_signal_level = null;
            target.tv_sim_card_imei = null;
            target.tv_sim_card_iccid = null;
            target.tv_sim_card_imsi = null;
            target.tv_sim_signal_type = null;

            // The listeners are removed because the anonymous listeners hold a reference to
            // target.
            viewNavigateLeft.setOnClickListener(null);
            viewNavigateLeft = null;
            viewNavigateRefresh.setOnClickListener(null);
            viewNavigateRefresh = null;

            this.target = null;
        }
    }
}
