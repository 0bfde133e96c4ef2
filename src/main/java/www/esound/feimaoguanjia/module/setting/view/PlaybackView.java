package www.esound.feimaoguanjia.module.setting.view;

import com.ivyio.sdk.PlaybackRecordListArgsType1;

import www.esound.feimaoguanjia.entity.RecordListResult;

/**
 * View side of SD-card playback (PlaybackPresenter, PlaybackListPresenter): record lists, playback
 * start, close and seek results, device-state refresh and download start.
 */
public interface PlaybackView {

    void showRecords(RecordListResult result);

    /** One day's record chart (PlaybackListPresenter). */
    void showRecords(PlaybackRecordListArgsType1 dayChart);

    void showRecordsError();

    void onPlaybackStarted();

    void onPlaybackError();

    /** Playback was closed or released. */
    void onPreviewStarted();

    void onPreviewError();

    void onSeekDone();

    void onSeekError();

    /** The camera's device state may have changed; show it again. */
    void refresh();

    void onDownloadStarted();

    void onDownloadError();
}
