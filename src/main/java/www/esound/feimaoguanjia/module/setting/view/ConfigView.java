package www.esound.feimaoguanjia.module.setting.view;

import www.esound.feimaoguanjia.entity.config.ConfigValue;

/**
 * View side of ConfigPresenter (a device config value and its switch) and RecordModePresenter (a
 * channel's record mode and duration).
 */
public interface ConfigView {

    void showConfig(ConfigValue value);

    void showLoadError();

    void showConfigSaved(ConfigValue value);

    void showSaveError();

    void showRecordMode(ConfigValue value);

    void showRecordModeError();

    void onRecordModeSet(ConfigValue value);

    void onSetError();
}
