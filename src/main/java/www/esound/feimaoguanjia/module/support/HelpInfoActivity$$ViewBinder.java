/*
 * Binds HelpInfoActivity's views to its fields and sends taps on three of them to the activity's
 * onClick, then undoes all of it on unbind. bind passes straight to createUnbinder, whose
 * BindingUnbinder constructor looks up each view by id in source through the Finder, assigns the
 * target's fields and attaches click listeners. The unbinder keeps the target and the three tapped
 * views so that unbind can null the fields and detach the listeners. unbind may run only once,
 * since a second call throws.
 */
package www.esound.feimaoguanjia.module.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class HelpInfoActivity$$ViewBinder<T extends HelpInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return createUnbinder(finder, target, source);
  }

  /**
   * Public and overridable, so a subclass can return a different Unbinder; bind always returns
   * whatever this gives.
   */
  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new BindingUnbinder<>(target, finder, source);
  }

  protected static class BindingUnbinder<T extends HelpInfoActivity> implements Unbinder {
    protected T target;

    /**
     * The back button has no field on the target, so this reference exists only so unbind can
     * clear its listener.
     */
    private View viewNavigateLeft;

    private View viewCustomerInfoNumber;

    private View viewCompanyWebsite;

    protected BindingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused in turn for each of the three views that get a click listener.
      View view;
      target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
      target.btn_navigate_right = finder.findRequiredView(source, R.id.btn_navigate_right, "field 'btn_navigate_right'");
      // The description string names both the field and the handler, so a failed lookup can report
      // which binding needed this id.
      view = finder.findRequiredView(source, R.id.tv_help_customer_info_number, "field 'tv_help_customer_info_number' and method 'onClick'");
      target.tv_help_customer_info_number = (TextView) finder.castView(view, R.id.tv_help_customer_info_number, "field 'tv_help_customer_info_number'");
      viewCustomerInfoNumber = view;
      // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so a double tap reaches
      // target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_help_company_website, "field 'tv_help_company_website' and method 'onClick'");
      target.tv_help_company_website = (TextView) finder.castView(view, R.id.tv_help_company_website, "field 'tv_help_company_website'");
      viewCompanyWebsite = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mHelpQrcode = finder.findRequiredViewAsType(source, R.id.iv_help_qrcode, "field 'mHelpQrcode'", ImageView.class);
      // Bound only as a click target, since the activity declares no field for this id.
      view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
      viewNavigateLeft = view;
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
      // A null target marks a cleared unbinder, so a second unbind fails here instead of touching
      // nulled views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.navigate_title = null;
      target.btn_navigate_right = null;
      target.tv_help_customer_info_number = null;
      target.tv_help_company_website = null;
      target.mHelpQrcode = null;

      // Each detached listener captured the target, so removing them stops these views from
      // holding the activity.
      viewCustomerInfoNumber.setOnClickListener(null);
      viewCustomerInfoNumber = null;
      viewCompanyWebsite.setOnClickListener(null);
      viewCompanyWebsite = null;
      viewNavigateLeft.setOnClickListener(null);
      viewNavigateLeft = null;

      // Cleared last, so the guard above trips on any later call.
      this.target = null;
    }
  }
}
