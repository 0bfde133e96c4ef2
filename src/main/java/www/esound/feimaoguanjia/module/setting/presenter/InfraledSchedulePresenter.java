/*
 * Reads and writes a camera's scheduled infrared LED configuration through the device command API
 * and passes each outcome to an attached view. The view is set with setView and cleared with
 * detachView. Every callback reads the view field when the response arrives, so a result that
 * lands after detachView is dropped rather than delivered. Failure and error both end in the same
 * error method of the view.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import com.ellara.sdk.ipc.ScheduleInfraledConfig;

import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.view.InfraledScheduleView;

public class InfraledSchedulePresenter {

    private DeviceCommandApi model;
    private InfraledScheduleView view;

    public InfraledSchedulePresenter() {
        model = new EllaRaMethodImpl();
    }

    public void setView(InfraledScheduleView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void getInfraledSchedule(CameraDevice camera) {
        if (camera == null) return;
        model.getScheduleInfraLedConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null config in a success reply produces neither showSchedule nor
                // showScheduleError, so the view gets no callback at all.
                ScheduleInfraledConfig scheduleConfig = (ScheduleInfraledConfig) data;
                if (scheduleConfig == null) return;
                if (view != null) {
                    view.showSchedule(scheduleConfig);
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.showScheduleError();
                }
            }

            @Override
            public void onError(Object mark, int code) {
                if (view != null) {
                    view.showScheduleError();
                }
            }
        });
    }

    public void setInfraledSchedule(CameraDevice camera, ScheduleInfraledConfig config) {
        if (camera == null) return;
        // The config goes to the model as given, with no null check here; both onFailure and
        // onError map to onSaveError, and the error code is not inspected.
        model.setScheduleInfraLedConfig(camera, config, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.onScheduleSaved();
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.onSaveError();
                }
            }

            @Override
            public void onError(Object mark, int code) {
                if (view != null) {
                    view.onSaveError();
                }
            }
        });
    }


}
