/*
 * Reads and writes one device configuration entry through the DeviceCommandApi built in the
 * constructor, and reports each asynchronous result to a ConfigView. The view is held only through
 * a weak reference, so it is not kept alive by a pending command. Every callback checks that the
 * reference was set and still holds a view before calling it. A presenter built with a null view
 * still sends its commands but reports nothing.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import java.lang.ref.WeakReference;

import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.config.ConfigValue;
import www.esound.feimaoguanjia.module.setting.view.ConfigView;

/**
 * Configuration Presenter
 */
public class ConfigPresenter {

    /**
     * Stays null when the constructor gets a null view, and nothing reassigns it afterwards.
     */
    private WeakReference<ConfigView> viewRef;
    private final DeviceCommandApi model;

    public ConfigPresenter(ConfigView view) {
        if (view != null) {
            this.viewRef = new WeakReference<>(view);
        }
        model = new EllaRaMethodImpl();
    }

    public void loadConfig(int configId) {
        model.getConfigValue(configId, new CommandCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A successful reply that carries no object is dropped silently: neither
                // showConfig nor showLoadError is called.
                if (obj != null) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showConfig((ConfigValue) obj);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showLoadError();
                }
            }

            @Override
            public void onError(Object obj, int result) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showLoadError();
                }
            }
        });
    }

    public void saveConfig(int configId, final int inUse, final int checked) {
        model.setConfigValue(configId, inUse, checked, new CommandCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (viewRef != null && viewRef.get() != null) {
                    // The saved value shown to the view is rebuilt from the arguments that were
                    // sent, not read back from the device.
                    viewRef.get().showConfigSaved(new ConfigValue(inUse, checked));
                }
            }

            @Override
            public void onFailure() {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showSaveError();
                }
            }

            @Override
            public void onError(Object obj, int result) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showSaveError();
                }
            }
        });
    }
}
