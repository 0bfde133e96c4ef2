/*
 * Hosts the login screens in the ll_login_manager container. onCreate registers the activity with
 * AppLifecycle, styles the status bar and inflates the layout. It then shows either the shared
 * LoginFragment instance or a LoginChoise screen, depending on AppExecutors.directLogin. Activity
 * results are passed on to LoginFragment.getInstance(), which is how the unlock screens' outcomes
 * reach the fragment's login logic.
 */
package www.esound.feimaoguanjia.module.login;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.AppLifecycle;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;

/**
 * 登录界面的管理类
 */

public class LoginManagerActivity extends FragmentActivity {


    private ImageView loginImage;
    private ObjectAnimator runAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppLifecycle.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.login_manager);

        // When directLogin is set, the form opens straight away, reusing the static fragment
        // instance.
        if (AppExecutors.directLogin) {
            showFragment(R.id.ll_login_manager, LoginFragment.getInstance());
        } else {
            showFragment(R.id.ll_login_manager, new LoginChoise());
        }
        loginImage = (ImageView) findViewById(R.id.run_image);
    }

    /**
     * 适配标注栏沉浸式
     */
    @TargetApi(19)
    protected void applyStatusBarStyle() {
        // On Lollipop and later, the layout extends under a transparent status bar. On KitKat, the
        // translucent-status flag is used instead, because setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LoginFragment.getInstance() != null) {
            LoginFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the animator and dropping the reference stops it from running after the
        // activity is destroyed.
        if (runAnimator != null) {
            runAnimator.cancel();
            runAnimator = null;
        }
    }

    /**
     * 传入fragment显示
     */
    protected void showFragment(int resource, Fragment fragment) {
        // A null fragment is ignored, leaving the current screen in place.
        if (fragment == null) {
            return;
        }
        ToastUtil.cancelToast();
        FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container. No back-stack entry is added, so
        // the back key does not return to the previous screen.
        localFragmentTransaction.replace(resource, fragment);
        localFragmentTransaction.commit();

    }
}
