/*
 * Checks where ActSplash routes the phone, one case per stored state, against the stub server.
 * splashGoesTo starts a fresh splash and, through Splash.next, waits for exactly one launch of the
 * expected screen. holds() writes ServicioCurso as the server's in-progress view of a service.
 * Cases within a test run in sequence on the same preferences, so a value set earlier still
 * applies unless it is reset.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.ActSplash;
import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.activity.v2.ActCompletarRegistro;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.PrefsUtils;
import si.AppDao;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Where the splash sends the phone, by what it holds and what the server reports. */
@RunWith(AppTestRunner.class)
public class SplashRoutingTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call starts a new splash, so state changed between calls is read afresh.
     */
    private void splashGoesTo(Class<?> next) throws InterruptedException {
        Splash.next(Screens.start(ActSplash.class), next);
    }

    @Test
    public void signedOutItGoesBackToWhereSignUpOrSignInLeftOff() throws Exception {
        // A stored registration phone sends the splash to complete the sign-up.
        PrefsUtils.setPreference(app, "PREF_KEY_REGISTRO_SMS_TELEFONO", "+51987111222");
        splashGoesTo(ActCompletarRegistro.class);

        // The phone is cleared so only the logout flag is left to decide the second route.
        PrefsUtils.setPreference(app, "PREF_KEY_REGISTRO_SMS_TELEFONO", "");
        PrefsUtils.setPreference(app, "PREF_KEY_POPUPLOGOUT", "si");
        splashGoesTo(ActLogin.class);
    }

    @Test
    public void signedInWithoutAServiceItGoesHomeAndTheServerKeepsThePushId() throws Exception {
        Session.signedIn(501);
        splashGoesTo(ActServiceBeforeCreate.class);
        String pushId = OneSignal.User.getPushSubscription().getId();
        // After the splash, the push id is on the server's account for 501 and on the phone's
        // stored client.
        assertEquals(pushId, server.state.accounts.get(501).get("codigoIMEI").getAsString());
        assertEquals(pushId, new AppDao(app).getCliente().getCodigoIMEI());
    }

    @Test
    public void aServiceLeftOpenIsTakenUpAsTheServerReportsIt() throws Exception {
        Session.signedIn(501);
        JsonObject booking = new JsonObject();
        booking.addProperty("idCliente", 501);
        booking.addProperty("dirOrigen", "Av. Arequipa 1200");
        booking.addProperty("origenLatitud", -12.08);
        booking.addProperty("origenLongitud", -77.03);
        // Saving and then assigning gives a service the server reports as in progress for client
        // 501.
        JsonObject service = ServiceApi.save(server.state, booking);
        ServiceApi.assign(server.state, service);

        // On its way: the ride screen.
        holds(service);
        splashGoesTo(ActServiceProgress.class);

        // At the destination, not yet rated: the rating screen.
        ServiceApi.move(service, ServiceApi.AT_DESTINATION);
        holds(service);
        // The stored original service starts as an empty object, so the later check shows the
        // splash replaced it.
        PrefsUtils.setPreference(app, "ServicioCursoOriginal", "{}");
        // At the destination with no rating, the splash opens the rating screen.
        splashGoesTo(ActCalificar.class);
        // The rating screen reads the stored service.
        assertTrue(PrefsUtils.getPreference(app, "ServicioCursoOriginal").contains("\"idServicio\":" + service.get("idServicio")));

        // Rated already: home, the phone keeps what it holds.
        service.addProperty("estrellas", 5);
        // The rating is set on the server's service object and holds() is not called, so the
        // phone's ServicioCurso stays as it was.
        splashGoesTo(ActServiceBeforeCreate.class);
        assertFalse(PrefsUtils.getPreference(app, "ServicioCurso").isEmpty());

        // Cancelled meanwhile: home, and the phone forgets it.
        ServiceApi.move(service, ServiceApi.CANCELLED);
        // The phone again holds the service, now cancelled.
        holds(service);
        splashGoesTo(ActServiceBeforeCreate.class);
        // After a cancelled service, the splash sends the phone home and clears ServicioCurso.
        assertEquals("", PrefsUtils.getPreference(app, "ServicioCurso"));
    }

    @Test
    public void withoutTheServersMasterDataItSaysSoAndCloses() {
        PrefsUtils.setPreference(app, "key_ParameterConnection", "key_pcCompany");
        // The service URL points at a path the test expects no master data from, so the splash's
        // sync fails.
        PrefsUtils.setPreference(app, "key_UrlName", "http://127.0.0.1:" + StubServer.PORT + "/fuera");
        Activity splash = Screens.start(ActSplash.class);
        // 2.5 seconds lets the failed request finish and its notice appear.
        Screens.settle(2500);
        Dialog notice = ShadowDialog.getLatestDialog();
        String said = User.texts(notice.getWindow().getDecorView());
        assertTrue(said, said.contains(app.getString(R.string.mg_no_conectar_servidor)));
        Screens.tap(User.find(notice.getWindow().getDecorView(), "Aceptar"));
        // Accepting the notice closes the splash without opening another screen.
        assertTrue(splash.isFinishing());
        assertNull(Screens.started(splash));
    }

    /** The phone holds the service as the last push about it left it. */
    private void holds(JsonObject service) {
        // Stores what the server reports for the service in progress, in the same preference the
        // splash reads.
        PrefsUtils.setPreference(app, "ServicioCurso", ServiceApi.inProgress(server.state, service).toString());
    }
}
