/*
 * Looks up the IO detection screen's views by id, fills the activity's view fields and sends
 * clicks on five views to the activity's onClick. bind casts the source to the activity and passes
 * it to ViewUnbinder, whose constructor does every lookup and listener setup in one pass. Views
 * that get a listener are also kept in private fields so unbind can detach them later. unbind
 * nulls the activity's fields and those private references, and may run only once.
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

public class IODetectionActivity$$ViewBinder<T extends IODetectionActivity> implements ViewBinder {

  @Override
  public Unbinder bind(final Finder finder, final Object source, Object unbinder) {
    // The cast source becomes the target whose fields are filled; the third argument is what the
    // constructor searches for views.
    return createUnbinder(finder, (T)source, unbinder);
  }

  
  public Unbinder createUnbinder(Finder finder, T target, Object unbinder) {

    return new ViewUnbinder<>(target, finder, unbinder);
  }

  /**
   * Holds the target and each click-bound view from construction until unbind, which uses these
   * references to undo the binding.
   */
  protected static class ViewUnbinder<T extends IODetectionActivity> implements Unbinder {

    /**
     * Set to null at the end of unbind, which is how a second unbind call is detected.
     */
    protected T target;

    
    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View tbDetectionView;
    
    
    private View btnNavigateLeftView;
    
    
    private View itemTriggeredIntervalView;
    
    
    private View rlScheduleView;
    
    
    private View tbIoOutputView;

    
    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

    
    View view;

    
    	    // findRequiredView throws if the id is not in the layout, and the description string
    	    // goes into that error, so every view below must exist.
    	    view = finder.findRequiredView(source, R.id.tb_detection, "field 'tb_detection' and method 'onClick'");
    
    // castView turns the found View into the field's declared type, here ToggleButton.
    target.tb_detection = finder.castView(view, R.id.tb_detection, "field 'tb_detection'");
    
    this.tbDetectionView = view;
        // A debouncing listener drops clicks that arrive in quick succession, so a double tap does
        // not send two config requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
    
    // This view is only stored in a field and gets no listener, so unbind has nothing to detach
    // for it.
    target.ll_alert_setting = finder.findRequiredView(source, R.id.ll_alert_setting, "field 'll_alert_setting'");

    
    
    	    view = finder.findRequiredView(source, R.id.tb_io_output_switch, "field 'tb_io_output_switch' and method 'onClick'");
    
    target.tb_io_output_switch = finder.castView(view, R.id.tb_io_output_switch, "field 'tb_io_output_switch'");
    
    this.tbIoOutputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
    
    target.tv_triggered_interval = finder.findRequiredViewAsType(source, R.id.tv_triggered_interval, "field 'tv_triggered_interval'", TextView.class);

    
    
    target.tv_schedule_time = finder.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'tv_schedule_time'", TextView.class);

    
    
    target.ly_motion_alarm_warning_io = finder.findRequiredView(source, R.id.ly_motion_alarm_warning_io, "field 'ly_motion_alarm_warning_io'");

    
    
    	    // The back button has no field on the activity and is bound only for its click.
    	    view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
    
    this.btnNavigateLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
      
        target.onClick(view);
      }
    });
    
    
    
    	    view = finder.findRequiredView(source, R.id.item_triggered_interval, "method 'onClick'");
    
    this.itemTriggeredIntervalView = view;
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
    // Calling unbind twice throws, because the first call leaves target null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    
    
    		this.target.tb_detection = null;
    
            				// The listener is removed before the reference is dropped, so the view
            				// no longer calls into the activity.
            				tbDetectionView.setOnClickListener(null);
    		this.tbDetectionView = null;
    
            		this.target.ll_alert_setting = null;
    
    		this.target.tb_io_output_switch = null;
    
            				tbIoOutputView.setOnClickListener(null);
    		this.tbIoOutputView = null;
    
                	this.target.tv_triggered_interval = null;
    
                	this.target.tv_schedule_time = null;
    
                	this.target.ly_motion_alarm_warning_io = null;
    
            				btnNavigateLeftView.setOnClickListener(null);
    		this.btnNavigateLeftView = null;
    
            				itemTriggeredIntervalView.setOnClickListener(null);
    		this.itemTriggeredIntervalView = null;
    
            				rlScheduleView.setOnClickListener(null);
    		this.rlScheduleView = null;
    
            

    // Clearing target last marks this unbinder as used.
    this.target = null;
  }
}
}
