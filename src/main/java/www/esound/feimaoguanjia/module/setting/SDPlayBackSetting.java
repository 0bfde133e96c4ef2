/*
 * Lists the current camera's SD-card recordings for a chosen day and record type, plays a selected
 * recording in a surface view with a seek bar, and downloads recordings behind a progress dialog.
 * create binds the views, takes the current camera, and builds the presenter, the views,
 * SettingHandler and EventClient; onResume starts the client on a new thread with that handler,
 * and onStop stops it. The presenter reports back through the PlaybackView callbacks (showRecords,
 * onPlaybackStarted, onSeekDone, onDownloadStarted and others), while the event client's messages
 * carry start-play and download-progress data into SettingHandler. Two timers share state with
 * these callbacks: progressUpdater on progressHandler moves the seek bar from the surface view's
 * frame PTS, and downloadTimeoutChecker on playbackHandler watches lastProgressTime. create must
 * run before onResume, because onResume uses the client and handler that create builds.
 */
package www.esound.feimaoguanjia.module.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellara.sdk.ipc.DevState;
import com.ivyio.sdk.PlaybackRecordListArgsType1;
import com.ivyio.sdk.PlaybackRecordListInfoArgsType0;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.DialogDownloadProgress;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.DateUtils;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.PlaybackRecord;
import www.esound.feimaoguanjia.entity.RecordListResult;
import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.module.cloudvideo.adapter.CalendarPagerAdapter;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarPageView;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarUtils;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarUtils.CalendarSlideDirection;
import www.esound.feimaoguanjia.module.pay.CloudServiceDetailActivity;
import www.esound.feimaoguanjia.module.setting.adapter.TypeDropdownAdapter;
import www.esound.feimaoguanjia.module.setting.adapter.VideoListAdapter;
import www.esound.feimaoguanjia.module.setting.presenter.PlaybackPresenter;
import www.esound.feimaoguanjia.module.setting.view.AudioSettings;
import www.esound.feimaoguanjia.module.setting.view.PlaybackView;
import www.esound.feimaoguanjia.module.setting.view.SDVideoSurfaceView;
import www.esound.feimaoguanjia.service.EventClient;

