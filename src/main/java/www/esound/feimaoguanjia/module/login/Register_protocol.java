/*
 * Shows the user agreement in a WebView inside an activity whose left navigation button closes it.
 * Setup runs in create, overridden from BaseActivity: it sets the layout, binds the views and
 * loads the page. The page address depends on whether the app runs in international mode and
 * includes the current language.
 */
package www.esound.feimaoguanjia.module.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.entity.AccountInfo;

public class Register_protocol extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.wv_protocol)
    WebView wv_protocol;
    @BindView(R.id.navigate_title)
    TextView navigate_title;
    @BindView(R.id.btn_navigate_left)
    View navigate_left;
    @BindView(R.id.btn_navigate_right)
    View navigate_right;
    private AccountInfo accountType = AccountInfo.COM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        // setContentView must come before ButterKnife.bind, which looks up the views in the
        // content just set.
        setContentView(R.layout.register_protocol);
        ButterKnife.bind(this);
        initWebView();
    }

    private void initWebView() {
        navigate_left.setVisibility(View.VISIBLE);
        navigate_left.setOnClickListener(this);
        navigate_right.setVisibility(View.GONE);
        boolean isProcutcProtocol = getIntent().getBooleanExtra("isProductProtocol", false);
        String protocolURL = null;
        // Both branches build the same query parameters; only the host differs between
        // international and domestic mode.
        if (AppUtils.isInternational()) {
            protocolURL = "https://www.cloud-service.example/mobile/ivy_protocol?type=register"
                    + "&oemCode=" + 7437
                    + "&lang=" + AppUtils.getLanguage();

        } else {
            protocolURL = "https://www.cloud-service-cn.example/mobile/ivy_protocol?type=register"
                    + "&oemCode=" + 7437
                    + "&lang=" + AppUtils.getLanguage();
        }
        wv_protocol.loadUrl(protocolURL);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the left navigation button is registered with this listener, and clicking it closes
        // the screen.
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;

        }
    }

    @Override
    protected void releaseResources() {

    }

}
