/*
 * Binds the fragment's three annotated views from a layout source and clears them again. bind
 * casts the target and hands it to createBinding. The FragmentBinding constructor looks up each id
 * through the Finder as a required view of the stated type and assigns it to the matching field.
 * unbind nulls those fields and then its own target, so a binding can be released once.
 */
package www.esound.feimaoguanjia.module.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.TitleErrorTipText;
import www.esound.feimaoguanjia.common.userwidget.pulltorefresh.PullToRefreshListView;

public class DeviceListFragment2$$ViewBinder<T extends DeviceListFragment2> implements ViewBinder {

    public Unbinder createBinding(Finder finder, final T target, Object source) {
        return new FragmentBinding<T>(target, finder, source);
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createBinding(finder, (T) target, source);
    }

    /**
     * find ids
     */
    protected static class FragmentBinding<T extends DeviceListFragment2> implements Unbinder {
        /**
         * Cleared at the end of unbind; a null value marks the binding as already released.
         */
        protected T target;


        protected FragmentBinding(final T target, Finder finder, Object source) {
            this.target = target;

            target.lv_mycameras = finder.findRequiredViewAsType(source, R.id.lv_mycameras, "field 'lv_mycameras'", PullToRefreshListView.class);
            target.tv_title_error_tip = finder.findRequiredViewAsType(source, R.id.tv_title_errortip, "field 'tv_title_error_tip'", TitleErrorTipText.class);
            target.tv_title_ad = finder.findRequiredViewAsType(source, R.id.tv_title_ad, "field 'tv_title_ad'", TitleErrorTipText.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target null and throws instead of touching the fragment's
            // fields again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.lv_mycameras = null;
            target.tv_title_error_tip = null;
            target.tv_title_ad = null;

            this.target = null;
        }
    }
}
