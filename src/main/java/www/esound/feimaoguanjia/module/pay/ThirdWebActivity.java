/*
 * Reuses the plain page layout to show a web page: create hides the message text, shows the
 * WebView with JavaScript on, sets the title and starts loading the URL, and a WebViewClient may
 * later replace the title when a page finishes. Back walks the WebView's history before leaving
 * the screen, and releaseResources destroys the WebView.
 */
package www.esound.feimaoguanjia.module.pay;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;

/**
 * In-app web page (FAQ, support chat, forum, mall, terms and privacy). Loads the extra
 * "redirectUrl"; the title is the extra "extar_third_web_tittle" when given, else the page's own
 * title unless "extar_use_fixed_web_tittle" is true.
 */
public class ThirdWebActivity extends PlainPageActivity {

    private WebView webView;

    @Override
    public void create() {
        super.create();
        findViewById(R.id.tv_plain_page_message).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.wv_plain_page);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        // title and fixedTitle are final so the WebViewClient below can read them, and they decide
        // the title for every later page as well.
        final String title = getIntent().getStringExtra("extar_third_web_tittle");
        final boolean fixedTitle = getIntent().getBooleanExtra("extar_use_fixed_web_tittle", false);
        final TextView titleView = (TextView) findViewById(R.id.navigate_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including links followed inside the WebView, so a
                // given or fixed title is never overwritten. A page with no title keeps the
                // previous text.
                if (TextUtils.isEmpty(title) && !fixedTitle && view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("redirectUrl");
        // An empty or missing URL leaves the WebView without a page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null if create has not run. With no history left, back closes the screen as
        // usual.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void releaseResources() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }
}
