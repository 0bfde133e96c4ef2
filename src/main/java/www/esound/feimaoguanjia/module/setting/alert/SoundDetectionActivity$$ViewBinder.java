/*
 * Binds the sound detection screen's views to the activity's fields and routes clicks on four
 * views to its onClick. bind casts the source to the activity, and the ViewUnbinder constructor
 * finds each view, fills the five view fields and attaches debouncing listeners. The click-bound
 * views are also held privately so unbind can detach their listeners. unbind clears everything it
 * set and throws if called again.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class SoundDetectionActivity$$ViewBinder<T extends SoundDetectionActivity> implements ViewBinder {

  @Override
  public Unbinder bind(final Finder finder, final Object source, Object unbinder) {
    // The cast source is the target whose fields are filled; the third argument is the object
    // searched for views.
    return createUnbinder(finder, (T)source, unbinder);
  }

  
  public Unbinder createUnbinder(Finder finder, T target, Object unbinder) {

    return new ViewUnbinder<>(target, finder, unbinder);
  }

  /**
   * Holds the target and the four click-bound views until unbind.
   */
  protected static class ViewUnbinder<T extends SoundDetectionActivity> implements Unbinder {

    /**
     * Null after unbind, which makes a repeated unbind throw.
     */
    protected T target;

    
    private View tbDetectionView;
    
    
    private View btnNavigateLeftView;
    
    
    private View itemSensitivityView;
    
    
    private View rlScheduleView;

    
    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

    
    View view;

    
    	    // A missing id makes findRequiredView throw, with the description string in the
    	    // message.
    	    view = finder.findRequiredView(source, R.id.tb_detection, "field 'tb_detection' and method 'onClick'");
    
    target.tb_detection = finder.castView(view, R.id.tb_detection, "field 'tb_detection'");
    
    this.tbDetectionView = view;
        // Debouncing keeps a fast double tap from sending two enable requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
    
    target.ll_alert_setting = finder.findRequiredView(source, R.id.ll_alert_setting, "field 'll_alert_setting'");

    
    
    // Looked up as TextView directly, with no listener, so unbind only nulls the field.
    target.tv_sensitivity = finder.findRequiredViewAsType(source, R.id.tv_sensitivity, "field 'tv_sensitivity'", TextView.class);

    
    
    target.tv_schedule_time = finder.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'tv_schedule_time'", TextView.class);

    
    
    target.ly_motion_alarm_warning = finder.findRequiredView(source, R.id.ly_motion_alarm_warning, "field 'ly_motion_alarm_warning'");

    
    
    	    view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
    
    this.btnNavigateLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
    
    	    // The sensitivity row is click-only and has no field on the activity.
    	    view = finder.findRequiredView(source, R.id.item_sensitivity, "method 'onClick'");
    
    this.itemSensitivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
    
    	    view = finder.findRequiredView(source, R.id.rl_schedule, "method 'onClick'");
    
    this.rlScheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    
    
    		this.target.tb_detection = null;
    
            				// Detaching the listener stops the view from calling into the activity
            				// after unbind.
            				tbDetectionView.setOnClickListener(null);
    		this.tbDetectionView = null;
    
            		this.target.ll_alert_setting = null;
    
    		this.target.tv_sensitivity = null;
    
    		this.target.tv_schedule_time = null;
    
    		this.target.ly_motion_alarm_warning = null;
    
            				btnNavigateLeftView.setOnClickListener(null);
    		this.btnNavigateLeftView = null;
    
            				itemSensitivityView.setOnClickListener(null);
    		this.itemSensitivityView = null;
    
            				rlScheduleView.setOnClickListener(null);
    		this.rlScheduleView = null;
    
            

    // Cleared last so the guard above catches any later call.
    this.target = null;
  }
}
}
