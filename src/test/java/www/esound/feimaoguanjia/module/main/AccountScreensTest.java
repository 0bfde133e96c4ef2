/*
 * Drives the account screens opened from the account overview against the test cloud server that
 * CloudSupport starts once per class. Before each test a fresh account is signed in and the shared
 * UserSession is set to the COM zone. Each test opens a screen, types and clicks through it, then
 * checks the result with direct LoginRequest or AccountInfoRequest calls or with the server's own
 * queries. The click helper runs the main looper after each click, so work the click posts has run
 * before the next assertion.
 */
package www.esound.feimaoguanjia.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.Callable;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.family.MyFamilyActivity;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.request.AccountInfoRequest;
import www.esound.feimaoguanjia.request.LoginRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;
import static www.esound.feimaoguanjia.support.CloudSupport.send;

/**
 * The account screens of the drawer header: nickname, password, family, and the hidden account
 * deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The application context, used to build requests and to read expected strings from resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set anew by signIn before every test; it is both the login name and the e-mail the overview
     * must show.
     */
    private String account;

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, so every test shares one server and each needs its own fresh
        // account from signIn.
        CloudSupport.start();
    }

    @Before
    public void signIn() {
        // signIn returns the new account's name, which later requests and server queries use to
        // find it.
        account = CloudSupport.signIn();
        // The zone LoginFragment's account check finds for these accounts.
        UserSession.getInstance().setAccountInfo(AccountInfo.COM);
    }

    /** Opens the screen the account overview starts for a row. */
    private <T extends Activity> T openFromAccountInfo(int row, Class<T> screen) {
        // The overview must show the signed-in account before any row is used, so a stale session
        // fails here rather than later.
        ModifyAccountInfoActivity info = Robolectric.buildActivity(ModifyAccountInfoActivity.class).setup().get();
        assertEquals(account, ((TextView) info.findViewById(R.id.tv_account_email)).getText().toString());
        click(info, row);
        // Takes the intent the row click started and builds the target screen with it, so the
        // screen sees the same extras a real tap would pass.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the handlers the click posted, such as local validation that
        // sets a tip.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Server-backed screens close themselves only after the reply arrives, so this polls through
     * UiWait instead of checking once.
     */
    private static void waitFinished(final Activity activity) {
        UiWait.until("screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Fills all three fields before the button is pressed; each call overwrites whatever an
     * earlier call typed.
     */
    private void fillPassword(Activity screen, String old, String fresh, String confirm) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_new_password, fresh);
        type(screen, R.id.et_confirm_password, confirm);
        click(screen, R.id.btn_modify_password);
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        ModifyAccountPasswordActivity screen = openFromAccountInfo(R.id.ly_change_password, ModifyAccountPasswordActivity.class);
        fillPassword(screen, "secret1", "better2", "better2");
        // The screen finishing is the sign that the change went through; the server is only
        // queried after that.
        waitFinished(screen);

        // With the password changed, the old one now yields response code 20010 rather than
        // success, and the new one logs in.
        assertEquals(20010, send(new LoginRequest(context, account, "secret1", AccountInfo.COM)).code);
        assertTrue(send(new LoginRequest(context, account, "better2", AccountInfo.COM)).succeeded);
    }

    @Test
    public void passwordChangeRefusals() {
        // Built directly, not through the overview, because only the screen's checks matter here.
        final ModifyAccountPasswordActivity screen = Robolectric.buildActivity(ModifyAccountPasswordActivity.class).setup().get();
        final TextView tip = screen.findViewById(R.id.tv_modify_password_tip);
        // The mismatch, and both weak cases ("123456" and "$$$$$$"), are checked on the device, so
        // the tip is already set when click returns.
        fillPassword(screen, "secret1", "better2", "better3");
        assertEquals(context.getString(R.string.security_password_not_match), tip.getText().toString());
        fillPassword(screen, "secret1", "123456", "123456");
        assertEquals(context.getString(R.string.s_cloud_pw_strength_weak), tip.getText().toString());
        fillPassword(screen, "secret1", "$$$$$$", "$$$$$$");
        assertEquals(context.getString(R.string.s_cloud_pw_strength_weak), tip.getText().toString());

        // A wrong old password passes the local checks and needs the server's answer, so the tip
        // is awaited.
        fillPassword(screen, "wrong11", "better2", "better2");
        UiWait.until("wrong password tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return context.getString(R.string.modify_password_wrong_old).equals(tip.getText().toString());
            }
        });
        // After a refusal the screen stays open and the original password still works.
        assertFalse(screen.isFinishing());
        assertTrue(send(new LoginRequest(context, account, "secret1", AccountInfo.COM)).succeeded);
    }

    @Test
    public void changeNicknameOnTheServer() {
        ModifyAccountNameActivity screen = openFromAccountInfo(R.id.ly_modify_account, ModifyAccountNameActivity.class);
        type(screen, R.id.et_account_nickname, "Grandma");
        click(screen, R.id.btn_save_nickname);
        waitFinished(screen);

        // Clearing the cached nickname first proves the value asserted below came back from the
        // server, not from the session.
        UserSession.getInstance().setNickname("");
        assertTrue(send(new AccountInfoRequest()).succeeded);
        assertEquals("Grandma", UserSession.getInstance().getNickname());
    }

    @Test
    public void familyListsThePeopleMyCamerasAreSharedWith() {
        String other = CloudSupport.newAccount();
        SERVER.addUser("com", other, "pass123");
        // The low 48 bits of nanoTime as 12 hex digits give a MAC unlikely to repeat between runs;
        // for example, a low part of 0xABCDEF1 gives "00000ABCDEF1".
        String mac = String.format(Locale.US, "%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
        SERVER.bindCamera(account, mac, "UID" + mac, "admin", "pw", "Front door");
        SERVER.share(mac, other);

        MyFamilyActivity family = openFromAccountInfo(R.id.rl_my_family, MyFamilyActivity.class);
        final ListView list = family.findViewById(R.id.lv_my_family);
        UiWait.until("family listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one row is expected: only the other account shares this account's
                // camera.
                return list.getAdapter().getCount() == 1;
            }
        });
        // The adapter is asked for position 0 directly, so the row's text can be read without
        // laying out the list.
        TextView person = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_family_account);
        assertEquals(other, person.getText().toString());
    }

    @Test
    public void legalPagesOpenInTheWebScreen() {
        LegalActivity legal = openFromAccountInfo(R.id.ly_legal, LegalActivity.class);
        assertEquals(View.VISIBLE, legal.findViewById(R.id.rl_recurring_protocol_tittle).getVisibility());
        click(legal, R.id.rl_privacy_notices_tittle);
        Intent page = shadowOf(legal).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), page.getComponent().getClassName());
        // The privacy row hands the web screen a redirectUrl carrying type=privacy.
        assertTrue(page.getStringExtra("redirectUrl").contains("type=privacy"));

        // The recurring-payment terms are for global accounts only.
        UserSession.getInstance().setAccountInfo(AccountInfo.CN);
        // A new instance is built because the row's visibility is decided from the session's zone
        // when the screen is set up.
        legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
        assertEquals(View.GONE, legal.findViewById(R.id.rl_recurring_protocol_tittle).getVisibility());
        // UserSession is a single shared instance, so the zone is put back to COM for the tests
        // that follow.
        UserSession.getInstance().setAccountInfo(AccountInfo.COM);
    }

    @Test
    public void deleteAccountMailsTheCodeAndSignsOut() {
        DeleteAccountConfirmActivity confirm = Robolectric.buildActivity(DeleteAccountConfirmActivity.class).setup().get();
        click(confirm, R.id.btn_delete_account_continue);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        // The confirm screen's intent is passed on, so the deletion screen gets whatever it
        // carries.
        final DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        click(screen, R.id.btn_delete_account_confirm);
        UiWait.until("signed out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserSession.getInstance().isLoggedIn();
            }
        });
        // Once signed out, the deletion screen sends the user to the login manager.
        assertEquals(LoginManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The user follows the link in the mail.
        String code = SERVER.lastMailCode(account);
        // The server records the code it mailed; confirming with it is what removes the account
        // from the server.
        assertNotNull(code);
        assertTrue(SERVER.confirmAccountDeletion("com", account, code));
        assertFalse(SERVER.hasAccount("com", account));
    }
}
