/*
 * Checks how RequestManager delivers results against the test cloud server that CloudSupport
 * starts once per class. The first test fixes three failure sources: a server that answers, a port
 * nothing listens on, and an unknown token. The second checks that removing a request by its tag
 * stops both of its callbacks. Both tests sign in first, because the calls go out with the session
 * that CloudSupport sets up.
 */
package www.esound.feimaoguanjia.common.http;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.request.SwitchStatusRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.CloudSupport.Answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The delivery rules callers rest on: a signed-out or unreachable call fails with the server's
 * code or 1244, and a request cancelled by its tag gets no callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Runs once before either test, so both tests share one server process.
     */
    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    @Test
    public void failuresCarryServerCodeOrTransportCode() throws Exception {
        // Signing in first ensures the first call fails only for the reason each later step sets
        // up.
        CloudSupport.signIn();
        assertTrue(CloudSupport.send(new SwitchStatusRequest()).succeeded);

        // Keeps the real address so the finally block can restore it for the later steps and
        // tests.
        String server = AppConfig.serverUrl;
        int closedPort;
        // Binding to port 0 gets a free port from the OS, and closing the socket right away leaves
        // nothing listening on it, so the next connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.serverUrl = "http://127.0.0.1:" + closedPort;
        try {
            Answer unreachable = CloudSupport.send(new SwitchStatusRequest());
            // A transport failure carries no server reply, so it is reported as 1244 with an empty
            // message rather than with a server code.
            assertEquals(1244, unreachable.code);
            assertEquals("", unreachable.message);
        } finally {
            // Restored even if an assertion fails, so later calls in this JVM do not go to the
            // dead port.
            AppConfig.serverUrl = server;
        }
        // The token is swapped for one the server does not know, so the call reaches the server
        // and fails with the server's own code, 30041.
        UserSession.getInstance().setToken("expired");
        assertEquals(30041, CloudSupport.send(new SwitchStatusRequest()).code);
    }

    @Test
    public void cancelledRequestGetsNoCallback() throws Exception {
        CloudSupport.signIn();
        // A one-element array lets the anonymous listener set a flag that the test can read, since
        // a captured local cannot be reassigned.
        final boolean[] called = new boolean[1];
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                called[0] = true;
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String message) {
                called[0] = true;
            }
        };
        // Queued under the tag "tag" and cancelled at once, before its answer can come back.
        RequestManager.getInstance().add(RequestManager.newRequest(listener, new SwitchStatusRequest()).build(), "tag");
        RequestManager.getInstance().cancelRequest("tag");
        // A later untagged request is answered, so the cancelled one had its chance too.
        assertTrue(CloudSupport.send(new SwitchStatusRequest()).succeeded);
        // The sleep gives any late background delivery time to post, and idling the main looper
        // then runs anything posted there, so a stray callback would set the flag before the
        // check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called[0]);
    }
}
