/*
 * Binds the SD-card playback screen's views into fields of an SDPlayBackSetting and sends their
 * clicks to its onClick, then undoes both on request. bind hands off to createUnbinder, whose
 * ViewUnbinder constructor does every lookup and listener setup in one pass. The returned Unbinder
 * keeps the target and each clicked view so that unbind can null the target's fields and detach
 * the listeners. unbind works only once per bind, because it clears target at the end and throws
 * if target is already null.
 */
package www.esound.feimaoguanjia.module.setting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.module.setting.view.SDVideoSurfaceView;

/**
 * Butter Knife's per-class binder for SDPlayBackSetting; ButterKnife.bind(this) in the activity
 * ends up here.
 */
public class SDPlayBackSetting$$ViewBinder<T extends SDPlayBackSetting> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Delegates to createUnbinder, so the constructor of the returned object does all of the
    // binding work.
    return createUnbinder(finder, target, source);
  }

  /**
   * Public and overridable, so a subclass binder can return its own Unbinder while bind stays the
   * same.
   */
  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target and every view that got a click listener, which is what unbind needs in
   * order to undo the binding.
   */
  protected static class ViewUnbinder<T extends SDPlayBackSetting> implements Unbinder {
    /**
     * A null target marks the bindings as already cleared; unbind checks it before doing anything.
     */
    protected T target;

    /**
     * Each of these fields holds a view that received a click listener, so unbind can remove it
     * later.
     */
    private View sdSfvClickView;

    private View imgbtnPauseView;

    private View imgbtnAudioView;

    private View tvDateView;

    private View tvTypeView;

    private View ivSearchView;

    private View ivPreMonthView;

    private View ivNextMonthView;

    private View lyCloseCalendarView;

    private View lyDownViewView;

    private View btnRemotePlaybackView;

    private View btnNavigateRightView;

    /**
     * btn_navigate_left has no field on the target, so this is the only reference to it that
     * unbind can use.
     */
    private View btnNavigateLeftView;

    /**
     * Each lookup is required, so a missing id in the inflated layout fails during binding instead
     * of leaving a null field; the description string names the field or method in that failure.
     */
    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The same found view is cast into the typed field and also given the click listener, so the
      // field and the click source are one object.
      view = finder.findRequiredView(source, R.id.sd_sfv, "field 'sd_sfv' and method 'onClick'");
      target.sd_sfv = (SDVideoSurfaceView) finder.castView(view, R.id.sd_sfv, "field 'sd_sfv'");
      sdSfvClickView = view;
      // Butter Knife's debouncing listener drops repeat clicks that arrive before the previous one
      // has been handled, then calls doClick, which forwards to the activity's single onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views with no click handler use findRequiredViewAsType, which does the lookup and the cast
      // in a single call.
      target.lv_sdvideo = finder.findRequiredViewAsType(source, R.id.lv_sdvideo, "field 'lv_sdvideo'", ListView.class);
      target.lv_sdtype = finder.findRequiredViewAsType(source, R.id.lv_sdtype, "field 'lv_sdtype'", ListView.class);
      target.tv_no_sdcard = finder.findRequiredViewAsType(source, R.id.tv_no_sdcard, "field 'tv_no_sdcard'", TextView.class);
      view = finder.findRequiredView(source, R.id.imgbtn_pause, "field 'imgbtn_pause' and method 'onClick'");
      target.imgbtn_pause = (ImageButton) finder.castView(view, R.id.imgbtn_pause, "field 'imgbtn_pause'");
      imgbtnPauseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.sb_progress = finder.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
      view = finder.findRequiredView(source, R.id.imgbtn_audio, "field 'imgbtn_audio' and method 'onClick'");
      target.imgbtn_audio = (ImageButton) finder.castView(view, R.id.imgbtn_audio, "field 'imgbtn_audio'");
      imgbtnAudioView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onClick'");
      target.tv_date = (TextView) finder.castView(view, R.id.tv_date, "field 'tv_date'");
      tvDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type' and method 'onClick'");
      target.tv_type = (TextView) finder.castView(view, R.id.tv_type, "field 'tv_type'");
      tvTypeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'onClick'");
      target.iv_search = (ImageView) finder.castView(view, R.id.iv_search, "field 'iv_search'");
      ivSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The target field is a plain View here, so no cast is needed.
      target.ly_calendar_view_live = finder.findRequiredView(source, R.id.ly_calendar_view_live, "field 'ly_calendar_view_live'");
      target.tvCurrentMonth = finder.findRequiredViewAsType(source, R.id.tvCurrentMonth, "field 'tvCurrentMonth'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_PreMonth, "field 'iv_PreMonth' and method 'onClick'");
      target.iv_PreMonth = (ImageView) finder.castView(view, R.id.iv_PreMonth, "field 'iv_PreMonth'");
      ivPreMonthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_NextMonth, "field 'iv_NextMonth' and method 'onClick'");
      target.iv_NextMonth = (ImageView) finder.castView(view, R.id.iv_NextMonth, "field 'iv_NextMonth'");
      ivNextMonthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ly_close_calendar, "field 'ly_close_calendar' and method 'onClick'");
      // ly_close_calendar is typed View on the target, so the found view is assigned directly
      // without castView.
      target.ly_close_calendar = view;
      lyCloseCalendarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.vp_calendar = finder.findRequiredViewAsType(source, R.id.vp_calendar, "field 'vp_calendar'", ViewPager.class);
      target.ly_scrollview = finder.findRequiredViewAsType(source, R.id.ly_scrollview, "field 'ly_scrollview'", ScrollView.class);
      target.ly_video_control_seekbar = finder.findRequiredView(source, R.id.ly_video_control_seekbar, "field 'ly_video_control_seekbar'");
      view = finder.findRequiredView(source, R.id.ly_down_view, "field 'ly_down_view' and method 'onClick'");
      target.ly_down_view = view;
      lyDownViewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.iv_loading_sdfile = finder.findRequiredViewAsType(source, R.id.iv_loading_sdfile, "field 'iv_loading_sdfile'", ImageView.class);
      target.iv_loading_sdvideo = finder.findRequiredViewAsType(source, R.id.iv_loading_sdvideo, "field 'iv_loading_sdvideo'", ImageView.class);
      view = finder.findRequiredView(source, R.id.btn_remote_playback, "field 'btn_remote_playback' and method 'onClick'");
      target.btn_remote_playback = (Button) finder.castView(view, R.id.btn_remote_playback, "field 'btn_remote_playback'");
      btnRemotePlaybackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_out_wlan = finder.findRequiredView(source, R.id.tv_out_wlan, "field 'tv_out_wlan'");
      view = finder.findRequiredView(source, R.id.btn_navigate_right, "field 'btn_navigate_right' and method 'onClick'");
      target.btn_navigate_right = view;
      btnNavigateRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Only a method binding exists for this id, so no target field is set; the view is kept
      // solely to detach its listener.
      view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
      btnNavigateLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Releases the bindings: the target's view fields first, then each click listener, then the
     * target itself.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call, or one after a failed bind, ends here instead of touching null
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      // Nulling the fields stops the activity from holding views after unbinding;
      // btn_navigate_left is absent because it never got a field.
      target.sd_sfv = null;
      target.lv_sdvideo = null;
      target.lv_sdtype = null;
      target.tv_no_sdcard = null;
      target.imgbtn_pause = null;
      target.sb_progress = null;
      target.imgbtn_audio = null;
      target.tv_date = null;
      target.tv_type = null;
      target.iv_search = null;
      target.ly_calendar_view_live = null;
      target.tvCurrentMonth = null;
      target.iv_PreMonth = null;
      target.iv_NextMonth = null;
      target.ly_close_calendar = null;
      target.vp_calendar = null;
      target.ly_scrollview = null;
      target.ly_video_control_seekbar = null;
      target.ly_down_view = null;
      target.iv_loading_sdfile = null;
      target.iv_loading_sdvideo = null;
      target.btn_remote_playback = null;
      target.tv_out_wlan = null;
      target.btn_navigate_right = null;

      // The anonymous listeners capture target, so each is removed before its view reference is
      // dropped.
      sdSfvClickView.setOnClickListener(null);
      sdSfvClickView = null;
      imgbtnPauseView.setOnClickListener(null);
      imgbtnPauseView = null;
      imgbtnAudioView.setOnClickListener(null);
      imgbtnAudioView = null;
      tvDateView.setOnClickListener(null);
      tvDateView = null;
      tvTypeView.setOnClickListener(null);
      tvTypeView = null;
      ivSearchView.setOnClickListener(null);
      ivSearchView = null;
      ivPreMonthView.setOnClickListener(null);
      ivPreMonthView = null;
      ivNextMonthView.setOnClickListener(null);
      ivNextMonthView = null;
      lyCloseCalendarView.setOnClickListener(null);
      lyCloseCalendarView = null;
      lyDownViewView.setOnClickListener(null);
      lyDownViewView = null;
      btnRemotePlaybackView.setOnClickListener(null);
      btnRemotePlaybackView = null;
      btnNavigateRightView.setOnClickListener(null);
      btnNavigateRightView = null;
      btnNavigateLeftView.setOnClickListener(null);
      btnNavigateLeftView = null;

      // Clearing target last is what makes the null check above reject a repeated unbind.
      this.target = null;
    }
  }
}
