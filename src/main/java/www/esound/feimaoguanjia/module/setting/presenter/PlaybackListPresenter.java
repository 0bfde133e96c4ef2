/*
 * Drives record playback for a camera channel. It opens playback from prepared arguments, closes
 * or releases playback to return to live view, fetches the record list, and turns a per-minute
 * record chart into time segments for a timeline. For time-based playback, buildPlaybackArgs fills
 * the shared playbackArgs field from a start time, and its result can then be handed to
 * startPlaybackWithArgs. Device calls answer asynchronously through CommandCallback, while a
 * CgiException thrown synchronously by the model is caught and logged. The view is fixed at
 * construction and called directly, without null checks.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import android.text.TextUtils;

import com.ivyio.sdk.GetPlaybackListArgsType1;
import com.ivyio.sdk.OpenPlaybackArgsType1;
import com.ivyio.sdk.PlaybackRecordListArgsArrayType1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.RecordType;
import www.esound.feimaoguanjia.entity.TimeSegment;
import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.module.setting.view.PlaybackView;
import www.esound.feimaoguanjia.util.DateUtils;

public class PlaybackListPresenter {
    private DeviceCommandApi model;
    private PlaybackView view;

    /**
     * One instance is reused by every buildPlaybackArgs call, so each call overwrites the fields
     * of any object returned earlier.
     */
    OpenPlaybackArgsType1 playbackArgs = new OpenPlaybackArgsType1();

    public PlaybackListPresenter(PlaybackView view) {
        this.view = view;
        model = new EllaRaMethodImpl();
    }

    public void startPlaybackWithArgs(CameraDevice camera, OpenPlaybackArgsType1 args) {
        if (camera == null) return;
        try {
            model.openPlaybackVideo(camera, args, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    view.onPlaybackStarted();
                }

                @Override
                public void onFailure() {
                    view.onPlaybackError();
                }

                @Override
                public void onError(Object mark, int code) {
                    view.onPlaybackError();
                }
            });
        } catch (CgiException e) {
            // A CgiException raised while sending the command is logged and then surfaced as
            // onPlaybackError, the same as an asynchronous failure.
            e.printStackTrace();
            view.onPlaybackError();
        }
    }

    public void startLive(CameraDevice camera) {
        if (camera == null) return;
        try {
            // Passes true as the second argument, where PlaybackPresenter passes false for the
            // same call; a CgiException here is only logged and the view is not told.
            model.closePlaybackVideo(camera, true, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    view.onPreviewStarted();
                }

                @Override
                public void onFailure() {
                    view.onPreviewError();
                }

                @Override
                public void onError(Object mark, int code) {
                    view.onPreviewError();
                }
            });
        } catch (CgiException e) {
            e.printStackTrace();
        }
    }

    public void stopLive(CameraDevice camera) {
        if (camera == null) return;
        try {
            model.releasePlaybackVideo(camera, true, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    view.onPreviewStarted();
                }

                @Override
                public void onFailure() {
                    view.onPreviewError();
                }

                @Override
                public void onError(Object mark, int code) {
                    view.onPreviewError();
                }
            });
        } catch (CgiException e) {
            e.printStackTrace();
        }
    }

    public void loadRecordList(int channelNumber, GetPlaybackListArgsType1 requestArgs) {
        // There is no camera null check here; the list is fetched by channel number, and on
        // success only the first entry of the returned array is shown.
        model.getPlaybackList(channelNumber, requestArgs, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                PlaybackRecordListArgsArrayType1 arrayResult = (PlaybackRecordListArgsArrayType1) data;
                view.showRecords(arrayResult.list[0]);
            }

            @Override
            public void onFailure() {
                view.showRecordsError();
            }

            // Errors are reported through showRecordsError() as well.
            @Override
            public void onError(Object mark, int code) {
                view.showRecordsError();
            }
        });
    }


    /**
     * Each slot covers 60 seconds and is numbered index * 2 + minutePart, so its time is timeBase
     * + slot * 60. A run of non-zero slots becomes one segment that starts at the run's first slot
     * and ends at the first zero slot after it. For example, if slots 0 to 2 are zero, slots 3 and
     * 4 are non-zero and slot 5 is zero, the segment spans timeBase + 180 to timeBase + 300. The
     * type comes from the run's first slot only, so a change of non-zero value inside a run does
     * not split it.
     */
    public void parseTimeSegments(byte[] timeCharts, long timeBase, List<TimeSegment> recordList, Map<String, List<TimeSegment>> timeSegmentList) {
        TimeSegment currentSegment = null;
        // Bytes are read from the end; each byte holds two 4-bit minute slots (0 = no record, else type + 1)
        for (int index = 0; index < timeCharts.length; index++) {
            for (byte minutePart = 0; minutePart < 2; minutePart++) {
                // minutePart 0 reads the 4 bits at offset 4 and minutePart 1 reads those at offset
                // 0 of the same byte, giving the earlier and then the later slot of the pair.
                int timeMark = com.ellara.util.ByteUtil.getBits(timeCharts[timeCharts.length - 1 - index], (byte) ((1 - minutePart) * 4), (byte) 4);
                if (timeMark != 0) {
                    if (currentSegment == null) {
                        currentSegment = new TimeSegment();
                        currentSegment.setType(RecordType.fromValue(timeMark - 1));
                        currentSegment.setStartTime(timeBase + (minutePart + (index << 1)) * 60);
                    }
                } else {
                    if (currentSegment != null) {
                        currentSegment.setEndTime(timeBase + (minutePart + (index << 1)) * 60);
                        recordList.add(currentSegment);
                        addSegmentToMap(timeSegmentList, currentSegment);
                        currentSegment = null;
                    }
                }
            }
        }

        // A run still open after the last byte is closed at the end of the chart, timeBase +
        // length * 2 * 60; for a 3-byte chart that is timeBase + 360.
        if (currentSegment != null) {
            currentSegment.setEndTime(timeBase + (timeCharts.length << 1) * 60);
            recordList.add(currentSegment);
            addSegmentToMap(timeSegmentList, currentSegment);
        }
        // The whole recordList is sorted with TimeSegment's own comparison, including any entries
        // the caller put there before this call.
        Collections.sort(recordList, new TimeSegment());
    }

    /**
     * Groups the segment under its "HH:mm" start time.
     */
    private void addSegmentToMap(Map<String, List<TimeSegment>> timeSegmentList, TimeSegment currentSegment) {
        // The start time is in seconds and is scaled to milliseconds for formatting, so segments
        // that start in the same minute share one key and one list. If the key exists but maps to
        // null, the segment is left out of the map; an empty formatted key is skipped.
        String startTime = DateUtils.format("HH:mm", currentSegment.getStartTime() * 1000L);
        Logger.debug("", "开始时间:" + startTime + "-----" + "结束时间:" + DateUtils.format("HH:mm", currentSegment.getEndTime() * 1000L) + "-----" + "type:" + currentSegment.getType());

        if (!TextUtils.isEmpty(startTime)) {
            if (timeSegmentList.containsKey(startTime)) {
                if (timeSegmentList.get(startTime) != null) {
                    timeSegmentList.get(startTime).add(currentSegment);
                }
            } else {
                List<TimeSegment> segmentList = new ArrayList<>();
                segmentList.add(currentSegment);
                timeSegmentList.put(startTime, segmentList);
            }
        }
    }

    public OpenPlaybackArgsType1 buildPlaybackArgs(long startTime) {
        Calendar calendar = Calendar.getInstance();
        // startTime is in seconds. The fields are taken in the default time zone and seconds are
        // dropped, so 10:05:59 becomes hour 10, minute 5.
        calendar.setTimeInMillis(startTime * 1000);
        playbackArgs.year = calendar.get(Calendar.YEAR);
        playbackArgs.month = calendar.get(Calendar.MONTH) + 1;  //月份是从0开始的
        playbackArgs.day = calendar.get(Calendar.DAY_OF_MONTH);
        playbackArgs.hour = calendar.get(Calendar.HOUR_OF_DAY);
        playbackArgs.minute = calendar.get(Calendar.MINUTE);
        return playbackArgs;
    }
}
