/*
 * Binds ModifyWifiPasswordActivity's title, SSID label, password field and save layout into its
 * fields, and sends clicks on the save layout and the back button to onViewClicked through
 * debounced listeners. The constructor does every lookup at once. ViewUnbinder keeps the two
 * clickable views so that unbind can remove their listeners. unbind may run only once per binding,
 * and afterwards the activity's view fields are null.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class ModifyWifiPasswordActivity$$ViewBinder<T extends ModifyWifiPasswordActivity> implements ViewBinder {
  @Override public Unbinder bind(final Finder finder, Object target, Object source) {
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends ModifyWifiPasswordActivity> implements Unbinder {
    protected T target;

    private View rightSaveView;

    private View navigateLeftView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws if the id is missing from the layout or the view is not of the
      // given class, and the description string names the field in that error.
      target.navigateTitle = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigateTitle'", TextView.class);
      target.tvWifiSsid = finder.findRequiredViewAsType(source, R.id.tv_wifi_ssid, "field 'tvWifiSsid'", TextView.class);
      target.etWifiPwd = finder.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'etWifiPwd'", EditText.class);
      // The save layout is both a field and a click target, so it is fetched once with
      // findRequiredView and then cast, not looked up twice.
      view = finder.findRequiredView(source, R.id.ly_navigate_rightsave, "field 'lyNavigateRightsave' and method 'onViewClicked'");
      target.lyNavigateRightsave = (RelativeLayout) finder.castView(view, R.id.ly_navigate_rightsave, "field 'lyNavigateRightsave'");
      rightSaveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      // The back button has a listener but no activity field, so on unbind only its listener is
      // cleared.
      view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onViewClicked'");
      navigateLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled last, so a repeat call fails here before it touches the already cleared
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.navigateTitle = null;
      target.tvWifiSsid = null;
      target.etWifiPwd = null;
      target.lyNavigateRightsave = null;

      rightSaveView.setOnClickListener(null);
      rightSaveView = null;
      navigateLeftView.setOnClickListener(null);
      navigateLeftView = null;

      this.target = null;
    }
  }
}
