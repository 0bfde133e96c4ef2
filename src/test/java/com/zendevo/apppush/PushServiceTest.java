/*
 * Checks that PushService's native client follows the session. Creating the service while logged
 * out leaves the client stopped. Creating it for a logged-in user with a tag reaches the started
 * state, and destroying the service returns the client to stopped. The state is read through the
 * static GetCurrentState and polled, because it may change only after create or destroy has
 * returned.
 */
package com.zendevo.apppush;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import www.esound.feimaoguanjia.entity.UserSession;

/**
 * The native push client behind PushService (libCommon / libAppPush in stubs/native):
 * started once the user is logged in with a tag, stopped when the service is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * The values GetCurrentState reports for a stopped and a started client.
     */
    private static final int STOP = 0, START = 1;

    @After
    public void logOut() {
        // The session is a singleton shared by all tests, so it is logged out and untagged after
        // each test.
        UserSession.getInstance().setLoggedIn(false);
        UserSession.getInstance().setUserTag(null);
    }

    private static void awaitState(int state) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, then asserts, so a timeout fails showing the
        // last state seen.
        for (int i = 0; i < 500 && PushService.GetCurrentState() != state; i++) Thread.sleep(10);
        assertEquals(state, PushService.GetCurrentState());
    }

    @Test
    public void startsTheClientOnlyForALoggedInUserWithATag() throws Exception {
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        // There is no change to wait for here, so a fixed 300 ms passes before checking that the
        // client never started.
        Thread.sleep(300);
        assertEquals(STOP, PushService.GetCurrentState());
        service.destroy();

        UserSession.getInstance().setLoggedIn(true);
        UserSession.getInstance().setUserTag("user-tag-1");
        service = Robolectric.buildService(PushService.class).create();
        awaitState(START);

        service.destroy();
        awaitState(STOP);
    }
}
