/*
 * Controls SD-card record playback for a camera. It pages through the record list, opens playback
 * of one record, seeks within it, closes or releases playback to return to preview, and starts or
 * cancels a record download. Each device call goes through the model asynchronously, and every
 * callback checks the view for null before reporting, so a callback that finds no view is dropped.
 * The view is given at construction, and this class never replaces or clears it. hasRecord is the
 * only query that returns its answer directly.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import com.ivyio.sdk.DownloadRecord;
import com.ivyio.sdk.OpenPlaybackArgsType0;
import com.ivyio.sdk.PlaybackRecordListInfoArgsType0;

import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.RecordListResult;
import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.module.setting.view.PlaybackView;

/**
 * 视频回放presenter
 */

public class PlaybackPresenter {

    private DeviceCommandApi model;
    private PlaybackView view;

    public PlaybackPresenter(PlaybackView view) {
        this.view = view;
        model = new EllaRaMethodImpl();
    }

    public void queryRecords(CameraDevice camera, int start, int count) {
        if (camera == null) return;
        // start and count are handed to the model unchanged as the paging window; a null result on
        // success is ignored without calling the view.
        model.getSdPlaybackList(camera, start, count, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                RecordListResult recordListResult = (RecordListResult) data;
                if (recordListResult == null) return;
                if (view != null) {
                    view.showRecords(recordListResult);
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.showRecordsError();
                }
            }

            @Override
            public void onError(Object mark, int code) {
                if (view != null) {
                    view.showRecordsError();
                }
            }
        });
    }

    public void startPlayback(CameraDevice camera, PlaybackRecordListInfoArgsType0 type) {
        if (camera == null) return;
        try {
            // A new argument object is built on each call from the record's start and end times,
            // and the record's recordType is passed as the stream type.
            OpenPlaybackArgsType0 openPlaybackArgsType0 = new OpenPlaybackArgsType0();
            openPlaybackArgsType0.eTime = type.eTime;
            openPlaybackArgsType0.sTime = type.sTime;
            openPlaybackArgsType0.streamType = type.recordType;

            model.openPlaybackVideo(camera, openPlaybackArgsType0, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.onPlaybackStarted();
                    }
                }

                @Override
                public void onFailure() {
                    if (view != null) {
                        view.onPlaybackError();
                    }
                }

                @Override
                public void onError(Object mark, int code) {
                    if (view != null) {
                        view.onPlaybackError();
                    }
                }
            });
        } catch (CgiException e) {
            // A CgiException is logged and reported to the view as a playback error.
            e.printStackTrace();
            if (view != null) {
                view.onPlaybackError();
            }
        }
    }

    public void startPreview(CameraDevice camera) {
        if (camera == null) return;
        try {
            // Passes false as the second argument; unlike startPlayback, a CgiException here is
            // only logged, so the view gets no error call.
            model.closePlaybackVideo(camera, false, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.onPreviewStarted();
                    }
                }

                @Override
                public void onFailure() {
                    if (view != null) {
                        view.onPreviewError();
                    }
                }

                @Override
                public void onError(Object mark, int code) {
                    if (view != null) {
                        view.onPreviewError();
                    }
                }
            });
        } catch (CgiException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview(CameraDevice camera) {
        if (camera == null) return;
        try {
            // Release follows the same pattern as startPreview: success is reported through
            // onPreviewStarted and failure or error through onPreviewError.
            model.releasePlaybackVideo(camera, false, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.onPreviewStarted();
                    }
                }

                @Override
                public void onFailure() {
                    if (view != null) {
                        view.onPreviewError();
                    }
                }

                @Override
                public void onError(Object mark, int code) {
                    if (view != null) {
                        view.onPreviewError();
                    }
                }
            });
        } catch (CgiException e) {
            e.printStackTrace();
        }
    }

    public void seekPlayback(CameraDevice camera, long seek) {
        if (camera == null) return;
        model.seekSdPlaybackVideo(camera, seek, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.onSeekDone();
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.onSeekError();
                }
            }

            @Override
            public void onError(Object mark, int code) {
                if (view != null) {
                    view.onSeekError();
                }
            }
        });
    }

    public void release() {
        // Only asks the view to refresh; it sends no command to the device and does not touch the
        // model.
        if (view != null) {
            view.refresh();
        }
    }

    public boolean hasRecord(CameraDevice camera) {
        if (camera == null) return false;
        // Returns true exactly when the model finds a node for the camera's uid; the node itself
        // is discarded.
        Object result = model.findNodeByUid(camera.getUid());
        if (result != null) {
            return true;
        }
        return false;
    }

    public void syncStatus(CameraDevice camera) {
        // There is no camera null check here. Only a successful state query refreshes the view;
        // failures and errors are ignored, so the view keeps its current state.
        model.getDeviceState(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.refresh();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object mark, int code) {

            }
        });
    }

    public void stopDownload(CameraDevice camera) {
        // Cancels through the model without a callback, so the view gets no confirmation that the
        // download stopped.
        model.downloadRecordCancel(camera);
    }

    public void downloadRecord(CameraDevice camera, PlaybackRecordListInfoArgsType0 type, String fileName) {
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.channel = type.channel;
        // Start and end times are narrowed to int by a cast, so values beyond the int range wrap;
        // channel and record type are copied as they are. Success means the download has started,
        // which is reported by onDownloadStarted.
        downloadRecord.endTime = (int) type.eTime;
        downloadRecord.startTime = (int) type.sTime;
        downloadRecord.recordType = type.recordType;
        model.downloadRecord(camera, downloadRecord, fileName, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.onDownloadStarted();
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.onDownloadError();
                }
            }

            @Override
            public void onError(Object mark, int code) {
                if (view != null) {
                    view.onDownloadError();
                }
            }
        });
    }
}
