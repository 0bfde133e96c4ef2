package www.esound.feimaoguanjia.support;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.request.LoginRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cloud stand-in once per JVM and sends requests through RequestManager, idling the
 * main looper until the answer is delivered.
 */
public final class CloudSupport {

    public static final CloudServer SERVER = CloudServer.start();

    private static int accounts;

    private CloudSupport() {
    }

    /**
     * Call from @BeforeClass: AppConfig reads the server URL when first loaded, which happens
     * when the application is created, after @BeforeClass.
     */
    public static void start() {
        assertTrue(SERVER.url().equals(System.getProperty(CloudServer.PROPERTY)));
    }

    /** What the listener was handed. */
    public static final class Answer {
        public boolean succeeded;
        public Object result;
        public int code;
        public String message;
    }

    public static Answer send(BaseRequest request) {
        final Answer answer = new Answer();
        final boolean[] done = new boolean[1];
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                answer.succeeded = true;
                answer.result = result;
                done[0] = true;
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String message) {
                answer.code = errorCode;
                answer.message = message;
                done[0] = true;
            }
        }, request).build());
        waitFor(done);
        return answer;
    }

    static void waitFor(boolean[] done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer from the cloud stand-in", done[0]);
    }

    /** A fresh account name, so tests sharing the server do not meet. */
    public static String newAccount() {
        return "user" + (++accounts) + "_" + System.nanoTime() + "@example.com";
    }

    /** Creates an activated global account and signs it in; returns the account name. */
    public static String signIn() {
        String account = newAccount();
        SERVER.addUser("com", account, "secret1");
        Answer answer = send(new LoginRequest(RuntimeEnvironment.getApplication(), account, "secret1", AccountInfo.COM));
        assertTrue("sign-in failed: " + answer.code, answer.succeeded);
        return account;
    }
}
