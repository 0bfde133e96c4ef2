/*
 * Robolectric tests of LoginManagerActivity's login, registration and password-reset flows, run
 * against the cloud server from CloudSupport and the SMSSDK instance. Helpers open the screen at a
 * chosen step, type into its InputFields and click. Each click idles the main looper, so queued UI
 * work has run before the next check. Each test uses a fresh phone number from newPhone(), so
 * accounts on the shared server do not collide. Results are read from the error tips, the
 * started-activity queue, AppPreferences and UserSession.
 */
package www.esound.feimaoguanjia.module.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import cn.jpush.sms.SMSSDK;
import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.InputField;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.request.UserRegRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.util.Crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;
import static www.esound.feimaoguanjia.support.GestureTaps.tap;

/**
 * The login screen's jobs against the cloud and SMS stand-ins: log in (and its tips), log in by
 * gesture, the unactivated account, register, resend the code, reset the password, the terms pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Its shadow keeps the queue of started activities, which nextScreen() and the peek calls
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counter added to the time in newPhone(), so two calls within the same microsecond still
     * differ.
     */
    private static int numbers;

    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    @Before
    public void freshProcess() {
        // A new process starts without a login form.
        LoginFragment.instance = null;
    }

    private static String newPhone() {
        // Gives "139" plus the last eight digits of microseconds plus the counter. For example,
        // 123456789012 µs plus counter 1 is 123456789013, which leaves 56789013, so the number is
        // "13956789013".
        return String.format(Locale.US, "139%08d", (System.nanoTime() / 1000 + ++numbers) % 100000000L);
    }

    /** The login screen as the start opens it, with "Log in" tapped on the chooser. */
    private static LoginManagerActivity openLoginForm() {
        LoginManagerActivity activity = Robolectric.buildActivity(LoginManagerActivity.class).setup().get();
        click(activity, R.id.btn_choise_login);
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs any work the click posted, so tips or steps it shows are visible to the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((InputField) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Removes the intent it reads, so later calls see only activities started afterwards.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Types and taps Log in; returns the tip shown, or null when a screen was started instead. */
    private String logIn(final Activity activity, String phone, String password) {
        type(activity, R.id.ei_username, phone);
        type(activity, R.id.pi_pwd, password);
        final View tip = activity.findViewById(R.id.tv_login_error_tip);
        click(activity, R.id.btn_login);
        // The peek leaves the started intent in the queue for nextScreen(); the wait ends on
        // whichever comes first, the tip or a started screen.
        UiWait.until("login answer", () -> tip.getVisibility() == View.VISIBLE || shadowOf(app).peekNextStartedActivity() != null);
        return tip.getVisibility() == View.VISIBLE ? ((TextView) tip).getText().toString() : null;
    }

    private static void waitFor(final Activity activity, final int id) {
        // Later steps appear after a network answer, so the helper waits for the view to exist.
        // The label uses the view's resource entry name.
        UiWait.until("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
    }

    @Test
    public void logInOpensTheMainScreen() {
        String phone = newPhone();
        SERVER.addUser("cn", phone, "abc123");
        assertEquals(null, logIn(openLoginForm(), phone, "abc123"));
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The saved username must be the Crypto.encode form of the phone, not the plain number.
        assertEquals(Crypto.encode(phone), new AppPreferences(app).getUsername());
    }

    @Test
    public void logInErrorsShowTheirTips() {
        String phone = newPhone();
        SERVER.addUser("cn", phone, "abc123");
        LoginManagerActivity activity = openLoginForm();
        // Each case must show its own tip, from an empty name and malformed names to a wrong
        // password and an unknown number. No screen may start and the session must stay logged
        // out.
        assertEquals(app.getString(R.string.register_email_is_null), logIn(activity, "", "abc123"));
        assertEquals(app.getString(R.string.malformed_phone_number), logIn(activity, "user@example.com", "abc123"));
        assertEquals(app.getString(R.string.malformed_phone_number), logIn(activity, "12345", "abc123"));
        assertEquals(app.getString(R.string.input_pwd), logIn(activity, phone, ""));
        assertEquals(app.getString(R.string.foscloud_err_userorpwd), logIn(activity, phone, "wrong99"));
        assertEquals(app.getString(R.string.forgetpwd_account_not_exists), logIn(activity, newPhone(), "abc123"));
        assertEquals(null, nextScreen());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void passwordTypedBeforeTheUsernameIsKept() {
        String phone = newPhone();
        SERVER.addUser("cn", phone, "abc123");
        LoginManagerActivity activity = openLoginForm();
        // The password is typed before the username, so the login that follows passes only if that
        // password is still in the field.
        type(activity, R.id.pi_pwd, "abc123");
        type(activity, R.id.ei_username, phone);
        final View tip = activity.findViewById(R.id.tv_login_error_tip);
        click(activity, R.id.btn_login);
        UiWait.until("login answer", () -> tip.getVisibility() == View.VISIBLE || shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void unactivatedAccountOffersToResendTheVerification() {
        String phone = newPhone();
        // Registered on the global server, whose activation mail was never answered.
        assertTrue(CloudSupport.send(new UserRegRequest(phone, "abc123", "", "", "", false, "com", false)).succeeded);
        LoginManagerActivity activity = openLoginForm();
        assertEquals(app.getString(R.string.s_account_not_activation), logIn(activity, phone, "abc123"));

        waitFor(activity, R.id.btn_resend_verification);
        assertEquals(phone, text(activity, R.id.tv_verify_account));
        final View resend = activity.findViewById(R.id.btn_resend_verification);
        resend.performClick();
        // The resend button turns disabled once the server has answered, which is when the toast
        // has been shown.
        UiWait.until("resend answer", () -> !resend.isEnabled());
        assertEquals(app.getString(R.string.register_register_succ), ShadowToast.getTextOfLatestToast());
        // Resending must not activate the account.
        assertFalse(SERVER.isActivated("com", phone));
    }

    @Test
    public void resendWaitsOutItsCountdownAcrossAStop() {
        String phone = newPhone();
        assertTrue(CloudSupport.send(new UserRegRequest(phone, "abc123", "", "", "", false, "com", false)).succeeded);
        ActivityController<LoginManagerActivity> controller = Robolectric.buildActivity(LoginManagerActivity.class).setup();
        LoginManagerActivity activity = controller.get();
        click(activity, R.id.btn_choise_login);
        logIn(activity, phone, "abc123");
        waitFor(activity, R.id.btn_resend_verification);
        final View resend = activity.findViewById(R.id.btn_resend_verification);
        resend.performClick();
        UiWait.until("resend answer", () -> !resend.isEnabled());

        // The app goes to the background and comes back during the 120 s.
        controller.pause().stop();
        // After stop and restart the button must still be disabled; a full 120 seconds of looper
        // time must re-enable it.
        controller.restart().resume();
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void gestureSignInUsesTheStoredAccount() {
        String phone = newPhone();
        SERVER.addUser("cn", phone, "abc123");
        AppPreferences prefs = new AppPreferences(app);
        // Username and password are stored encoded, as the app itself stores them after a login,
        // and the gesture "1596" is bound to this phone.
        prefs.setUsername(Crypto.encode(phone));
        prefs.setPassword(Crypto.encode("abc123"));
        prefs.saveFingerprintAccount(phone);
        prefs.setGesturePassword(phone, "1596");

        LoginManagerActivity activity = openLoginForm();
        assertEquals(phone, ((InputField) activity.findViewById(R.id.ei_username)).getText());
        assertEquals(app.getString(R.string.sign_in_with_gesture), text(activity, R.id.tv_login_with_other_way));
        click(activity, R.id.tv_login_with_other_way);

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureUnlockActivity.class.getName(), request.getComponent().getClassName());
        GestureUnlockActivity lock = Robolectric.buildActivity(GestureUnlockActivity.class, request).setup().get();
        tap(lock, "1596");
        assertTrue(lock.isFinishing());
        // Passes the lock screen's result code back to the login screen as the result of its
        // request. Without this the login screen never learns the gesture passed.
        shadowOf(activity).receiveResult(request, shadowOf(lock).getResultCode(), null);
        UiWait.until("main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    /** From the chooser's "Sign up" to the code step, the SMS sent. */
    private static LoginManagerActivity registerUpToTheCode(String phone) {
        LoginManagerActivity activity = Robolectric.buildActivity(LoginManagerActivity.class).setup().get();
        click(activity, R.id.btn_choise_register);
        type(activity, R.id.et_email, phone);
        type(activity, R.id.et_pwd1, "abc123");
        // Ticking the agreement box is required before validate moves on to the code step.
        click(activity, R.id.chk_agree);
        click(activity, R.id.btn_validate);
        waitFor(activity, R.id.btn_verify_auth_code);
        return activity;
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheAccountAndEnters() {
        String taken = newPhone();
        SERVER.addUser("cn", taken, "abc123");
        LoginManagerActivity activity = Robolectric.buildActivity(LoginManagerActivity.class).setup().get();
        click(activity, R.id.btn_choise_register);
        type(activity, R.id.et_email, taken);
        // "abc12" must fail the password rule and "123456" must be reported as weak. "abc123"
        // passes both checks and reaches the server, which rejects the taken phone. "$=$=$=" is
        // again reported as weak.
        type(activity, R.id.et_pwd1, "abc12");
        click(activity, R.id.chk_agree);
        click(activity, R.id.btn_validate);
        assertEquals(app.getString(R.string.password_regex), text(activity, R.id.tv_register_error_tip));
        type(activity, R.id.et_pwd1, "123456");
        click(activity, R.id.btn_validate);
        assertEquals(app.getString(R.string.s_cloud_pw_strength_weak), text(activity, R.id.tv_register_error_tip));
        type(activity, R.id.et_pwd1, "abc123");
        click(activity, R.id.btn_validate);
        final TextView tip = (TextView) activity.findViewById(R.id.tv_register_error_tip);
        UiWait.until("account check", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.username_exist), tip.getText().toString());
        type(activity, R.id.et_pwd1, "$=$=$=");
        click(activity, R.id.btn_validate);
        assertEquals(app.getString(R.string.s_cloud_pw_strength_weak), tip.getText().toString());

        String phone = newPhone();
        final LoginManagerActivity code = registerUpToTheCode(phone);
        // Types a code that cannot match: "111111" when the last code sent was "000000", otherwise
        // "000000".
        type(code, R.id.et_validcode, "000000".equals(SMSSDK.getInstance().lastCodeFor(phone)) ? "111111" : "000000");
        click(code, R.id.btn_verify_auth_code);
        UiWait.until("code check", () -> code.findViewById(R.id.tv_forgetpwd_error_tip).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.forgetpwd_valid_invalid), text(code, R.id.tv_forgetpwd_error_tip));

        // The code last sent to this phone must create the account, activate it on the "cn" server
        // and log in.
        type(code, R.id.et_validcode, SMSSDK.getInstance().lastCodeFor(phone));
        click(code, R.id.btn_verify_auth_code);
        UiWait.until("main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(SERVER.isActivated("cn", phone));
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void codeCanBeSentAgainAfterTheCountdownUpToTheLimit() {
        String phone = newPhone();
        final LoginManagerActivity activity = registerUpToTheCode(phone);
        AppPreferences prefs = new AppPreferences(app);
        // Reaching the code step sent one SMS, so the stored count is 1 and resend stays disabled
        // through the countdown.
        assertEquals(1, prefs.getSentMessageCount());
        View resend = activity.findViewById(R.id.btn_resend_activate_email);
        assertFalse(resend.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(resend.isEnabled());
        click(activity, R.id.btn_resend_activate_email);
        assertEquals(2, prefs.getSentMessageCount());
        assertFalse(resend.isEnabled());

        // Eight increments take the count from 2 to 10. The next resend then shows the limit tip
        // instead of sending, and the count stays at 10.
        for (int i = 2; i < 10; i++) {
            prefs.increaseSentMessageCount();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        click(activity, R.id.btn_resend_activate_email);
        assertEquals(app.getString(R.string.messages_number_upper_limit), text(activity, R.id.tv_forgetpwd_error_tip));
        assertEquals(10, prefs.getSentMessageCount());
    }

    /** Forgot password for a new account, up to its reset step: the SMS code sent and checked. */
    private static LoginManagerActivity openResetStep(String phone) {
        SERVER.addUser("cn", phone, "abc123");
        LoginManagerActivity activity = openLoginForm();
        type(activity, R.id.ei_username, phone);
        click(activity, R.id.btn_forget);
        // The forgot-password step is filled with the phone typed on the login form.
        assertEquals(phone, ((InputField) activity.findViewById(R.id.et_email)).getText());
        click(activity, R.id.btn_validatecode);
        waitFor(activity, R.id.btn_verify_auth_code);

        type(activity, R.id.et_validcode, SMSSDK.getInstance().lastCodeFor(phone));
        click(activity, R.id.btn_verify_auth_code);
        // The code is read from the last SMS for this phone. The reset step appears only after
        // that code is accepted.
        waitFor(activity, R.id.btn_reset_pwd);
        return activity;
    }

    @Test
    public void resetPasswordBySmsThenLogInWithTheNewOne() {
        String phone = newPhone();
        final LoginManagerActivity activity = openResetStep(phone);
        type(activity, R.id.et_new_pwd, "xyz789");
        // A confirmation that differs by one character must show the mismatch tip and keep the
        // user on the reset step.
        type(activity, R.id.et_confirm_pwd, "xyz780");
        click(activity, R.id.btn_reset_pwd);
        assertEquals(app.getString(R.string.forgetpwd3_mismatch), text(activity, R.id.tv_forgetpwd_error_tip));
        type(activity, R.id.et_confirm_pwd, "xyz789");
        click(activity, R.id.btn_reset_pwd);
        waitFor(activity, R.id.btn_login);

        assertEquals(phone, ((InputField) activity.findViewById(R.id.ei_username)).getText());
        // After the reset the old password must be rejected and the new one must log in.
        assertEquals(app.getString(R.string.foscloud_err_userorpwd), logIn(activity, phone, "abc123"));
        assertEquals(null, logIn(activity, phone, "xyz789"));
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void resendAfterComingBackFromTheResetStepWaitsTheFullInterval() {
        final LoginManagerActivity activity = openResetStep(newPhone());

        // Back to the code step, whose countdown goes on from where it was.
        click(activity, R.id.btn_navigate_left);
        waitFor(activity, R.id.btn_verify_auth_code);
        // The resend click comes 90 s after returning to the code step. The button must stay
        // disabled right after it and again 89 s later, 179 s after returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        click(activity, R.id.btn_resend_activate_email);
        View resend = activity.findViewById(R.id.btn_resend_activate_email);
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertFalse(resend.isEnabled());
    }

    @Test
    public void termsAndPrivacyOpenAsWebPages() {
        LoginManagerActivity activity = Robolectric.buildActivity(LoginManagerActivity.class).setup().get();
        click(activity, R.id.btn_choise_register);
        click(activity, R.id.btn_protocol);
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), terms.getComponent().getClassName());
        // Both pages open ThirdWebActivity; the page type is told apart only by the "type"
        // parameter in "redirectUrl".
        assertTrue(terms.getStringExtra("redirectUrl").contains("type=register"));
        click(activity, R.id.btn_privacy_notices);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("redirectUrl").contains("type=privacy"));
    }
}
