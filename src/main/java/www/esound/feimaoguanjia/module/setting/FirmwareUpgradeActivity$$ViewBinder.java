/*
 * Connects FirmwareUpgradeActivity's view fields and click handling to its inflated layout through
 * ButterKnife. bind hands off to createUnbinder, whose ViewUnbinder constructor looks up every
 * view by id in the source, stores each one on the target activity and wires three buttons to the
 * activity's onClick. The returned Unbinder later undoes all of this in unbind, which may run only
 * once per binding.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.ProgressUpgrade;

/**
 * ButterKnife calls bind with a Finder that knows how to search the given source object for views
 * by id.
 */
public class FirmwareUpgradeActivity$$ViewBinder<T extends FirmwareUpgradeActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * Being public and non-final, this can be overridden to return a different Unbinder; all view
     * lookups happen right away in the ViewUnbinder constructor.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    /**
     * target also serves as the bound flag: unbind clears it last and refuses to run when it is
     * already null.
     */
    protected static class ViewUnbinder<T extends FirmwareUpgradeActivity> implements Unbinder {
        protected T target;

        /**
         * These three references are kept only so unbind can remove the click listeners; the
         * navigate-left and retry buttons have no field on the activity, so nothing else holds
         * them.
         */
        private View btnUpgradeView;

        private View btnNavigateLeftView;

        private View btnRetryView;

        /**
         * Each findRequired call throws an exception that names the quoted field or method when
         * the id is absent from the layout, so binding stops at the first missing view instead of
         * leaving a null field.
         */
        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.tv_nosupport_current_version = finder.findRequiredViewAsType(source, R.id.tv_nosupport_current_version, "field 'tv_nosupport_current_version'", TextView.class);
            target.tv_latest_current_version = finder.findRequiredViewAsType(source, R.id.tv_latest_current_version, "field 'tv_latest_current_version'", TextView.class);
            target.tv_getfirmwaresucc_new_version = finder.findRequiredViewAsType(source, R.id.tv_getfirmwaresucc_new_version, "field 'tv_getfirmwaresucc_new_version'", TextView.class);
            target.tv_getfirmwaresucc_current_version = finder.findRequiredViewAsType(source, R.id.tv_getfirmwaresucc_current_version, "field 'tv_getfirmwaresucc_current_version'", TextView.class);
            target.tv_whats_new = finder.findRequiredViewAsType(source, R.id.tv_whats_new, "field 'tv_whats_new'", TextView.class);
            // The typed lookup also casts, so the view with this id must be a ProgressUpgrade.
            target.progress_upgrade = finder.findRequiredViewAsType(source, R.id.progress_upgrade, "field 'progress_upgrade'", ProgressUpgrade.class);
            target.tv_progress_tip = finder.findRequiredViewAsType(source, R.id.tv_progress_tip, "field 'tv_progress_tip'", TextView.class);
            target.ll_nosupport = finder.findRequiredView(source, R.id.ll_nosupport, "field 'll_nosupport'");
            target.ll_latestfirmware = finder.findRequiredView(source, R.id.ll_latestfirmware, "field 'll_latestfirmware'");
            target.ll_getfirmwaresucc = finder.findRequiredView(source, R.id.ll_getfirmwaresucc, "field 'll_getfirmwaresucc'");
            target.ll_upgradesucc = finder.findRequiredView(source, R.id.ll_upgradesucc, "field 'll_upgradesucc'");
            target.ll_upgradefail = finder.findRequiredView(source, R.id.ll_upgradefail, "field 'll_upgradefail'");
            target.ll_upgrade_progress = finder.findRequiredView(source, R.id.ll_upgrade_progress, "field 'll_upgrade_progress'");
            View view = finder.findRequiredView(source, R.id.btn_upgrade, "field 'btn_upgrade' and method 'onClick'");
            target.btn_upgrade = view;
            btnUpgradeView = view;
            // All three listeners forward to the same target.onClick, which tells the buttons
            // apart by view id; the debouncing base class drops a repeat click that arrives before
            // the first one has been handled.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.tv_firmware_note = finder.findRequiredViewAsType(source, R.id.tv_firmware_note, "field 'tv_firmware_note'", TextView.class);
            target.tv_not_support_a_plat_note = finder.findRequiredViewAsType(source, R.id.tv_not_support_a_plat_note, "field 'tv_not_support_a_plat_note'", TextView.class);
            // Only the click is wired here; the activity gets no field for this view.
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            btnNavigateLeftView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_retry, "method 'onClick'");
            btnRetryView = view;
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
            // A second unbind lands here and throws, because the first call set target to null at
            // the end.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // Clearing the activity's fields lets the views be collected with the layout even if
            // the activity object outlives it.
            target.tv_nosupport_current_version = null;
            target.tv_latest_current_version = null;
            target.tv_getfirmwaresucc_new_version = null;
            target.tv_getfirmwaresucc_current_version = null;
            target.tv_whats_new = null;
            target.progress_upgrade = null;
            target.tv_progress_tip = null;
            target.ll_nosupport = null;
            target.ll_latestfirmware = null;
            target.ll_getfirmwaresucc = null;
            target.ll_upgradesucc = null;
            target.ll_upgradefail = null;
            target.ll_upgrade_progress = null;
            target.btn_upgrade = null;
            target.tv_firmware_note = null;
            target.tv_not_support_a_plat_note = null;

            // Each anonymous listener captures target, so removing it breaks the link from the
            // view back to the activity.
            btnUpgradeView.setOnClickListener(null);
            btnUpgradeView = null;
            btnNavigateLeftView.setOnClickListener(null);
            btnNavigateLeftView = null;
            btnRetryView.setOnClickListener(null);
            btnRetryView = null;

            // This is set last, so the null check above marks the binding as cleared only after
            // every step has run.
            this.target = null;
        }
    }
}
