/*
 * Connects AlexaControlActivity's view fields and click handling to its layout. bind hands off to
 * ActivityUnbinder, whose constructor looks up each required view by id and stores it in the
 * activity field. It also routes clicks on the left navigation button, the Alexa toggle and the
 * rename row to the activity's single onClick. The returned Unbinder works once: it nulls the
 * fields and detaches the three listeners, and a second call throws.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class AlexaControlActivity$$ViewBinder<T extends AlexaControlActivity> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (T) target, source);
  }

  public Unbinder bindTarget(Finder finder, T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target plus the three clickable views so unbind can detach exactly the listeners
   * attached here; a null target marks the bindings as already released.
   */
  protected static class ActivityUnbinder<T extends AlexaControlActivity> implements Unbinder {
    protected T target;

    private View switchView;

    private View changeNameView;

    private View navigateLeftView;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView fails instead of returning null when the id is absent from the layout,
      // and the description string names the field and method in that error.
      View view = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'mBtnNavigateLeft' and method 'onClick'");
      target.mBtnNavigateLeft = (RelativeLayout) finder.castView(view, R.id.btn_navigate_left, "field 'mBtnNavigateLeft'");
      navigateLeftView = view;
      // Every listener forwards to the same onClick, which tells views apart by id; the debouncing
      // base class drops rapid repeat clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNavigateTitle = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'mNavigateTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.tb_switch_alexa, "field 'tb_switch_alexa' and method 'onClick'");
      target.tb_switch_alexa = (ToggleButton) finder.castView(view, R.id.tb_switch_alexa, "field 'tb_switch_alexa'");
      switchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.tv_alexa_name = finder.findRequiredViewAsType(source, R.id.tv_alexa_name, "field 'tv_alexa_name'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_change_alexa_name, "field 'll_change_alexa_name' and method 'onClick'");
      target.ll_change_alexa_name = (LinearLayout) finder.castView(view, R.id.ll_change_alexa_name, "field 'll_change_alexa_name'");
      changeNameView = view;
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
      // A null target means unbind already ran, so a second call fails fast instead of
      // dereferencing the views that were nulled below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnNavigateLeft = null;
      target.mNavigateTitle = null;
      target.tb_switch_alexa = null;
      target.tv_alexa_name = null;
      target.ll_change_alexa_name = null;

      navigateLeftView.setOnClickListener(null);
      navigateLeftView = null;
      switchView.setOnClickListener(null);
      switchView = null;
      changeNameView.setOnClickListener(null);
      changeNameView = null;

      // Clearing target last is what makes the check above reject any later call.
      this.target = null;
    }
  }
}
