package www.esound.feimaoguanjia.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;

/**
 * Base of the app's screens: subclasses build their views in {@link #create()} and free what they
 * hold in {@link #releaseResources()}. It also offers a shared progress dialog and a tip popup.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Anchor view for {@link #popwindow}: the layout's ly_include, else the content view. */
    protected View ly_include;
    protected TipPopup popwindow;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create();
        ly_include = findViewById(R.id.ly_include);
        if (ly_include == null) {
            ly_include = findViewById(android.R.id.content);
        }
        popwindow = new TipPopup(this);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /** Sets the content view and initialises the screen; called from onCreate. */
    public abstract void create();

    /** Releases receivers, listeners and other resources; called from onDestroy. */
    protected abstract void releaseResources();

    /** Shows the loading dialog, reusing it until it is hidden. */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, false);
        }
        progressDialog.show();
    }

    /** Hides the loading dialog; a non-empty message is then shown as a toast. */
    protected void hideProgress(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hides the loading dialog; a non-zero string resource is then shown as a toast. */
    protected void hideProgress(int msgRes) {
        hideProgress(msgRes == 0 ? null : getString(msgRes));
    }

    protected float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Shows a short tip for a screen. */
    public static class TipPopup {
        private final Context context;

        TipPopup(Context context) {
            this.context = context;
        }

        /** Shows the string resId as a tip for the anchor view's screen. */
        public void showMessage(View anchor, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
