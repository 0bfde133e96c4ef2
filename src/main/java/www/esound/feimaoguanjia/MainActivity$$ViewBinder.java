/*
 * Binds the main screen's views and click handlers for a MainActivity instance and undoes that
 * binding later. bind delegates to createUnbinder, whose MainActivityUnbinder constructor does all
 * the work: it looks each view up by resource id, casts it, stores it in a field of the activity,
 * and routes clicks on six views to the activity's single onClick. The unbinder keeps its own
 * references to the clickable views so that unbind can detach their listeners. It then nulls both
 * those references and the activity's fields. unbind may run only once per binding.
 */
package www.esound.feimaoguanjia;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.module.login.SettingSlideMenuView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * Kept separate from bind so that a subclass can return its own unbinder type while bind stays
     * unchanged.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new MainActivityUnbinder(target, finder, source);
    }

    /**
     * Holds the bound target plus each view that got a click listener; these are the views unbind
     * must detach.
     */
    protected static class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
        /**
         * Each of these six fields is set in the constructor and nulled in unbind, so they are
         * non-null only while the binding is live.
         */
        private View customerServiceView;
        private View helpInfoView;
        private View leftClickView;
        private View myFamilyView;
        private View navigateAddView;
        protected T target;
        private View slideMenuView;

        /**
         * Views are looked up in a fixed order, and a required view that is missing makes the
         * Finder throw. The quoted description names the field or method that needed it, so the
         * error points at the failing binding.
         */
        protected MainActivityUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.img_slide_left_reddot = (ImageView) finder.findRequiredViewAsType(source, R.id.img_slide_left_reddot, "field 'img_slide_left_reddot'", ImageView.class);
            // One lookup serves both the field and the click handler, so castView is used instead
            // of a second typed lookup.
            View view = finder.findRequiredView(source, R.id.im_navigate_rightadd, "field 'im_navigate_rightadd' and method 'onClick'");
            target.im_navigate_rightadd = (ImageView) finder.castView(view, R.id.im_navigate_rightadd, "field 'im_navigate_rightadd'");
            this.navigateAddView = view;
            // DebouncingOnClickListener collapses rapid repeat taps into one doClick. Every bound
            // click, on all six views, funnels into the activity's onClick, which switches on the
            // view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.drawer = (DrawerLayout) finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
            view = finder.findRequiredView(source, R.id.slide_menu, "field 'slide_menu' and method 'onClick'");
            target.slide_menu = (SettingSlideMenuView) finder.castView(view, R.id.slide_menu, "field 'slide_menu'");
            this.slideMenuView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.tv_nickname = (TextView) finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
            target.tv_account_name = (TextView) finder.findRequiredViewAsType(source, R.id.tv_account_name, "field 'tv_account_name'", TextView.class);
            target.toolbar = (Toolbar) finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            // This view and the three below get only a click handler, no field on the activity, so
            // the unbinder's own reference is the only handle unbind has on them.
            this.leftClickView = finder.findRequiredView(source, R.id.view_leftclick_large, "method 'onClick'");
            this.leftClickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            this.myFamilyView = finder.findRequiredView(source, R.id.ly_my_family, "method 'onClick'");
            this.myFamilyView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            this.customerServiceView = finder.findRequiredView(source, R.id.ly_customer_service, "method 'onClick'");
            this.customerServiceView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            this.helpInfoView = finder.findRequiredView(source, R.id.ly_help_info, "method 'onClick'");
            this.helpInfoView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        /**
         * Clears the activity's view fields and detaches every listener the constructor installed,
         * so the views no longer reference the activity through the anonymous listeners.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // target is nulled at the end of unbind, so a second unbind call fails here instead of
            // dereferencing the already-nulled view fields.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.img_slide_left_reddot = null;
            target.im_navigate_rightadd = null;
            target.drawer = null;
            target.slide_menu = null;
            target.tv_nickname = null;
            target.tv_account_name = null;
            target.toolbar = null;
            // Each listener is removed before its reference is dropped; reversing the order would
            // throw NullPointerException.
            this.navigateAddView.setOnClickListener(null);
            this.navigateAddView = null;
            this.slideMenuView.setOnClickListener(null);
            this.slideMenuView = null;
            this.leftClickView.setOnClickListener(null);
            this.leftClickView = null;
            this.myFamilyView.setOnClickListener(null);
            this.myFamilyView = null;
            this.customerServiceView.setOnClickListener(null);
            this.customerServiceView = null;
            this.helpInfoView.setOnClickListener(null);
            this.helpInfoView = null;
            this.target = null;
        }
    }
}
