/*
 * Runs account requests end to end through CloudSupport.send, each test with a fresh account name
 * so tests on the shared server do not collide. The first test walks the whole life of an account:
 * registration, the two account checks, a refused login, a wrong activation code, then activation
 * with the mailed code, which fills the UserSession. The other tests cover refused logins (wrong
 * password, wrong zone) and a password reset: a code is mailed, checked, then used to reset.
 */
package www.esound.feimaoguanjia.request;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.CloudSupport.Answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;
import static www.esound.feimaoguanjia.support.CloudSupport.send;

/**
 * Account jobs against the cloud stand-in: register, activate, log in, reset the password.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registerActivateThenLogIn() {
        String email = CloudSupport.newAccount();
        assertTrue(send(new UserRegRequest(email, "pass123", "", "", "US", false, AccountInfo.COM.toString(), false)).succeeded);
        // result is a string resource ID. The same new account reads as not activated when asked
        // with true, and as nonexistent when asked with false.
        assertEquals(R.string.s_account_not_activation, send(new AccountCheckRequest(email, true)).result);
        assertEquals(R.string.forgetpwd_account_not_exists, send(new AccountCheckRequest(email, false)).result);
        // Not activated yet: the code LoginFragment shows as "not activated".
        assertEquals(30080, send(new LoginRequest(context, email, "pass123", AccountInfo.COM)).code);
        // A code that was not mailed is refused with 20060, the same code a reset with a wrong
        // code gets below.
        assertEquals(20060, send(new ActivateAccountRequest(context, email, "pass123", "000000x")).code);

        // Activating with the code the server last mailed also signs in, so the UserSession
        // singleton reports a logged-in user.
        assertTrue(send(new ActivateAccountRequest(context, email, "pass123", SERVER.lastMailCode(email))).succeeded);
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        String userId = session.getUserId();

        // Once activated, the true check returns 0, and a new login keeps the same user ID.
        assertEquals(0, send(new AccountCheckRequest(email, true)).result);
        assertTrue(send(new LoginRequest(context, email, "pass123", AccountInfo.COM)).succeeded);
        assertEquals(userId, session.getUserId());
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsRefused() {
        String email = CloudSupport.newAccount();
        // addUser creates the account directly in the "com" zone, with no registration or
        // activation step.
        SERVER.addUser("com", email, "right1");
        Answer wrong = send(new LoginRequest(context, email, "wrong1", AccountInfo.COM));
        assertFalse(wrong.succeeded);
        assertEquals(20010, wrong.code);
        // The account lives in the global zone only.
        assertEquals(30060, send(new LoginRequest(context, email, "right1", AccountInfo.CN)).code);
    }

    @Test
    public void resetPasswordWithMailedCode() {
        String email = CloudSupport.newAccount();
        SERVER.addUser("com", email, "old123");
        // No login precedes these requests, so the session's zone is set to COM by hand first.
        UserSession.getInstance().setAccountInfo(AccountInfo.COM);

        assertTrue(send(new ActivateCodeRequest(email)).succeeded);
        String code = SERVER.lastMailCode(email);
        // Prefixing one character makes the code invalid; the unchanged code checks out with 0.
        assertEquals(CheckCodeRequest.INVALID_CODE, send(new CheckCodeRequest("x" + code, email)).result);
        assertEquals(0, send(new CheckCodeRequest(code, email)).result);
        assertEquals(20060, send(new ResetAccountPwdRequest(email, "new123", "x" + code)).code);
        assertTrue(send(new ResetAccountPwdRequest(email, "new123", code)).succeeded);

        // After the reset the old password gets the same 20010 refusal as any wrong password.
        assertEquals(20010, send(new LoginRequest(context, email, "old123", AccountInfo.COM)).code);
        assertTrue(send(new LoginRequest(context, email, "new123", AccountInfo.COM)).succeeded);
    }
}
