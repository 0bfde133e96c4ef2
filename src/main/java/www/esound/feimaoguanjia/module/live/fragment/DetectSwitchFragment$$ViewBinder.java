/*
 * Attaches a DetectSwitchFragment to the views of its inflated layout, and later detaches it. bind
 * hands the work to FragmentUnbinder. Its constructor writes seven TextView fields straight into
 * the fragment and wires six row views so that a click calls fragment.onclick with the clicked
 * view. The unbinder keeps the fragment and those six rows so that unbind can clear the fields,
 * remove the listeners and drop its own references. unbind can run only once per bind.
 */
package www.esound.feimaoguanjia.module.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

/**
 * Binds fragments of type DetectSwitchFragment or a subclass. Fields are assigned directly, so
 * they must stay visible to this package in that class.
 */
public class DetectSwitchFragment$$ViewBinder<T extends DetectSwitchFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen inside the constructor, so the returned Unbinder is
    // fully bound when it comes back.
    return new FragmentUnbinder<>(target, finder, source);
  }

  /**
   * Holds what unbind needs: the target and each row view that got a listener. Being static, it
   * keeps no reference to the ViewBinder instance.
   */
  protected static class FragmentUnbinder<T extends DetectSwitchFragment> implements Unbinder {
    protected T fragment;

    /**
     * The six row fields exist only so unbind can remove their listeners. The label fields live on
     * the fragment itself.
     */
    private View motionRowView;

    private View humanRowView;

    private View soundRowView;

    private View temperatureRowView;

    private View humidityRowView;

    private View ioRowView;

    protected FragmentUnbinder(final T fragment, Finder finder, Object source) {
      this.fragment = fragment;

      View view;
      // Each required lookup throws, with a message using the description string, if the id is
      // absent from source or the view is not a TextView. A layout missing any of these ids
      // therefore cannot be bound.
      fragment.tv_motion_detection = finder.findRequiredViewAsType(source, R.id.tv_motion_detection, "field 'tv_motion_detection'", TextView.class);
      fragment.live_detect_motion_switch = finder.findRequiredViewAsType(source, R.id.tv_live_detect_motion_switch, "field 'live_detect_motion_switch'", TextView.class);
      fragment.live_detect_human_switch = finder.findRequiredViewAsType(source, R.id.tv_live_detect_human_switch, "field 'live_detect_human_switch'", TextView.class);
      fragment.live_detect_sound_switch = finder.findRequiredViewAsType(source, R.id.tv_live_detect_sound_switch, "field 'live_detect_sound_switch'", TextView.class);
      fragment.live_detect_temperature_switch = finder.findRequiredViewAsType(source, R.id.tv_live_detect_temperature_switch, "field 'live_detect_temperature_switch'", TextView.class);
      fragment.live_detect_humidity_switch = finder.findRequiredViewAsType(source, R.id.tv_live_detect_humidity_switch, "field 'live_detect_humidity_switch'", TextView.class);
      fragment.live_detect_io_switch = finder.findRequiredViewAsType(source, R.id.tv_live_detect_io_switch, "field 'live_detect_io_switch'", TextView.class);
      // These six row ids match the fragment's OnClick annotation. All rows share one handler,
      // which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.tr_live_detect_motion, "method 'onclick'");
      motionRowView = view;
      // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap normally
      // opens one settings screen rather than two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // The final constructor parameter is captured here, so each listener refers back to the
          // fragment until unbind removes it.
          fragment.onclick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tr_live_detect_human, "method 'onclick'");
      humanRowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          fragment.onclick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tr_live_detect_sound, "method 'onclick'");
      soundRowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          fragment.onclick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tr_live_detect_temperature, "method 'onclick'");
      temperatureRowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          fragment.onclick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tr_live_detect_humidity, "method 'onclick'");
      humidityRowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          fragment.onclick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tr_live_detect_io, "method 'onclick'");
      ioRowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          fragment.onclick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.fragment;
      // A second unbind finds fragment already null and throws rather than touching the released
      // rows.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this, the fragment's label fields are null, which is why every fragment callback
      // checks them for null before writing.
      target.tv_motion_detection = null;
      target.live_detect_motion_switch = null;
      target.live_detect_human_switch = null;
      target.live_detect_sound_switch = null;
      target.live_detect_temperature_switch = null;
      target.live_detect_humidity_switch = null;
      target.live_detect_io_switch = null;

      // Removing each listener breaks the path from the row view back to the fragment through the
      // anonymous listener.
      motionRowView.setOnClickListener(null);
      motionRowView = null;
      humanRowView.setOnClickListener(null);
      humanRowView = null;
      soundRowView.setOnClickListener(null);
      soundRowView = null;
      temperatureRowView.setOnClickListener(null);
      temperatureRowView = null;
      humidityRowView.setOnClickListener(null);
      humidityRowView = null;
      ioRowView.setOnClickListener(null);
      ioRowView = null;

      // Nulling the target marks this unbinder as used; the check at the top reads exactly this
      // field.
      this.fragment = null;
    }
  }
}
