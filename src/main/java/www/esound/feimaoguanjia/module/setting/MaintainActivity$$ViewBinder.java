/*
 * Binds MaintainActivity's title view and its two toggles into the activity's fields, and sends
 * clicks on both toggles and on the back button to onClick through debounced listeners. bind casts
 * the target and hands it to ViewUnbinder, whose constructor does every lookup at once. The
 * unbinder keeps the three clickable views so that unbind can detach their listeners later. unbind
 * may run only once per binding: it nulls the activity's fields, clears the listeners and then
 * clears its own target.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class MaintainActivity$$ViewBinder<T extends MaintainActivity> implements ViewBinder {
  @Override public Unbinder bind(final Finder finder, Object target, Object source) {
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends MaintainActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the click listener; the activity keeps the same view in
     * mTbScheduleRestart.
     */
    private View scheduleRestartView;

    private View automaticUpgradeView;

    private View navigateLeftView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mNavigateTitle = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'mNavigateTitle'", TextView.class);
      // findRequiredView throws when the id is missing from the layout, and this description names
      // both the field and the method in that error message.
      view = finder.findRequiredView(source, R.id.tb_schedule_restart, "field 'mTbScheduleRestart' and method 'onClick'");
      target.mTbScheduleRestart = (ToggleButton) finder.castView(view, R.id.tb_schedule_restart, "field 'mTbScheduleRestart'");
      scheduleRestartView = view;
      // ButterKnife's DebouncingOnClickListener swallows rapid repeat clicks, so one tap gives one
      // call to onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tb_automatic_upgrade, "field 'mTbAutomaticUpgrade' and method 'onClick'");
      target.mTbAutomaticUpgrade = (ToggleButton) finder.castView(view, R.id.tb_automatic_upgrade, "field 'mTbAutomaticUpgrade'");
      automaticUpgradeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The back button gets a listener but is not stored in any activity field, so unbind only
      // clears its listener.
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
      // target is cleared last, so a second unbind call fails here instead of reaching views that
      // were already nulled below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNavigateTitle = null;
      target.mTbScheduleRestart = null;
      target.mTbAutomaticUpgrade = null;

      scheduleRestartView.setOnClickListener(null);
      scheduleRestartView = null;
      automaticUpgradeView.setOnClickListener(null);
      automaticUpgradeView = null;
      navigateLeftView.setOnClickListener(null);
      navigateLeftView = null;

      this.target = null;
    }
  }
}
