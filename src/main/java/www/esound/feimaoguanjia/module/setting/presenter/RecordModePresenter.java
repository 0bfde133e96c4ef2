/*
 * Reads and sets an NVR channel's recording mode and duration through NvrMethodImpl, naming the
 * device by its SDK handle and reporting results to a ConfigView. The view is held through a weak
 * reference. Each callback checks both the reference and its target, so it stays silent once the
 * view has been collected or if none was given. onError callbacks are ignored for both the query
 * and the update.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import www.esound.feimaoguanjia.common.annotation.ApiMethod;
import www.esound.feimaoguanjia.common.ellara.NvrMethodImpl;
import www.esound.feimaoguanjia.common.ellara.SimpleCallback;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.config.ConfigValue;
import www.esound.feimaoguanjia.module.setting.view.ConfigView;

/**
 * nvr提供的录像模式设置
 * 
 */

public class RecordModePresenter {

    private final NvrMethodImpl model;
    private WeakReference<ConfigView> viewRef;

    public RecordModePresenter(ConfigView view) {

        if (view != null) {
            // With a null view, viewRef stays null and every callback skips the view.
            viewRef = new WeakReference<>(view);
        }

        model = new NvrMethodImpl();
    }

    @ApiMethod(value = "getRecordMode")
    public void getRecordMode(DeviceItem bs, int channel) {

        model.getModeWithDuration(bs.getHandle(), channel, new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null success payload shows nothing, not even an error.
                if (data != null) {
                    ConfigValue configValue = new ConfigValue();
                    JSONObject respJson = (JSONObject) data;
                    // Absent or null keys leave the ConfigValue defaults in place. Both reads
                    // share one try, so a JSONException on duration also skips the mode read, and
                    // the partly filled value is still shown.
                    try {
                        if (!respJson.isNull("duration")) {
                            configValue.setDuration(respJson.getInt("duration"));
                        }

                        if (!respJson.isNull("mode")) {
                            configValue.setMode(respJson.getInt("mode"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showRecordMode(configValue);
                    }
                }
            }


            @Override
            public void onFailure(Object mark, int code) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showRecordModeError();
                }
            }

            @Override
            public void onError(Object mark, int percent) {

            }
        });
    }

    @ApiMethod(value = "setRecordMode")
    public void setRecordMode(int handle, int channel, final int mode, final int duration) {

        // The device is identified by its SDK handle, as in getRecordMode.
        model.setModeWithDuration(handle, channel, mode, duration, new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                if (viewRef != null && viewRef.get() != null) {
                    // The value shown is rebuilt from the requested mode and duration, not read
                    // back from the device.
                    viewRef.get().onRecordModeSet(new ConfigValue(mode, duration));
                }
            }

            @Override
            public void onFailure(Object mark, int code) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onSetError();
                }
            }

            @Override
            public void onError(Object mark, int percent) {

            }
        });
    }
}
