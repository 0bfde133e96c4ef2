/*
 * Lists one day's recorded time runs from the camera's SD card and plays a chosen run. loadDay
 * turns the calendar day into a start timestamp, clears the lists and asks PlaybackListPresenter
 * for that day's chart. showRecords drops a chart whose timeBase differs from dayStart, and
 * otherwise adds one text row per parsed segment. Picking a row asks the presenter to play from
 * that segment's start. onPlaybackStarted binds the surface to the camera handle and sets playing,
 * which onPause checks before stopping the surface and the stream.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ivyio.sdk.GetPlaybackListArgsType1;
import com.ivyio.sdk.PlaybackRecordListArgsType1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.RecordListResult;
import www.esound.feimaoguanjia.entity.TimeSegment;
import www.esound.feimaoguanjia.module.setting.presenter.PlaybackListPresenter;
import www.esound.feimaoguanjia.module.setting.view.PlaybackView;
import www.esound.feimaoguanjia.module.setting.view.SDVideoSurfaceView;
import www.esound.feimaoguanjia.util.DateUtils;

/**
 * One day's SD-card recordings of the camera in attr "global_current_camera", read from the
 * device's per-minute record chart (PlaybackListPresenter) as "HH:mm-HH:mm" runs. Tapping a run
 * plays the recording at its start; leaving the screen closes the playback (the live screen
 * opens its video again when it comes back).
 */
public class SdTimelineActivity extends BaseActivity implements PlaybackView, View.OnClickListener, AdapterView.OnItemClickListener {
    private CameraDevice camera;
    private PlaybackListPresenter presenter;
    /**
     * Kept parallel to the adapter rows: loadDay clears both, and showRecords fills both in the
     * same order, so a row position indexes this list.
     */
    private final List<TimeSegment> segments = new ArrayList<TimeSegment>();
    private ArrayAdapter<String> rows;
    private TextView state;
    private SDVideoSurfaceView video;
    /** The shown day. */
    private final Calendar day = Calendar.getInstance();
    /** Start of the day last asked for, seconds; a chart of another day comes too late. */
    private long dayStart;
    /**
     * Set when the presenter reports playback started, so onPause stops only a stream that was
     * started.
     */
    private boolean playing;

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_sd_timeline);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_sd_timeline);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.tv_timeline_prev).setOnClickListener(this);
        findViewById(R.id.tv_timeline_next).setOnClickListener(this);
        state = (TextView) findViewById(R.id.tv_timeline_state);
        video = (SDVideoSurfaceView) findViewById(R.id.sfv_timeline);
        rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.lv_timeline);
        list.setAdapter(rows);
        list.setOnItemClickListener(this);

        presenter = new PlaybackListPresenter(this);
        loadDay();
    }

    private void loadDay() {
        // In seconds, which is why DateUtils.format receives dayStart times 1000.
        dayStart = DateUtils.toTimestamp(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TextView) findViewById(R.id.tv_timeline_day)).setText(DateUtils.format("yyyy-MM-dd", dayStart * 1000L));
        segments.clear();
        rows.clear();
        state.setText("");
        if (camera == null) {
            return;
        }
        GetPlaybackListArgsType1 args = new GetPlaybackListArgsType1();
        args.sTime = dayStart;
        // Covers the whole day: a dayStart of S asks for S through S + 86399.
        args.eTime = dayStart + 86400 - 1;
        showProgress();
        presenter.loadRecordList(camera.getHandle(), args);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.tv_timeline_prev:
                // Calendar.add carries into month and year, so stepping back from the 1st lands on
                // the last day of the previous month.
                day.add(Calendar.DAY_OF_MONTH, -1);
                loadDay();
                break;
            case R.id.tv_timeline_next:
                day.add(Calendar.DAY_OF_MONTH, 1);
                loadDay();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimeSegment segment = segments.get(position);
        video.stop();
        showProgress();
        presenter.startPlaybackWithArgs(camera, presenter.buildPlaybackArgs(segment.getStartTime()));
        // The row text is the same "HH:mm-HH:mm" run that showRecords built.
        state.setText(getString(R.string.sda_timeline_playing, rows.getItem(position)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playing) {
            playing = false;
            video.stop();
            presenter.stopLive(camera);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void showRecords(PlaybackRecordListArgsType1 dayChart) {
        // Keeps a late reply for another day from filling the list of the day now shown.
        if (dayChart.timeBase != dayStart) {
            return;
        }
        // loadDay emptied segments, so afterwards it holds only this day's runs; the fresh map is
        // not kept.
        presenter.parseTimeSegments(dayChart.timeCharts, dayChart.timeBase, segments, new HashMap<String, List<TimeSegment>>());
        for (TimeSegment s : segments) {
            rows.add(DateUtils.format("HH:mm", s.getStartTime() * 1000L) + "-" + DateUtils.format("HH:mm", s.getEndTime() * 1000L));
        }
        // An empty day shows the no-file message; otherwise 0 is passed.
        hideProgress(segments.isEmpty() ? R.string.sd_playback_nosdfile : 0);
    }

    @Override
    public void showRecordsError() {
        hideProgress(R.string.failed_get_device_info);
    }

    @Override
    public void onPlaybackStarted() {
        playing = true;
        // The surface is pointed at the camera's handle before start, so it reads that camera's
        // stream.
        video.channel = camera.getHandle();
        video.start();
        hideProgress(0);
    }

    @Override
    public void onPlaybackError() {
        state.setText("");
        hideProgress(R.string.sd_playback_fail_to_play);
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onPreviewError() {
    }

    @Override
    public void showRecords(RecordListResult result) {
    }

    @Override
    public void onSeekDone() {
    }

    @Override
    public void onSeekError() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onDownloadStarted() {
    }

    @Override
    public void onDownloadError() {
    }
}
