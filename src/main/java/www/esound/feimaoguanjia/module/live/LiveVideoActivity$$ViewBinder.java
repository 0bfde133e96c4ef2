/*
 * Binds a LiveVideoActivity to the views of its layout and later releases them, following
 * ButterKnife's ViewBinder and Unbinder contracts. bind passes straight to createUnbinder, and the
 * unbinder's constructor does all the work. It looks up each view by resource id in the given
 * source and stores it in the matching activity field. Clickable views get a debouncing click
 * listener that forwards to the activity's single onClick method, and the two talk controls also
 * get a touch listener that forwards to onTouch. The unbinder keeps its own View reference for
 * each view that has a listener, because unbind clears the activity's fields before it removes
 * those listeners; unbind works once per unbinder and throws on a second call.
 */
package www.esound.feimaoguanjia.module.live;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.MarqueeTextView;
import www.esound.feimaoguanjia.common.userwidget.SnapLiveVideoView;
import www.esound.feimaoguanjia.common.userwidget.liveframe.LiveVideoFrame;
import www.esound.feimaoguanjia.common.userwidget.liveframe.VideoSurfaceView;
import www.esound.feimaoguanjia.module.live.userwidget.LiveVideoPtzOperView;
import www.esound.feimaoguanjia.module.live.userwidget.NightVisionCollapsingView;
import www.esound.feimaoguanjia.module.live.userwidget.VerticalMarqueeView;

/**
 * Holds no fields, so one instance can bind any number of activities. Each bind call returns a
 * separate unbinder, and that unbinder owns the listener references for its own activity.
 */
public class LiveVideoActivity$$ViewBinder<T extends LiveVideoActivity> implements ViewBinder<T> {

    /**
     * The caller must keep the returned unbinder and call unbind on it when the views go away.
     * Every lookup runs inside the unbinder's constructor, so a missing or wrongly typed view
     * makes this call throw instead of returning.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * bind adds nothing on top of this method, so a subclass that overrides it changes what bind
     * returns. Each call builds a new unbinder and performs every view lookup again.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new LiveVideoActivityUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound activity plus one plain View for each view that received a listener. The
     * constructor fills both, and unbind empties both, so an instance moves from bound to cleared
     * once.
     */
    protected static class LiveVideoActivityUnbinder<T extends LiveVideoActivity> implements Unbinder {

        /**
         * Non-null from construction until the end of unbind. unbind treats null here as its
         * marker that the bindings are already cleared.
         */
        protected T target;

        /**
         * connectErrorDescribeView and the View fields after it each keep a view that got a
         * listener. They are plain View because the listener setters are declared on View, and
         * because unbind nulls the activity's typed fields before it reaches these.
         */
        private View connectErrorDescribeView;

        private View connFailView;

        private View alexaWakeUpView;

        private View audioView;

        private View hdsdView;

        private View fullScreenView;

        private View menuCaptureView;

        private View menuTalkView;

        private View menuRecordView;

        private View fullScreenRecordView;

        private View hasVideoView;

        private View preMonthView;

        private View nextMonthView;

        private View calendarDateOutView;

        private View dateLeftOutView;

        private View dateRightOutView;

        private View closeCalendarView;

        private View navigateRightView;

        private View tryCloudView;

        private View fullScreenReturnView;

        private View playView;

        private View cloudServiceExpiredTipView;

        private View freeCloudVideoTipView;

        private View deviceDebugTipView;

        private View activeHumanDetectTipView;

        private View promotionSlideOutView;

        private View promotionCloseView;

        private View promotionContentView;

        private View newPromotionSlideOutView;

        private View newPromotionCloseView;

        private View newPromotionContentView;

        private View flipView;

        private View mirrorView;

        private View rotationView;

        private View menuCardStatusView;

        /**
         * titleAndDownView, navigateLeftView, fullScreenCaptureView, fullScreenPtzView and
         * fullScreenTalkView refer to views the activity has no field for. These unbinder fields
         * are the only references this code keeps, so they are how unbind reaches those listeners.
         */
        private View titleAndDownView;

        private View navigateLeftView;

        private View fullScreenCaptureView;

        private View fullScreenPtzView;

