package www.esound.feimaoguanjia.module.setting.view;

import com.ellara.sdk.ipc.ScheduleInfraledConfig;

/**
 * View side of InfraledSchedulePresenter: the night-vision LED schedule.
 */
public interface InfraledScheduleView {

    void showSchedule(ScheduleInfraledConfig config);

    void showScheduleError();

    void onScheduleSaved();

    void onSaveError();
}