public class SDPlayBackSetting extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, CalendarPageView.CalendarDateListener, PlaybackView {
    private final String logTag = "SDPlayBackSetting";
    /**
     * Static so that the static SettingHandler can pass it to the presenter when it starts a
     * download.
     */
    private static CameraDevice currentCamera;
    @BindView(R.id.sd_sfv)
    SDVideoSurfaceView sd_sfv;
    @BindView(R.id.lv_sdvideo)
    ListView lv_sdvideo;
    @BindView(R.id.lv_sdtype)
    ListView lv_sdtype;
    @BindView(R.id.tv_no_sdcard)
    TextView tv_no_sdcard;
    @BindView(R.id.vp_calendar)
    ViewPager vp_calendar;
    @BindView(R.id.imgbtn_pause)
    ImageButton imgbtn_pause;
    @BindView(R.id.sb_progress)
    SeekBar sb_progress;
    @BindView(R.id.imgbtn_audio)
    ImageButton imgbtn_audio;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.tvCurrentMonth)
    TextView tvCurrentMonth;
    @BindView(R.id.ly_calendar_view_live)
    View ly_calendar_view_live;
    @BindView(R.id.ly_close_calendar)
    View ly_close_calendar;
    @BindView(R.id.iv_PreMonth)
    ImageView iv_PreMonth;
    @BindView(R.id.iv_NextMonth)
    ImageView iv_NextMonth;
    @BindView(R.id.ly_scrollview)
    ScrollView ly_scrollview;
    @BindView(R.id.ly_video_control_seekbar)
    View ly_video_control_seekbar;
    @BindView(R.id.ly_down_view)
    View ly_down_view;

    @BindView(R.id.iv_loading_sdfile)
    ImageView iv_loading_sdfile;
    @BindView(R.id.iv_loading_sdvideo)
    ImageView iv_loading_sdvideo;

    @BindView(R.id.btn_remote_playback)
    Button btn_remote_playback;

    @BindView(R.id.tv_out_wlan)
    View tv_out_wlan;
    @BindView(R.id.btn_navigate_right)
    View btn_navigate_right;
    private CalendarPagerAdapter calendarPagerAdapter;
    private CalendarPageView[] calendarPageViews;
    /**
     * Set by the month buttons and by date selection just before the pager moves, and read by
     * onPageSelected to decide how to refresh the pages.
     */
    private CalendarSlideDirection slideDirection = CalendarSlideDirection.NO_SILDE;
    private PlaybackPresenter playbackController;
    /**
     * Public static, and reassigned from tv_date or from calendar callbacks whenever the user
     * navigates the calendar.
     */
    public static SimpleDate selectedDate;
    private SimpleDate currentDate;
    private SettingHandler playbackHandler;
    private EventClient playbackPollService;
    private TypeDropdownAdapter recordTypeAdapter;
    private VideoListAdapter recordListAdapter;
    /**
     * The record now playing; its sTime anchors both the progress offset and the absolute seek
     * position.
     */
    private PlaybackRecordListInfoArgsType0 selectedRecord;
    private PlaybackRecord downloadingRecord; //当前正在下载的录像
    private long lastProgressTime; //上次收到进度时间
    private Dialog downloadDialog; //下载进度框
    private TextView downloadPercentText;
    private DialogDownloadProgress downloadProgressDialog;

    /**
     * totalTimeMs is the playing record's length in milliseconds and also the seek bar's max;
     * totalFrames comes from the start-play message and is used for the per-frame time.
     */
    private int totalFrames = 0;
    private long totalTimeMs = 0;
    private boolean audioMuted = false;
    /**
     * Accumulates the frame count moved by completed seeks, and is reset to 0 when a new record is
     * chosen.
     */
    private int playedOffset = 0;

    private ArrayList<String> recordTypeNames = new ArrayList<String>();

    private ArrayList<PlaybackRecord> records = new ArrayList();

    /**
     * Gates the pause button and the tap on the video that toggles the controls, so both do
     * nothing until playback has actually started.
     */
    private boolean playbackActive = false;
    private boolean playing = false;
    /**
     * seeking keeps progressUpdater from moving the thumb while the user drags it and while a seek
     * request is outstanding.
     */
    private int seekStartProgress = 0;
    private int seekEndProgress = 0;
    private boolean seeking = false;
    /**
     * Set from the index in message 1874 before that record is downloaded.
     */
    private int selectedRecordIndex_ = -1;

    // 进度刷新的投递与取消使用同一个 Handler
    private final Handler progressHandler = new Handler();

    /**
     * Runs once a second on progressHandler and turns the frame PTS into a seek bar position in
     * milliseconds relative to the record start.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            // A PTS of -1 or 0 means no frame has been decoded yet, so the check simply repeats a
            // second later.
            if (-1 == sd_sfv.getFramePTS() || 0 == sd_sfv.getFramePTS()) {
                progressHandler.postDelayed(this, 1000);
                return;
            }

            if (SDPlayBackSetting.this.selectedRecord != null) {
                int playOffset = 0;

                // When the frame tag equals this constant, the bar is set to the full length,
                // which puts the thumb at the end.
                if (sd_sfv.getframeTag() == 1178944080L) {
                    playOffset = (int) totalTimeMs;
                } else {
                    // The PTS is on the same millisecond scale as sTime*1000; for example, sTime
                    // 1000 s and PTS 1,005,000 give an offset of 5000 ms.
                    playOffset = (int) (sd_sfv.getFramePTS() - (((long) selectedRecord.sTime) * 1000));
                }

                // Skips updates during a drag and for non-positive offsets, such as a PTS still
                // earlier than the record start.
                if (!seeking && playOffset > 0) {
                    sb_progress.setProgress(playOffset);
                }
            }


            // Reposts itself, so the chain keeps running until removeCallbacks stops it.
            progressHandler.postDelayed(this, 1000);
        }

    };

    /**
     * Runs every 3 s while a download is active and fires DOWNLOAD_TIMEOUT once more than 15 s
     * pass with no progress message. For example, with the last progress at t=0, the checks at 3,
     * 6, 9, 12 and 15 s pass (15000 is not above 15000), and the check at 18 s sends the timeout,
     * after which it stops reposting.
     */
    private Runnable downloadTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastProgressTime > 1000 * 15) {
                playbackHandler.sendEmptyMessage(SettingHandler.DOWNLOAD_TIMEOUT);
            } else {
                playbackHandler.postDelayed(downloadTimeoutChecker, 3000);
            }
        }


    };

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    private static class SettingHandler extends Handler {
        /**
         * A local message code, distinct from the event codes in the switch, sent only by
         * downloadTimeoutChecker.
         */
        private static final int DOWNLOAD_TIMEOUT = 10000;

        WeakReference<SDPlayBackSetting> activityRef;

        SettingHandler(SDPlayBackSetting activity) {
            activityRef = new WeakReference<SDPlayBackSetting>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SDPlayBackSetting activity = activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Start-play result: the JSON text in msg.obj supplies the total time and frame
                // count.
                case 42028: {
                    handleStartPlayResult((String) msg.obj, activity);
                    break;
                }
                // msg.obj must be an Integer index into records; the download is requested with an
                // empty file name, unlike the button path, which passes deviceId + ".mp4".
                case 1874: {
                    // 下载列表中指定位置的录像
                    activity.selectedRecordIndex_ = (Integer) msg.obj;
                    activity.playbackController.downloadRecord(currentCamera, activity.records.get(activity.selectedRecordIndex_),"");
                    break;
                }
                //下载进度
                case 2063:
                    Log.e("dsadsad",msg.obj.toString());
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        // A message without "progress" leaves lastProgressTime unchanged, so it
                        // does not hold off the timeout.
                        if (obj.isNull("progress"))
                            break;
                        int progress = obj.getInt("progress");
                        // Any parsed progress counts as activity and resets the 15 s timeout
                        // window.
                        activity.lastProgressTime = System.currentTimeMillis();


                        // Progress is ignored when no record is downloading, for example after a
                        // cancel or an error has cleared it.
                        if (activity.downloadingRecord != null) {

                            activity.downloadingRecord.progress = progress;

                            //当前录像已经下载结束
                            if (100 == progress) {

                                activity.downloadingRecord.downloading = false;
                                activity.downloadingRecord.progress = 0;
                                activity.recordListAdapter.setDownloading(false);
                                activity.downloadingRecord = null;

                                //关闭进度框
                                if (activity.downloadDialog != null) {
                                    activity.downloadPercentText.setText("0" + " %");
                                    activity.downloadProgressDialog.setProgress(0);
                                    activity.downloadDialog.dismiss();
                                    activity.downloadDialog = null;
                                }

                                activity.recordListAdapter.notifyDataSetChanged();

                                ToastUtil.showToast(R.string.download_success);
                            }

                            if (activity.downloadPercentText != null) {
                                activity.downloadPercentText.setText(progress + " %");
                            }

                            if (activity.downloadProgressDialog != null) {
                                activity.downloadProgressDialog.setProgress(progress);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Acts only while a download is still recorded; onDownloadError then stops it and
                // shows the failure toast.
                case DOWNLOAD_TIMEOUT:
                    if (activity.downloadingRecord != null) {
                        activity.onDownloadError();
                    }
                    break;
            }
        }

        /**
         * Missing totalTime or totalFrame fields count as 0; a JSON parse error leaves all state
         * untouched.
         */
        private void handleStartPlayResult(String message, SDPlayBackSetting activity) {
            Logger.debug(activity.logTag, "event message(START_PLAY_RESULT):" + message);

            if (!TextUtils.isEmpty(message)) {
                try {
                    JSONObject msgObject = new JSONObject(message);

                    int playTime = 0;
                    int totalFrame = 0;

                    playTime = msgObject.isNull("totalTime") ? 0 : msgObject.getInt("totalTime");
                    totalFrame = msgObject.isNull("totalFrame") ? 0 : msgObject.getInt("totalFrame");

                    // Playback is marked active even when totalFrame is 0, but in that case the
                    // frame interval and the seek bar max stay unchanged.
                    activity.playbackActive = true;
                    activity.totalFrames = totalFrame;
                    activity.totalTimeMs = playTime;
                    if (activity.totalFrames != 0) {
                        // The frame interval is the average milliseconds per frame minus 8: for
                        // example, 60000 ms over 1500 frames gives 40 - 8 = 32.
                        activity.sd_sfv.frameIntervalMs = (int) (activity.totalTimeMs / activity.totalFrames) - 8;
                        activity.sb_progress.setMax((int) activity.totalTimeMs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Consumes the first Back press (repeat count 0) on the download dialog so that Back does not
     * close it; any other key, or a repeat, passes through.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        // ButterKnife.bind must run right after setContentView and before any bound field is used.
        setContentView(R.layout.sd_playback);
        ButterKnife.bind(this);

        currentCamera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);

        // Without a camera the method returns before the presenter, the views, the handler and the
        // event client are created.
        if (currentCamera == null) {
            Log.e(logTag, "camera is null.");
            return;
        }

        // The activity passes itself to the presenter, which reports back through the PlaybackView
        // callbacks.
        playbackController = new PlaybackPresenter(this);

        initViews();

        playbackHandler = new SettingHandler(this);
        playbackPollService = new EventClient();
    }

    /**
     * Points the event client at the camera handle and at playbackHandler, then runs it on a new
     * thread; that handler was created on this thread in create, so its messages are handled here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        playbackPollService.setHandle(currentCamera.getHandle());
        playbackPollService.setHandler(playbackHandler);
        new Thread(playbackPollService).start();

        playbackController.release();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pausing stops both preview and playback, so returning to the screen means choosing a
        // record again.
        stopPlayback();
    }

    /**
     * Stops the presenter preview and the surface view, hides the controls, resets the bar and
     * cancels progressUpdater; showDownloadDialog uses it as well.
     */
    private void stopPlayback() {
        if (currentCamera != null) {
            playbackController.stopPreview(currentCamera);
        }
        ly_video_control_seekbar.setVisibility(View.GONE);

        sb_progress.setProgress(0);
        sd_sfv.stop();
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the client that onResume started; each onResume starts a new thread for it.
        playbackPollService.stop();
    }

    /**
     * Stops any download in progress and cancels the timeout checker so that it cannot fire after
     * teardown.
     */
    @Override
    protected void releaseResources() {
        if (currentCamera != null && playbackController != null) {
            playbackController.stopDownload(currentCamera);
        }
        playbackHandler.removeCallbacks(downloadTimeoutChecker);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sd_playback_setting);
        btn_navigate_right.setVisibility(View.VISIBLE);

        int windowWidth = AppExecutors.screenWidth;
        // Sizes the video to 16:9 of the screen width: a width of 1080 gives a height of 607.
        int playbackViewHeight = windowWidth * 9 / 16;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playbackViewHeight);
        sd_sfv.setLayoutParams(lp);
        // The surface view reads frames for this channel, which is the camera handle.
        sd_sfv.channel = currentCamera.getHandle();

        currentDate = new SimpleDate();
        ly_calendar_view_live.setVisibility(View.GONE);

        selectedDate = currentDate;
        tv_date.setText(CalendarUtils.formatDateText(currentDate));

        // Three recycled month pages; the pager adapter returns these same objects through
        // getViews.
        CalendarPageView[] pageViews = new CalendarPageView[3];
        for (int i = 0; i < 3; i++) {
            pageViews[i] = new CalendarPageView(this, this, 2);
        }

        calendarPagerAdapter = new CalendarPagerAdapter(pageViews);
        initCalendar();

        recordTypeNames.add(getString(R.string.sd_playback_all_type));
        recordTypeNames.add(getString(R.string.sd_playback_alert_records));
        recordTypeNames.add(getString(R.string.sd_playback_schedule_records));
        recordTypeAdapter = new TypeDropdownAdapter(this, recordTypeNames);
        lv_sdtype.setAdapter(recordTypeAdapter);
        // The chosen type is kept only as tv_type's text, which getRecordTypeFlags reads when the
        // next query is made.
        lv_sdtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                tv_type.setText(recordTypeNames.get(position));
                lv_sdtype.setVisibility(View.GONE);
            }
        });

        recordListAdapter = new VideoListAdapter(this);
        // Download buttons in the list are shown only when the presenter reports that the camera
        // has recordings.
        recordListAdapter.setDownloadVisible(playbackController.hasRecord(currentCamera));

        // downloadingRecord is set before downloadRecord so that progress messages find it;
        // showDownloadDialog then stops any playback and shows a progress dialog starting at 0 %.
        recordListAdapter.setOnDownloadClickListener(new VideoListAdapter.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(PlaybackRecord record) {
                if (currentCamera != null) {
                    String deviceId = AppUtils.getDeviceId(currentCamera);
                    String fileName = deviceId + ".mp4";
                    downloadingRecord = record;
                    playbackController.downloadRecord(currentCamera, record, fileName);

                    showDownloadDialog();
                }
            }
        });

        lv_sdvideo.setAdapter(recordListAdapter);
        // The adapter gets the same list object that showRecords and refreshRecordList later clear
        // and refill.
        recordListAdapter.setVideos(records);

        if (audioMuted) {
            imgbtn_audio.setBackgroundResource(R.drawable.a_sel_audio_mute);
        } else {
            imgbtn_audio.setBackgroundResource(R.drawable.a_sel_audio_open);
        }

        sb_progress.setOnSeekBarChangeListener(this);
    }

    private void initCalendar() {
        vp_calendar.setAdapter(calendarPagerAdapter);
        vp_calendar.setCurrentItem(498);
        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.debug(logTag, "onPageSelected.position-->" + position);
                // Refreshes the pages using the slideDirection set before setCurrentItem by the
                // month buttons or the date selection.
                CalendarUtils.refreshCalendarPages(position, calendarPageViews, slideDirection, calendarPagerAdapter);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hides the out-of-WLAN hint and the cloud playback button. With no card it shows a message;
     * with a card it checks free space and queries the list; with no device state yet it asks the
     * presenter to sync the status.
     */
    @Override
    public void refresh() {
        tv_out_wlan.setVisibility(View.GONE);
        btn_remote_playback.setVisibility(View.GONE);

        DevState devstate = currentCamera.getDevState();

        if (devstate != null) {
            if (devstate.sdState == 0) {
                tv_no_sdcard.setText(R.string.sd_playback_nosdcard);
                tv_no_sdcard.setVisibility(View.VISIBLE);
            } else {
                showStorageFullDialog(devstate.sdFreeSpace);
                refreshRecordList();
            }
        } else {
            playbackController.syncStatus(currentCamera);
        }
    }

    /**
     * A null result only re-enables search; otherwise the loader stops, and the list is either
     * replaced or swapped for the no-files message.
     */
    @Override
    public void showRecords(RecordListResult resultInfo) {
        if (resultInfo == null) {
            if (iv_search != null) {
                iv_search.setEnabled(true);
            }

            return;
        }

        int totalSize = resultInfo.getTotalCount();
        ArrayList<PlaybackRecord> records = resultInfo.getRecords();

        if (iv_search != null) {
            // Search is enabled only when every record was returned: a total of 120 with 50
            // received leaves it disabled.
            iv_search.setEnabled(totalSize == records.size());
        }

        loadingStop(iv_loading_sdfile);
        if (records.size() > 0) {
            tv_no_sdcard.setVisibility(View.GONE);
            lv_sdvideo.setVisibility(View.VISIBLE);

            // The item listener is attached only once records exist.
            lv_sdvideo.setOnItemClickListener(this);
            if (recordListAdapter != null) {
                // Clears and refills the shared list rather than replacing it, keeping the adapter
                // and the activity on one list.
                SDPlayBackSetting.this.records.clear();
                SDPlayBackSetting.this.records.addAll(records);
                recordListAdapter.setVideos(SDPlayBackSetting.this.records);
            }
        } else {
            tv_no_sdcard.setVisibility(View.VISIBLE);
            tv_no_sdcard.setText(R.string.sd_playback_nosdfile);

            lv_sdvideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecords(PlaybackRecordListArgsType1 args) {

    }

    @Override
    public void showRecordsError() {
        // Re-enables search, which refreshRecordList had disabled, and shows the no-files message.
        iv_search.setEnabled(true);

        loadingStop(iv_loading_sdfile);
        tv_no_sdcard.setText(R.string.sd_playback_nosdfile);
        tv_no_sdcard.setVisibility(View.VISIBLE);
    }

    /**
     * Removing before posting keeps a single updater chain, and the first update comes one second
     * later.
     */
    @Override
    public void onPlaybackStarted() {
        playbackActive = true;

        loadingStop(iv_loading_sdvideo);


        progressHandler.removeCallbacks(progressUpdater);


        sb_progress.setProgress(0);
        progressHandler.postDelayed(progressUpdater, 1000);

        //设置静音
        AudioSettings.muted = audioMuted;

        playing = true;
        imgbtn_pause.setBackgroundResource(R.drawable.a_sel_video_pause);
    }

    @Override
    public void onPlaybackError() {
    }

    @Override
    public void onPreviewStarted() {
        // Preview callbacks clear playbackActive, which disables pause and the control toggle
        // until playback starts.
        playbackActive = false;
    }

    @Override
    public void onPreviewError() {
        playbackActive = false;
    }

    /**
     * Turns the drag distance into a frame count: 60000 ms over 1500 frames gives 40 ms per frame,
     * so a seek from 10000 to 30000 adds 500 to playedOffset. Zero frames or a zero frame time add
     * nothing.
     */
    @Override
    public void onSeekDone() {
        seeking = false;

        playbackActive = true;
        loadingStop(iv_loading_sdvideo);

        int position = 0;
        if (totalFrames != 0) {
            int singleProcessTime = (int) (totalTimeMs / totalFrames);
            if (singleProcessTime != 0)
                position = (seekEndProgress - seekStartProgress) / singleProcessTime;
        }

        playedOffset += position;

        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 1000);
    }

    /**
     * Ends the seek and restarts the updater, so the bar follows the real position again instead
     * of staying where it was dropped.
     */
    @Override
    public void onSeekError() {
        seeking = false;
        Logger.debug(logTag, "SeekPBVideo onSeekPlayBackVideoFail");

        loadingStop(iv_loading_sdvideo);

        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 1000);
    }

    /**
     * The checker is queued, so lastProgressTime is already set when it first runs on this thread.
     */
    @Override
    public void onDownloadStarted() {
        playbackHandler.post(downloadTimeoutChecker);
        lastProgressTime = System.currentTimeMillis();
    }

    /**
     * Does nothing when no record is downloading; otherwise it stops the download, resets the list
     * state and the dialog, and shows the failure toast.
     */
    @Override
    public void onDownloadError() {
        if (downloadingRecord != null) {
            downloadingRecord.downloading = false;
            downloadingRecord.progress = 0;
            playbackController.stopDownload(currentCamera);
            recordListAdapter.setDownloading(false);
            playbackHandler.removeCallbacks(downloadTimeoutChecker);
            recordListAdapter.notifyDataSetChanged();
            //关闭进度框
            if (downloadDialog != null) {
                if (downloadPercentText != null) {
                    downloadPercentText.setText("0" + " %");
                }
                if (downloadProgressDialog != null) {
                    downloadProgressDialog.setProgress(0);
                }
                downloadDialog.dismiss();
                downloadDialog = null;
            }

            ToastUtil.showToast(R.string.download_fail);
        }
    }

    /**
     * Skips the query when the device reports no SD card. Otherwise it clears the list and
     * selection, disables search until showRecords or showRecordsError, closes the calendar and
     * type list, and queries the selected day with the type flags.
     */
    public void refreshRecordList() {
        if (currentCamera != null) {
            DevState devState = currentCamera.getDevState();
            if (devState != null && devState.sdState == 0) {
                return;
            }
        }

        if (recordListAdapter != null) {
            recordListAdapter.clearSelection();
            records.clear();
            recordListAdapter.setVideos(records);
        }

        iv_search.setEnabled(false);

        if (ly_calendar_view_live.getVisibility() == View.VISIBLE) {
            CalendarUtils.hideCalendarView(ly_calendar_view_live, this);
        }

        lv_sdtype.setVisibility(View.GONE);

        int days = getSelectedDateDays();

        // The query runs only when tv_date converts to a nonzero value.
        if (currentCamera != null && days != 0) {
            tv_no_sdcard.setVisibility(View.GONE);
            loadingStart(iv_loading_sdfile);
            playbackController.queryRecords(currentCamera, days, getRecordTypeFlags());
        }
    }


    /**
     * Remembers where the drag began, for the frame count in onSeekDone, and sets seeking so the
     * updater leaves the thumb alone.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug(logTag, "onStartTrackingTouch");
        seekStartProgress = seekBar.getProgress();
        seeking = true;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    /**
     * Converts the bar position to an absolute time: sTime 1000 s with progress 5000 gives
     * 1,005,000 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug(logTag, "onStopTrackingTouch");
        seeking = true;
        seekEndProgress = seekBar.getProgress();
        // The updater stays stopped until onSeekDone or onSeekError
        // posts it again.
        progressHandler.removeCallbacks(progressUpdater);

        if (currentCamera != null) {
            loadingStart(iv_loading_sdvideo);
            if (selectedRecord != null) {

                long seekPosotion = selectedRecord.sTime * 1000L + sb_progress.getProgress();
                playbackController.seekPlayback(currentCamera, seekPosotion);
            }
        }
    }

    /**
     * A single dispatcher for every view bound with a click; the binder routes all of them here.
     */
    @OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_navigate_right:
                ActivityUtils.startActivity(this, SDCardSettingActivity.class, false);
                break;
            case R.id.btn_remote_playback: {
                Map<String, Serializable> map = new HashMap<>();
                map.put(Constants.EXTRA_SERVICE_TYPE, 2);
                ActivityUtils.startActivityWithExtras(this, CloudServiceDetailActivity.class, false, map);
                break;
            }
            case R.id.imgbtn_audio:
                // Toggles the static AudioSettings.muted at once, so the change applies to the
                // stream now playing.
                audioMuted = !audioMuted;
                AudioSettings.muted = audioMuted;
                if (audioMuted) {
                    imgbtn_audio.setBackgroundResource(R.drawable.a_sel_audio_mute);
                } else {
                    imgbtn_audio.setBackgroundResource(R.drawable.a_sel_audio_open);
                }
                break;
            case R.id.imgbtn_pause:
                // Pause and resume act only while playback is active; the icon shows the action
                // the next tap will take.
                if (playbackActive) {
                    playing = !playing;
                    if (playing) {
                        sd_sfv.resume();
                        imgbtn_pause.setBackgroundResource(R.drawable.a_sel_video_pause);
                    } else {
                        sd_sfv.pause();
                        imgbtn_pause.setBackgroundResource(R.drawable.a_sel_video_paly);
                    }
                }
                break;
            case R.id.iv_PreMonth:
                // The date is re-read from tv_date and the direction set before paging, because
                // onPageSelected reads slideDirection.
                selectedDate = CalendarUtils.parseSelectedDate(tv_date);
                slideDirection = CalendarSlideDirection.LEFT;
                vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() - 1);
                break;
            case R.id.iv_NextMonth:
                selectedDate = CalendarUtils.parseSelectedDate(tv_date);
                slideDirection = CalendarSlideDirection.RIGHT;
                vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() + 1);
                break;
            case R.id.iv_search:
                refreshRecordList();
                break;
            case R.id.tv_date:
                lv_sdtype.setVisibility(View.GONE);
                if (ly_calendar_view_live.getVisibility() == View.VISIBLE) {
                    CalendarUtils.hideCalendarView(ly_calendar_view_live, this);
                } else {
                    showCalendar();
                }
                break;
            case R.id.tv_type:
                if (ly_calendar_view_live.getVisibility() == View.VISIBLE) {
                    CalendarUtils.hideCalendarView(ly_calendar_view_live, this);
                }

                // Toggles the type list and marks the current type text as selected in it.
                lv_sdtype.setVisibility(lv_sdtype.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (recordTypeAdapter != null) {
                    recordTypeAdapter.setSelectedType(tv_type.getText().toString());
                }
                break;
            case R.id.ly_close_calendar:
                CalendarUtils.hideCalendarView(ly_calendar_view_live, this);
                break;
            case R.id.ly_down_view:
                lv_sdtype.setVisibility(View.GONE);
                break;
            case R.id.sd_sfv:
                // Tapping the video shows or hides the seek bar controls only while playback is
                // active.
                if (playbackActive) {
                    ly_video_control_seekbar.setVisibility(ly_video_control_seekbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Resets the playback state, stops any current video and updater, then starts preview and
     * playback of the tapped record and starts the surface view.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        playbackActive = false;

        if (lv_sdtype.getVisibility() == View.VISIBLE) {
            lv_sdtype.setVisibility(View.GONE);
        }

        if (recordListAdapter != null) {
            recordListAdapter.setSelectedPosition(position);
            selectedRecord = (PlaybackRecordListInfoArgsType0) recordListAdapter.getItem(position);
        }

        playedOffset = 0;
        // The record length in milliseconds: sTime 3600 and eTime 3660 give 60000.
        totalTimeMs = (((long) records.get(position).eTime) * 1000) - (((long) records.get(position).sTime) * 1000);

        imgbtn_pause.setBackgroundResource(R.drawable.a_sel_video_pause);
        playing = true;

        sd_sfv.stop();
        progressHandler.removeCallbacks(progressUpdater);

        if (currentCamera != null) {
            loadingStart(iv_loading_sdvideo);
            ly_video_control_seekbar.setVisibility(View.GONE);
            sb_progress.setProgress(0);

            // Sets the seek bar max from the selected record before playback starts, so early
            // progress values fit the bar.
            setPlaybackRange(selectedRecord);
            sd_sfv.stop();
            // Preview is requested before playback of the tapped record.
            playbackController.startPreview(currentCamera);
            playbackController.startPlayback(currentCamera, records.get(position));
            sd_sfv.setOnPlayFail(new SDVideoSurfaceView.PlayFailListener() {
                @Override
                public void onFirstFrame() {

                }

                @Override
                public void onIdle() {
                    loadingStop(iv_loading_sdvideo);
                    popwindow.showMessage(ly_include, R.string.sd_playback_fail_to_play);
                }
            });
            sd_sfv.start();
        }
    }

    /**
     * A null record changes nothing; a zero-length record leaves the bar's max as it was.
     */
    private void setPlaybackRange(PlaybackRecordListInfoArgsType0 record) {
        if (record != null) {
            playbackActive = true;
            totalTimeMs = ((long) record.eTime) * 1000 - ((long) record.sTime) * 1000;
            if (0 != totalTimeMs) {
                sb_progress.setMax((int) totalTimeMs);
            }
        }
    }

    /**
     * Shows the header as year and formatted month, joined by '-'.
     */
    @Override
    public void onCalendarMonthChanged(SimpleDate firstDate) {
        String month = CalendarUtils.formatMonth(firstDate.month);
        tvCurrentMonth.setText(firstDate.year + "-" + month);
    }

    @Override
    public void onCalendarDateSelected(SimpleDate date, int direction) {
        selectedDate = date;
        String monthStr = CalendarUtils.formatMonth(date.month);
        String dayStr = CalendarUtils.formatMonth(date.day);

        // -1 and 1 page the month pager left or right; only -1 also scrolls to the chosen day.
        if (direction == -1) {
            slideDirection = CalendarSlideDirection.LEFT;
            vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() - 1);

            CalendarUtils.scrollToDay(ly_scrollview, date.day);
        } else if (direction == 1) {
            slideDirection = CalendarSlideDirection.RIGHT;
            vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() + 1);
        }

        currentDate = date;
        // The field order follows the date-format setting: year first, or month-day-year.
        if (AppUtils.isYearFirstDateFormat()) {
            tv_date.setText(date.year + "-" + monthStr + "-" + dayStr);
        } else {
            tv_date.setText(monthStr + "-" + dayStr + "-" + date.year);
        }

        // Resetting the direction after paging keeps later plain swipes from being treated as
        // button slides.
        slideDirection = CalendarSlideDirection.NO_SILDE;
        CalendarUtils.hideCalendarView(ly_calendar_view_live, this);
    }

    private void showCalendar() {
        CalendarUtils.showCalendarView(ly_calendar_view_live, this);
        // Takes the adapter's pages once and reuses them on later openings.
        if (calendarPageViews == null) {
            calendarPageViews = calendarPagerAdapter.getViews();
        }

        SimpleDate date = CalendarUtils.parseSelectedDate(tv_date);
        selectedDate = date;
        // Both the activity's and CalendarPageView's static selected dates are set from tv_date
        // before the three pages refresh.
        CalendarPageView.selectedDate = date;

        for (int i = 0; i < 3; i++) {
            if (calendarPageViews[i] != null) {
                calendarPageViews[i].refresh();
            }
        }

        CalendarUtils.scrollToDay(ly_scrollview, date.day);
    }

    @SuppressLint("NewApi")
    public void loadingStart(View loadingView) {
        showLoading(loadingView);
    }

    /**
     * Acts only on a loader that is on screen: it hides the view and clears its rotation.
     */
    public void loadingStop(View loadingView) {
        if (loadingView != null && loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
            loadingView.clearAnimation();
        }
    }

    /**
     * Shows the view and spins it with the rotate animation at a constant rate.
     */
    private void showLoading(View loadingView) {
        loadingView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        loadingView.startAnimation(anim);
    }

    /**
     * Returns DateUtils.toTimestamp narrowed to int, which refreshRecordList passes to
     * queryRecords.
     */
    private int getSelectedDateDays() {
        String dateStr = CalendarUtils.toDateKey(tv_date.getText().toString());
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }

        if (dateStr.length() == 8) {
            String yearStr = dateStr.substring(0, 4);
            String monStr = dateStr.substring(4, 6);
            String dayStr = dateStr.substring(6);
            // Expects 8 digits as yyyyMMdd from toDateKey. The month is made 0-based before
            // conversion, so "03" becomes 2. Any other length, or an empty string, gives 0, and
            // refreshRecordList then skips the query.
            return (int) DateUtils.toTimestamp(Integer.parseInt(yearStr), (Integer.parseInt(monStr) - 1), Integer.parseInt(dayStr));
        }

        return 0;
    }

    /**
     * Maps tv_type's text to the query flag; text that matches no type gets the same value as all
     * types.
     */
    private int getRecordTypeFlags() {
        String type = tv_type.getText().toString();

        if (type.equals(getString(R.string.sd_playback_all_type))) {
            return 511;
        } else if (type.equals(getString(R.string.sd_playback_alert_records))) {
            return 508;
        } else if (type.equals(getString(R.string.sd_playback_schedule_records))) {
            return 2;
        }

        return 511;
    }

    /**
     * Drops the last character and parses the rest as a number: a value of 300000 followed by one
     * character is not above 512000, so the prompt shows unless "no remind" was stored.
     */
    private void showStorageFullDialog(String space) {
        if (TextUtils.isEmpty(space))
            return;
        //剩余空间足够，不提示
        if (Long.parseLong(space.substring(0, space.length() - 1)) > 512000)
            return;

        //用户已经点击了不再提示
        if (new AppPreferences(ZendevoApplication.getInstance()).isStorageFullNoRemind())
            return;
        // A one-button dialog; its button stores "no remind" and closes it.
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        dialog.show();

        TextView cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView right = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_delete_title);
        cancel.setVisibility(View.GONE);
        right.setText(R.string.sdcard_setting_storage_no_remind);
        title.setText(R.string.sdcard_setting_storage_full);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置下次不提示
                new AppPreferences(ZendevoApplication.getInstance()).setStorageFullNoRemind();
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops playback first. The dialog is reused while downloadDialog still holds it, and the
     * percent text and bar are reset to 0 on each call.
     */
    private void showDownloadDialog() {
        stopPlayback();
        if (downloadDialog == null) {
            downloadDialog = new Dialog(this, R.style.myDialog);
            downloadDialog.setContentView(R.layout.dialog_download_progress_view);
        }
        downloadDialog.show();

        TextView cancel = (TextView) downloadDialog.findViewById(R.id.tv_cancel_download);
        downloadPercentText = (TextView) downloadDialog.findViewById(R.id.tv_download_progress);
        downloadProgressDialog = (DialogDownloadProgress) downloadDialog.findViewById(R.id.iv_download);
        downloadPercentText.setText("0" + " %");
        downloadProgressDialog.setProgress(0);
        // Back is consumed and the dialog cannot be cancelled, so it closes only on completion,
        // error or the cancel button.
        downloadDialog.setOnKeyListener(keyListener);
        downloadDialog.setCancelable(false);
        // Cancel closes the dialog and stops the download, then resets the record, adapter flag
        // and timeout checker and drops the dialog so the next download builds a new one.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadDialog.dismiss();
                playbackController.stopDownload(currentCamera);
                if (downloadingRecord != null) {
                    downloadingRecord.downloading = false;
                    downloadingRecord.progress = 0;
                    playbackController.stopDownload(currentCamera);
                    recordListAdapter.setDownloading(false);
                    playbackHandler.removeCallbacks(downloadTimeoutChecker);
                    recordListAdapter.notifyDataSetChanged();
                    //关闭进度框
                    if (downloadDialog != null) {
                        if (downloadPercentText != null) {
                            downloadPercentText.setText("0" + " %");
                        }
                        if (downloadProgressDialog != null) {
                            downloadProgressDialog.setProgress(0);
                        }
                        downloadDialog = null;
                    }
                }
            }
        });
    }


}