        /**
         * Carries only a touch listener and no click listener, so unbind clears only its touch
         * listener.
         */
        private View fullScreenTalkView;

        /**
         * Performs every lookup eagerly, one after another. If a lookup throws, construction stops
         * there: the activity fields already assigned keep their views, the listeners already
         * attached stay on, and no unbinder reaches the caller to undo them.
         */
        protected LiveVideoActivityUnbinder(final T activity, Finder finder, Object source) {
            // Stored before any lookup; unbind reads it later to reach the same activity whose
            // fields this constructor fills.
            this.target = activity;

            // Views that need only a typed field use findRequiredViewAsType, which finds and casts
            // in one step. The quoted description is only the text for the error ButterKnife
            // raises when the id is absent or the view has a different type.
            activity.live_video_frame = finder.findRequiredViewAsType(source, R.id.live_video_frame, "field 'live_video_frame'", LiveVideoFrame.class);
            activity.live_surface_view = finder.findRequiredViewAsType(source, R.id.live_surface_view, "field 'live_surface_view'", VideoSurfaceView.class);
            activity.imgv_loading = finder.findRequiredViewAsType(source, R.id.imgv_loading, "field 'imgv_loading'", ImageView.class);
            // Scratch variable reused for each view that needs both a field and a listener. The
            // listener goes on this View, and the activity field receives the same object after
            // castView narrows its type.
            View view;
            // findRequiredView returns a plain View so a listener can be attached whatever the
            // concrete type is. castView then narrows it for the field, and a type mismatch is
            // reported there with the field's description.
            view = finder.findRequiredView(source, R.id.tv_connect_error_describe, "field 'tv_connect_error_describe' and method 'onClick'");
            activity.tv_connect_error_describe = (TextView) finder.castView(view, R.id.tv_connect_error_describe, "field 'tv_connect_error_describe'");
            // Kept here so unbind can still detach the listener after it has already set
            // tv_connect_error_describe to null.
            connectErrorDescribeView = view;
            // DebouncingOnClickListener is ButterKnife's click wrapper that drops a click
            // following too closely on an earlier one, so a fast double tap reaches onClick once.
            // Every click-bound view in this constructor forwards into the same activity.onClick,
            // which has to tell the views apart by the clicked view.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    // activity is the final constructor parameter captured by this anonymous
                    // listener. As long as the listener stays on the view, the view keeps the
                    // activity reachable; unbind removes that link.
                    activity.onClick(clickedView);
                }
            });
            // uv_connecting_describe gets a typed field only; no listener is attached to it in
            // this binder.
            activity.uv_connecting_describe = finder.findRequiredViewAsType(source, R.id.uv_connecting_describe, "field 'uv_connecting_describe'", VerticalMarqueeView.class);
            view = finder.findRequiredView(source, R.id.imgv_conn_fail, "field 'imgv_conn_fail' and method 'onClick'");
            activity.imgv_conn_fail = (ImageView) finder.castView(view, R.id.imgv_conn_fail, "field 'imgv_conn_fail'");
            connFailView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // The description names both the field and onClick because this view gets a field and
            // a click listener.
            view = finder.findRequiredView(source, R.id.btn_alexa_wake_up, "field 'btn_alexa_wake_up' and method 'onClick'");
            // btn_alexa_wake_up is a plain View field, so the found view is stored directly and
            // castView is skipped.
            activity.btn_alexa_wake_up = view;
            alexaWakeUpView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // Same pattern as above: find as View, cast for the field, keep the View for unbind,
            // then attach the click listener.
            view = finder.findRequiredView(source, R.id.ib_audio, "field 'ib_audio' and method 'onClick'");
            activity.ib_audio = (ImageView) finder.castView(view, R.id.ib_audio, "field 'ib_audio'");
            audioView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_hdsd, "field 'tv_hdsd' and method 'onClick'");
            activity.tv_hdsd = (TextView) finder.castView(view, R.id.tv_hdsd, "field 'tv_hdsd'");
            hdsdView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ib_full_screen, "field 'ib_full_screen' and method 'onClick'");
            activity.ib_full_screen = (ImageView) finder.castView(view, R.id.ib_full_screen, "field 'ib_full_screen'");
            fullScreenView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ib_menu_capture, "field 'ib_menu_capture' and method 'onClick'");
            activity.ib_menu_capture = (ImageView) finder.castView(view, R.id.ib_menu_capture, "field 'ib_menu_capture'");
            menuCaptureView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // The description names onClick and onTouch because ib_menu_talk is the one view here
            // that gets both a field and two listeners.
            view = finder.findRequiredView(source, R.id.ib_menu_talk, "field 'ib_menu_talk', method 'onClick', and method 'onTouch'");
            activity.ib_menu_talk = (ImageView) finder.castView(view, R.id.ib_menu_talk, "field 'ib_menu_talk'");
            menuTalkView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // Android runs a view's touch listener before the view's own touch handling. If
            // activity.onTouch returns true for the up event, the view never registers a click, so
            // onClick for ib_menu_talk fires only on gestures where onTouch left that event
            // unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    // The boolean goes straight back to Android, so the activity alone decides
                    // whether each event is consumed.
                    return activity.onTouch(touchedView, event);
                }
            });
            // cb_menu_record is a CheckBox. A CheckBox toggles its checked state in performClick
            // before it calls the click listener, so onClick already sees the new checked value.
            view = finder.findRequiredView(source, R.id.cb_menu_record, "field 'cb_menu_record' and method 'onClick'");
            activity.cb_menu_record = (CheckBox) finder.castView(view, R.id.cb_menu_record, "field 'cb_menu_record'");
            menuRecordView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // cb_full_screen_record is wired exactly like cb_menu_record, so onClick receives
            // either checkbox and must tell them apart by the view it is given.
            view = finder.findRequiredView(source, R.id.cb_full_screen_record, "field 'cb_full_screen_record' and method 'onClick'");
            activity.cb_full_screen_record = (CheckBox) finder.castView(view, R.id.cb_full_screen_record, "field 'cb_full_screen_record'");
            fullScreenRecordView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // cb_menu_ptz and cb_menu_more get typed fields, but this binder attaches no listener
            // to them.
            activity.cb_menu_ptz = finder.findRequiredViewAsType(source, R.id.cb_menu_ptz, "field 'cb_menu_ptz'", CheckBox.class);
            activity.cb_menu_more = finder.findRequiredViewAsType(source, R.id.cb_menu_more, "field 'cb_menu_more'", CheckBox.class);
            activity.live_full_screen_ptz_view = finder.findRequiredViewAsType(source, R.id.live_full_screen_ptz_view, "field 'live_full_screen_ptz_view'", LiveVideoPtzOperView.class);
            activity.ll_talk_indicator = finder.findRequiredViewAsType(source, R.id.ll_talk_indicator, "field 'll_talk_indicator'", LinearLayout.class);
            activity.iv_talk_indicator = finder.findRequiredViewAsType(source, R.id.iv_talk_indicator, "field 'iv_talk_indicator'", ImageView.class);
            activity.iv_net_flow_speed = finder.findRequiredViewAsType(source, R.id.iv_net_flow_speed, "field 'iv_net_flow_speed'", TextView.class);
            // iv_recording_time is cast to Chronometer; if the layout declares another class under
            // this id, the lookup throws with this field's description.
            activity.iv_recording_time = finder.findRequiredViewAsType(source, R.id.iv_recording_time, "field 'iv_recording_time'", Chronometer.class);
            activity.rl_recording_detail = finder.findRequiredViewAsType(source, R.id.rl_recording_detail, "field 'rl_recording_detail'", RelativeLayout.class);
            activity.iv_recording_status = finder.findRequiredViewAsType(source, R.id.iv_recording_status, "field 'iv_recording_status'", ImageView.class);
            activity.live_video_snap_view = finder.findRequiredViewAsType(source, R.id.live_video_snap_view, "field 'live_video_snap_view'", SnapLiveVideoView.class);
            // Looked up without a type argument, so ly_cloud_video receives the view as a plain
            // View.
            activity.ly_cloud_video = finder.findRequiredView(source, R.id.ly_cloud_video, "field 'ly_cloud_video'");
            view = finder.findRequiredView(source, R.id.iv_hasvideo, "field 'iv_hasvideo' and method 'onClick'");
            activity.iv_hasvideo = (ImageView) finder.castView(view, R.id.iv_hasvideo, "field 'iv_hasvideo'");
            hasVideoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // In the run of views from tvCurrentMonth to ly_close_calendar, only tvCurrentMonth
            // and iv_date_right_out are bound without a listener. Each of the others forwards its
            // clicks to onClick.
            activity.tvCurrentMonth = finder.findRequiredViewAsType(source, R.id.tvCurrentMonth, "field 'tvCurrentMonth'", TextView.class);
            view = finder.findRequiredView(source, R.id.iv_PreMonth, "field 'iv_PreMonth' and method 'onClick'");
            activity.iv_PreMonth = (ImageView) finder.castView(view, R.id.iv_PreMonth, "field 'iv_PreMonth'");
            preMonthView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_NextMonth, "field 'iv_NextMonth' and method 'onClick'");
            activity.iv_NextMonth = (ImageView) finder.castView(view, R.id.iv_NextMonth, "field 'iv_NextMonth'");
            nextMonthView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_calendar_date_out, "field 'tv_calendar_date_out' and method 'onClick'");
            activity.tv_calendar_date_out = (TextView) finder.castView(view, R.id.tv_calendar_date_out, "field 'tv_calendar_date_out'");
            calendarDateOutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // ly_date_left_out and ly_date_right_out are plain View fields, so, like
            // btn_alexa_wake_up, they are stored without a castView step.
            view = finder.findRequiredView(source, R.id.ly_date_left_out, "field 'ly_date_left_out' and method 'onClick'");
            activity.ly_date_left_out = view;
            dateLeftOutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ly_date_right_out, "field 'ly_date_right_out' and method 'onClick'");
            activity.ly_date_right_out = view;
            dateRightOutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            activity.iv_date_right_out = finder.findRequiredViewAsType(source, R.id.iv_date_right_out, "field 'iv_date_right_out'", ImageView.class);
            view = finder.findRequiredView(source, R.id.ly_close_calendar, "field 'ly_close_calendar' and method 'onClick'");
            activity.ly_close_calendar = view;
            closeCalendarView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // ly_calendar_view_live and ll_navigate_title are plain View fields; ly_scrollview and
            // navigate_title are cast to their layout types.
            activity.ly_calendar_view_live = finder.findRequiredView(source, R.id.ly_calendar_view_live, "field 'ly_calendar_view_live'");
            activity.ly_scrollview = finder.findRequiredViewAsType(source, R.id.ly_scrollview, "field 'ly_scrollview'", ScrollView.class);
            activity.navigate_title = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'navigate_title'", TextView.class);
            activity.ll_navigate_title = finder.findRequiredView(source, R.id.ll_navigate_title, "field 'll_navigate_title'");
            view = finder.findRequiredView(source, R.id.btn_navigate_right, "field 'btn_navigate_right' and method 'onClick'");
            activity.btn_navigate_right = view;
            navigateRightView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            activity.img_reddot = finder.findRequiredViewAsType(source, R.id.img_reddot, "field 'img_reddot'", ImageView.class);
            activity.tv_cloud_unavailable = finder.findRequiredViewAsType(source, R.id.tv_cloud_unavailable, "field 'tv_cloud_unavailable'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_try_cloud, "field 'btn_try_cloud' and method 'onClick'");
            activity.btn_try_cloud = (Button) finder.castView(view, R.id.btn_try_cloud, "field 'btn_try_cloud'");
            tryCloudView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // vp_calendar is bound to the support library ViewPager class imported above, so the
            // layout must use that class for this id or the lookup throws.
            activity.vp_calendar = finder.findRequiredViewAsType(source, R.id.vp_calendar, "field 'vp_calendar'", ViewPager.class);
            activity.rl_live_video_oper_layout = finder.findRequiredViewAsType(source, R.id.rl_live_video_oper_layout, "field 'rl_live_video_oper_layout'", RelativeLayout.class);
            activity.ll_live_video_menu_layout = finder.findRequiredViewAsType(source, R.id.ll_live_video_menu_layout, "field 'll_live_video_menu_layout'", LinearLayout.class);
            activity.live_video_fragment = finder.findRequiredViewAsType(source, R.id.live_video_fragment, "field 'live_video_fragment'", FrameLayout.class);
            // ib_full_screen_return is narrowed to ImageButton; the click listener is set on the
            // View before the narrowed object is needed.
            view = finder.findRequiredView(source, R.id.ib_full_screen_return, "field 'ib_full_screen_return' and method 'onClick'");
            activity.ib_full_screen_return = (ImageButton) finder.castView(view, R.id.ib_full_screen_return, "field 'ib_full_screen_return'");
            fullScreenReturnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // ll_full_screen_func_menu, ly_wifi_only and fl_loading get typed fields and no
            // listeners; fl_loading is cast to LinearLayout.
            activity.ll_full_screen_func_menu = finder.findRequiredViewAsType(source, R.id.ll_full_screen_func_menu, "field 'll_full_screen_func_menu'", LinearLayout.class);
            activity.ly_wifi_only = finder.findRequiredViewAsType(source, R.id.ly_wifi_only, "field 'ly_wifi_only'", LinearLayout.class);
            activity.fl_loading = finder.findRequiredViewAsType(source, R.id.fl_loading, "field 'fl_loading'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.btn_play, "field 'btn_play' and method 'onClick'");
            activity.btn_play = (Button) finder.castView(view, R.id.btn_play, "field 'btn_play'");
            playView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // The field is a MarqueeTextView; castView checks this view against that class before
            // the listener is attached.
            view = finder.findRequiredView(source, R.id.tv_cloud_service_expired_tip, "field 'tv_cloud_service_expired_tip' and method 'onClick'");
            activity.tv_cloud_service_expired_tip = (MarqueeTextView) finder.castView(view, R.id.tv_cloud_service_expired_tip, "field 'tv_cloud_service_expired_tip'");
            cloudServiceExpiredTipView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_free_cloud_video_tip, "field 'tv_free_cloud_video_tip' and method 'onClick'");
            activity.tv_free_cloud_video_tip = (TextView) finder.castView(view, R.id.tv_free_cloud_video_tip, "field 'tv_free_cloud_video_tip'");
            freeCloudVideoTipView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_device_debug_tip, "field 'tv_device_debug_tip' and method 'onClick'");
            activity.tv_device_debug_tip = (TextView) finder.castView(view, R.id.tv_device_debug_tip, "field 'tv_device_debug_tip'");
            deviceDebugTipView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_active_human_detect_tip, "field 'tv_active_human_detect_tip' and method 'onClick'");
            activity.tv_active_human_detect_tip = (MarqueeTextView) finder.castView(view, R.id.tv_active_human_detect_tip, "field 'tv_active_human_detect_tip'");
            activeHumanDetectTipView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // The resource id ib_promotion_silde_out and the field name mIbPromotionSlide differ.
            // The description follows the field name, so an error for this lookup names
            // mIbPromotionSlide, not the id.
            view = finder.findRequiredView(source, R.id.ib_promotion_silde_out, "field 'mIbPromotionSlide' and method 'onClick'");
            activity.mIbPromotionSlide = (ImageButton) finder.castView(view, R.id.ib_promotion_silde_out, "field 'mIbPromotionSlide'");
            promotionSlideOutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.promotion_product_close, "field 'mPromotionClose' and method 'onClick'");
            activity.mPromotionClose = (Button) finder.castView(view, R.id.promotion_product_close, "field 'mPromotionClose'");
            promotionCloseView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // mPromotionView is a plain View field with no listener, placed between the close and
            // content lookups of the same promotion group.
            activity.mPromotionView = finder.findRequiredView(source, R.id.promotion_dia, "field 'mPromotionView'");
            view = finder.findRequiredView(source, R.id.promotion_product_content, "field 'mPromotionContent' and method 'onClick'");
            activity.mPromotionContent = (ImageView) finder.castView(view, R.id.promotion_product_content, "field 'mPromotionContent'");
            promotionContentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // The new-promotion group repeats the first promotion group's wiring: slide-out, close
            // and content views each forward clicks to onClick, and mNewPromotionView gets a field
            // only.
            view = finder.findRequiredView(source, R.id.ib_new_promotion_silde_out, "field 'mIbNewPromotionSlide' and method 'onClick'");
            activity.mIbNewPromotionSlide = (ImageButton) finder.castView(view, R.id.ib_new_promotion_silde_out, "field 'mIbNewPromotionSlide'");
            newPromotionSlideOutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.new_promotion_product_close, "field 'mNewPromotionClose' and method 'onClick'");
            activity.mNewPromotionClose = (Button) finder.castView(view, R.id.new_promotion_product_close, "field 'mNewPromotionClose'");
            newPromotionCloseView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            activity.mNewPromotionView = finder.findRequiredView(source, R.id.new_promotion_dia, "field 'mNewPromotionView'");
            view = finder.findRequiredView(source, R.id.new_promotion_product_content, "field 'mNewPromotionContent' and method 'onClick'");
            activity.mNewPromotionContent = (ImageView) finder.castView(view, R.id.new_promotion_product_content, "field 'mNewPromotionContent'");
            newPromotionContentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // iv_snap_shot_live, ll_live_bottom_tip, ll_alexa_wake_up and nc_night_vision get
            // fields only; ll_live_bottom_tip is a plain View.
            activity.iv_snap_shot_live = finder.findRequiredViewAsType(source, R.id.iv_snap_shot_live, "field 'iv_snap_shot_live'", ImageView.class);
            activity.ll_live_bottom_tip = finder.findRequiredView(source, R.id.ll_live_bottom_tip, "field 'll_live_bottom_tip'");
            activity.ll_alexa_wake_up = finder.findRequiredViewAsType(source, R.id.ll_alexa_wake_up, "field 'll_alexa_wake_up'", LinearLayout.class);
            activity.nc_night_vision = finder.findRequiredViewAsType(source, R.id.nc_night_vision, "field 'nc_night_vision'", NightVisionCollapsingView.class);
            // ib_flip, ib_mirror and ib_rotation are each narrowed to ImageButton and forward
            // clicks to the same onClick.
            view = finder.findRequiredView(source, R.id.ib_flip, "field 'ib_flip' and method 'onClick'");
            activity.ib_flip = (ImageButton) finder.castView(view, R.id.ib_flip, "field 'ib_flip'");
            flipView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ib_mirror, "field 'ib_mirror' and method 'onClick'");
            activity.ib_mirror = (ImageButton) finder.castView(view, R.id.ib_mirror, "field 'ib_mirror'");
            mirrorView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ib_rotation, "field 'ib_rotation' and method 'onClick'");
            activity.ib_rotation = (ImageButton) finder.castView(view, R.id.ib_rotation, "field 'ib_rotation'");
            rotationView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // The vertical side layout, the four swipe images and live_video_window get typed
            // fields only.
            activity.ll_vertical_side_layout = finder.findRequiredViewAsType(source, R.id.ll_vertical_side_layout, "field 'll_vertical_side_layout'", LinearLayout.class);
            activity.iv_swipe_left = finder.findRequiredViewAsType(source, R.id.iv_swipe_left, "field 'iv_swipe_left'", ImageView.class);
            activity.iv_swipe_right = finder.findRequiredViewAsType(source, R.id.iv_swipe_right, "field 'iv_swipe_right'", ImageView.class);
            activity.iv_swipe_up = finder.findRequiredViewAsType(source, R.id.iv_swipe_up, "field 'iv_swipe_up'", ImageView.class);
            activity.iv_swipe_down = finder.findRequiredViewAsType(source, R.id.iv_swipe_down, "field 'iv_swipe_down'", ImageView.class);
            activity.live_video_window = finder.findRequiredViewAsType(source, R.id.live_video_window, "field 'live_video_window'", FrameLayout.class);
            // ib_menu_card_status is the last view that gets both an activity field and a
            // listener.
            view = finder.findRequiredView(source, R.id.ib_menu_card_status, "field 'ib_menu_card_status' and method 'onClick'");
            activity.ib_menu_card_status = (ImageView) finder.castView(view, R.id.ib_menu_card_status, "field 'ib_menu_card_status'");
            menuCardStatusView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // From here on, views have no activity field; the description names only the method,
            // and the View is kept only in this unbinder.
            view = finder.findRequiredView(source, R.id.ll_titleanddown, "method 'onClick'");
            titleAndDownView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            navigateLeftView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ib_full_screen_capture, "method 'onClick'");
            fullScreenCaptureView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.ib_full_screen_ptz, "method 'onClick'");
            fullScreenPtzView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    activity.onClick(clickedView);
                }
            });
            // ib_full_screen_talk gets a touch listener but, unlike ib_menu_talk, no click
            // listener, so its gestures reach the activity only through onTouch.
            view = finder.findRequiredView(source, R.id.ib_full_screen_talk, "method 'onTouch'");
            fullScreenTalkView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    return activity.onTouch(touchedView, event);
                }
            });
        }

        /**
         * Undoes the constructor in three steps: null every activity field it set, detach each
         * listener through the unbinder's own View references and drop them, then clear target.
         * The step order matters, because the activity fields are already null when the listeners
         * are removed.
         */
        @Override
        public void unbind() {
            // Read into a local so the null check and every later write use one value, even though
            // this.target is cleared at the end.
            T target = this.target;
            // A second unbind on the same instance fails here because the last step sets target to
            // null. For example, bind then unbind then unbind makes the third call throw
            // IllegalStateException.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Releases the activity's references to the view tree; the views named in these
            // assignments can no longer be reached through the activity's fields after unbind.
            target.live_video_frame = null;
            target.live_surface_view = null;
            target.imgv_loading = null;
            target.tv_connect_error_describe = null;
            target.uv_connecting_describe = null;
            target.imgv_conn_fail = null;
            target.btn_alexa_wake_up = null;
            target.ib_audio = null;
            target.tv_hdsd = null;
            target.ib_full_screen = null;
            target.ib_menu_capture = null;
            target.ib_menu_talk = null;
            target.cb_menu_record = null;
            target.cb_full_screen_record = null;
            target.cb_menu_ptz = null;
            target.cb_menu_more = null;
            target.live_full_screen_ptz_view = null;
            target.ll_talk_indicator = null;
            target.iv_talk_indicator = null;
            target.iv_net_flow_speed = null;
            target.iv_recording_time = null;
            target.rl_recording_detail = null;
            target.iv_recording_status = null;
            target.live_video_snap_view = null;
            target.ly_cloud_video = null;
            target.iv_hasvideo = null;
            target.tvCurrentMonth = null;
            target.iv_PreMonth = null;
            target.iv_NextMonth = null;
            target.tv_calendar_date_out = null;
            target.ly_date_left_out = null;
            target.ly_date_right_out = null;
            target.iv_date_right_out = null;
            target.ly_close_calendar = null;
            target.ly_calendar_view_live = null;
            target.ly_scrollview = null;
            target.navigate_title = null;
            target.ll_navigate_title = null;
            target.btn_navigate_right = null;
            target.img_reddot = null;
            target.tv_cloud_unavailable = null;
            target.btn_try_cloud = null;
            target.vp_calendar = null;
            target.rl_live_video_oper_layout = null;
            target.ll_live_video_menu_layout = null;
            target.live_video_fragment = null;
            target.ib_full_screen_return = null;
            target.ll_full_screen_func_menu = null;
            target.ly_wifi_only = null;
            target.fl_loading = null;
            target.btn_play = null;
            target.tv_cloud_service_expired_tip = null;
            target.tv_free_cloud_video_tip = null;
            target.tv_device_debug_tip = null;
            target.tv_active_human_detect_tip = null;
            target.mIbPromotionSlide = null;
            target.mPromotionClose = null;
            target.mPromotionView = null;
            target.mPromotionContent = null;
            target.mIbNewPromotionSlide = null;
            target.mNewPromotionClose = null;
            target.mNewPromotionView = null;
            target.mNewPromotionContent = null;
            target.iv_snap_shot_live = null;
            target.ll_live_bottom_tip = null;
            target.ll_alexa_wake_up = null;
            target.nc_night_vision = null;
            target.ib_flip = null;
            target.ib_mirror = null;
            target.ib_rotation = null;
            target.ll_vertical_side_layout = null;
            target.iv_swipe_left = null;
            target.iv_swipe_right = null;
            target.iv_swipe_up = null;
            target.iv_swipe_down = null;
            target.live_video_window = null;
            target.ib_menu_card_status = null;

            // Each listener captures the activity, so clearing it stops the view from keeping the
            // activity reachable; the field is nulled afterwards so the unbinder stops holding the
            // view.
            connectErrorDescribeView.setOnClickListener(null);
            connectErrorDescribeView = null;
            connFailView.setOnClickListener(null);
            connFailView = null;
            alexaWakeUpView.setOnClickListener(null);
            alexaWakeUpView = null;
            audioView.setOnClickListener(null);
            audioView = null;
            hdsdView.setOnClickListener(null);
            hdsdView = null;
            fullScreenView.setOnClickListener(null);
            fullScreenView = null;
            menuCaptureView.setOnClickListener(null);
            menuCaptureView = null;
            // ib_menu_talk carries both a click listener and a touch listener, so both are removed
            // before the reference is dropped.
            menuTalkView.setOnClickListener(null);
            menuTalkView.setOnTouchListener(null);
            menuTalkView = null;
            menuRecordView.setOnClickListener(null);
            menuRecordView = null;
            fullScreenRecordView.setOnClickListener(null);
            fullScreenRecordView = null;
            hasVideoView.setOnClickListener(null);
            hasVideoView = null;
            preMonthView.setOnClickListener(null);
            preMonthView = null;
            nextMonthView.setOnClickListener(null);
            nextMonthView = null;
            calendarDateOutView.setOnClickListener(null);
            calendarDateOutView = null;
            dateLeftOutView.setOnClickListener(null);
            dateLeftOutView = null;
            dateRightOutView.setOnClickListener(null);
            dateRightOutView = null;
            closeCalendarView.setOnClickListener(null);
            closeCalendarView = null;
            navigateRightView.setOnClickListener(null);
            navigateRightView = null;
            tryCloudView.setOnClickListener(null);
            tryCloudView = null;
            fullScreenReturnView.setOnClickListener(null);
            fullScreenReturnView = null;
            playView.setOnClickListener(null);
            playView = null;
            cloudServiceExpiredTipView.setOnClickListener(null);
            cloudServiceExpiredTipView = null;
            freeCloudVideoTipView.setOnClickListener(null);
            freeCloudVideoTipView = null;
            deviceDebugTipView.setOnClickListener(null);
            deviceDebugTipView = null;
            activeHumanDetectTipView.setOnClickListener(null);
            activeHumanDetectTipView = null;
            promotionSlideOutView.setOnClickListener(null);
            promotionSlideOutView = null;
            promotionCloseView.setOnClickListener(null);
            promotionCloseView = null;
            promotionContentView.setOnClickListener(null);
            promotionContentView = null;
            newPromotionSlideOutView.setOnClickListener(null);
            newPromotionSlideOutView = null;
            newPromotionCloseView.setOnClickListener(null);
            newPromotionCloseView = null;
            newPromotionContentView.setOnClickListener(null);
            newPromotionContentView = null;
            flipView.setOnClickListener(null);
            flipView = null;
            mirrorView.setOnClickListener(null);
            mirrorView = null;
            rotationView.setOnClickListener(null);
            rotationView = null;
            menuCardStatusView.setOnClickListener(null);
            menuCardStatusView = null;
            // These views were never stored in the activity, so these unbinder references are the
            // only way unbind can reach and clear their listeners.
            titleAndDownView.setOnClickListener(null);
            titleAndDownView = null;
            navigateLeftView.setOnClickListener(null);
            navigateLeftView = null;
            fullScreenCaptureView.setOnClickListener(null);
            fullScreenCaptureView = null;
            fullScreenPtzView.setOnClickListener(null);
            fullScreenPtzView = null;
            // Only a touch listener was set on this view, so only that one is cleared.
            fullScreenTalkView.setOnTouchListener(null);
            fullScreenTalkView = null;

            // Cleared last; this is what makes the check at the top of unbind reject a repeat
            // call.
            this.target = null;
        }
    }
}
