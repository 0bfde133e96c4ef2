package www.esound.feimaoguanjia.common.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.module.setting.NetworkActivity;
import www.esound.feimaoguanjia.module.setting.WifiSetting;

/**
 * Asks for the password of the chosen network. The add button (bn_wifi_add) hands the typed
 * password to the screen's public field, closes the dialog and passes the click to the screen.
 */
public class WifiDialog extends Dialog implements View.OnClickListener {
    private NetworkActivity callback;

    public WifiDialog(Context context, int themeRes, WifiSetting wifi) {
        super(context, themeRes);
        setContentView(R.layout.widget_wifi_dialog);
        ((TextView) findViewById(R.id.tv_wifi_dialog_ssid)).setText(wifi.ssid);
        findViewById(R.id.bn_wifi_add).setOnClickListener(this);
    }

    public void setCallback(NetworkActivity callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback != null) {
            callback.password = ((EditText) findViewById(R.id.et_wifi_dialog)).getText().toString();
            callback.onClick(v);
        }
    }
}
