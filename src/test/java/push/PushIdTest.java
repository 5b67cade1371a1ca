package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.fenlero.client.activity.ActSplash;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** N3: the push id the phone got is kept on the stored client and sent to the server by the splash. */
@RunWith(AppTestRunner.class)
public class PushIdTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void theSubscribedPushIdIsStoredAndSentWithTheMasterData() {
        Session.signedIn(501);
        // The subscription the app opted into at start is reported to its observer.
        Screens.settle();
        String pushId = OneSignal.User.getPushSubscription().getId();
        assertFalse(pushId.isEmpty());
        assertEquals(pushId, new AppDao(RuntimeEnvironment.getApplication()).getCliente().getCodigoIMEI());

        Screens.start(ActSplash.class);
        Screens.settle(4000);
        assertEquals(pushId, StubServer.get().state.accounts.get(501).get("codigoIMEI").getAsString());
    }
}
