/*
 * Binds BpiVideoSettingActivity's title text and stream-type row to fields, and routes clicks on
 * that row and on the back button to the activity's onClick. bind casts the target and hands off
 * to createUnbinder, whose unbinder does all the lookups in its constructor. The unbinder keeps
 * the clicked views so that unbind can later clear both the listeners and the activity fields.
 * unbind may run only once per binding.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.SettingSelectItem;

public class BpiVideoSettingActivity$$ViewBinder<T extends BpiVideoSettingActivity> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The cast is unchecked, so a target that is not a BpiVideoSettingActivity fails here with a
    // ClassCastException rather than inside the lookups.
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new BpiVideoSettingActivityUnbinder<>(target, finder, source);
  }

  /**
   * Owns one binding: it holds the target and every view that got a listener, which unbind needs
   * in order to detach them.
   */
  protected static class BpiVideoSettingActivityUnbinder<T extends BpiVideoSettingActivity> implements Unbinder {
    protected T target;

    private View streamTypeView;

    private View navigateLeftView;

    protected BpiVideoSettingActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mNavigateTitle = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'mNavigateTitle'", TextView.class);
      // One lookup serves both the mStreamType field and the click handler, so the same view is
      // cast and also given a listener.
      view = finder.findRequiredView(source, R.id.rl_video_setting_bpi_detail, "field 'mStreamType' and method 'onClick'");
      target.mStreamType = (SettingSelectItem) finder.castView(view, R.id.rl_video_setting_bpi_detail, "field 'mStreamType'");
      streamTypeView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so one double tap on the row opens
      // only one screen.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
      navigateLeftView = view;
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
      // A second call finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNavigateTitle = null;
      target.mStreamType = null;

      // Listeners are detached so the views no longer reference the activity through the anonymous
      // click handlers.
      streamTypeView.setOnClickListener(null);
      streamTypeView = null;
      navigateLeftView.setOnClickListener(null);
      navigateLeftView = null;

      this.target = null;
    }
  }
}
