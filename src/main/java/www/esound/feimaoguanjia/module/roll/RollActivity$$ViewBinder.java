/*
 * Binds RollActivity's annotated view fields to views looked up by id in a source, and routes
 * clicks on five views to the activity's onClick. bind casts the target and creates an unbinder.
 * The unbinder's constructor does every lookup and attaches the listeners, keeping each clickable
 * view. Later, unbind nulls the fields, detaches those listeners and refuses a second call.
 */
package www.esound.feimaoguanjia.module.roll;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

/**
 * Butter Knife calls bind with a finder, the object whose fields get filled and the view hierarchy
 * to search.
 */
public class RollActivity$$ViewBinder<T extends RollActivity> implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    // The unchecked cast is checked against the erased bound, so a target that is not a
    // RollActivity fails here with a ClassCastException.
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new RollActivityUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target and the five views that got click listeners, because unbind needs those
   * views to detach the listeners.
   */
  protected static class RollActivityUnbinder<T extends RollActivity> implements Unbinder {
    protected T target;

    private View viewNavigateRightselect;

    private View viewRollFileShare;

    private View viewRollFileDelete;

    private View viewRollFileSelectall;

    private View viewNavigateLeft;

    protected RollActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired call fails when the id is not in the source; the description string
      // names the field or method that needed the view, for that error message.
      target.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
      target.btn_navigate_right = finder.findRequiredView(source, R.id.btn_navigate_right, "field 'btn_navigate_right'");
      // This view serves both a field and the click method, so it is fetched once as a plain View,
      // cast to the field's type, and also kept for unbinding.
      view = finder.findRequiredView(source, R.id.tv_navigate_rightselect, "field 'tv_navigate_rightselect' and method 'onClick'");
      target.tv_navigate_rightselect = (TextView) finder.castView(view, R.id.tv_navigate_rightselect, "field 'tv_navigate_rightselect'");
      viewNavigateRightselect = view;
      // The debouncing listener filters rapid repeat clicks before doClick passes the view on; all
      // bound views share the activity's single onClick, which tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ly_navigate_rightselect = finder.findRequiredView(source, R.id.ly_navigate_rightselect, "field 'ly_navigate_rightselect'");
      target.tl_roll_option = finder.findRequiredViewAsType(source, R.id.tl_roll_option, "field 'tl_roll_option'", TabLayout.class);
      target.viewpager_roll = finder.findRequiredViewAsType(source, R.id.viewpager_roll, "field 'viewpager_roll'", ViewPager.class);
      target.rl_roll_file_func = finder.findRequiredViewAsType(source, R.id.rl_roll_file_func, "field 'rl_roll_file_func'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.iv_roll_file_share, "field 'iv_roll_file_share' and method 'onClick'");
      target.iv_roll_file_share = (ImageButton) finder.castView(view, R.id.iv_roll_file_share, "field 'iv_roll_file_share'");
      viewRollFileShare = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_roll_file_delete, "field 'iv_roll_file_delete' and method 'onClick'");
      target.iv_roll_file_delete = (ImageButton) finder.castView(view, R.id.iv_roll_file_delete, "field 'iv_roll_file_delete'");
      viewRollFileDelete = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_roll_file_selectall, "field 'tv_roll_file_selectall' and method 'onClick'");
      target.tv_roll_file_selectall = (TextView) finder.castView(view, R.id.tv_roll_file_selectall, "field 'tv_roll_file_selectall'");
      viewRollFileSelectall = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The back button only gets a click listener; the activity has no field for it.
      view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
      viewNavigateLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, so each unbinder can be released only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.navigate_title = null;
      target.btn_navigate_right = null;
      target.tv_navigate_rightselect = null;
      target.ly_navigate_rightselect = null;
      target.tl_roll_option = null;
      target.viewpager_roll = null;
      target.rl_roll_file_func = null;
      target.iv_roll_file_share = null;
      target.iv_roll_file_delete = null;
      target.tv_roll_file_selectall = null;

      // Listeners are detached before the references are dropped, so the views no longer hold
      // callbacks into the activity.
      viewNavigateRightselect.setOnClickListener(null);
      viewNavigateRightselect = null;
      viewRollFileShare.setOnClickListener(null);
      viewRollFileShare = null;
      viewRollFileDelete.setOnClickListener(null);
      viewRollFileDelete = null;
      viewRollFileSelectall.setOnClickListener(null);
      viewRollFileSelectall = null;
      viewNavigateLeft.setOnClickListener(null);
      viewNavigateLeft = null;

      // Cleared last; this null is what marks the bindings as released.
      this.target = null;
    }
  }
}
