/*
 * Checks the older trip summary screen for service 7001, which setUp assigns on the StubServer and
 * moves to AT_DESTINATION before any screen opens. Each test stores the ride as the phone would,
 * opens ActServiceResume through summary() and, where needed, rates through rate(). Outcomes are
 * read from the service record, the stored preference and the next started screen.
 */
package wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlero.client.activity.ActServiceResume;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.model.PrefsUtils;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The older end-of-trip summary (F9): service 7001 taken by driver C100 and left at its destination. */
@RunWith(AppTestRunner.class)
public class TripSummaryTest {
    /**
     * Tests change the service through this object and read the app's effects from it after each
     * settle.
     */
    private JsonObject service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(591);
        service = ServiceApi.find(StubServer.get().state, 7001);
        ServiceApi.assign(StubServer.get().state, service);
        // Assignment comes before the move, so the record already has its driver when it reaches
        // the destination.
        ServiceApi.move(service, ServiceApi.AT_DESTINATION);
    }

    /** The phone as the ride leaves it: the service in progress stored, then the summary opened. */
    private ActServiceResume summary() {
        // ServicioCurso is stored before the screen starts, so the screen finds the ride. The 1 s
        // settle lets the screen's first requests to the server finish.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "ServicioCurso",
                ServiceApi.inProgress(StubServer.get().state, service).toString());
        ActServiceResume screen = Screens.start(ActServiceResume.class);
        Screens.settle(1000);
        return screen;
    }

    /**
     * Sets the stars, types the comment and presses the finish button, then allows 1 s for the
     * rating request.
     */
    private static void rate(ActServiceResume screen, int stars, String comment) {
        ((RatingBar) screen.findViewById(R.id.res_cal_rtb_stars)).setRating(stars);
        Screens.type(screen, R.id.res_cal_edt_comentario, comment);
        Screens.tap(screen, R.id.res_cal_btn_terminar);
        Screens.settle(1000);
    }

    @Test
    public void theClientRatesTheDriverAndGoesHome() {
        ActServiceResume screen = summary();
        assertEquals("AV. AREQUIPA 1200, LINCE", ((TextView) screen.findViewById(R.id.res_cal_txv_origen)).getText().toString());
        assertEquals("Carlos Ramos", ((TextView) screen.findViewById(R.id.dlg_res_cal_inf_txv_nombre)).getText().toString());
        assertEquals("ABC-123", ((TextView) screen.findViewById(R.id.dlg_res_cal_inf_txv_placa)).getText().toString());

        // The comment is sent with spaces around it; the server record must hold it trimmed.
        rate(screen, 4, " Muy amable ");
        assertEquals(4.0, service.get("estrellas").getAsDouble(), 0);
        assertEquals("Muy amable", service.get("observacionCalificacion").getAsString());
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(screen).getComponent().getClassName());
        assertEquals("", PrefsUtils.getPreference(screen, "ServicioCurso"));
    }

    @Test
    public void aVoucherTripNeedsTheRightPinBeforeTheRatingIsTaken() {
        // Payment type 6 makes this the voucher trip of the test's name. It is set before the
        // summary opens, so the screen's first request already sees it.
        service.addProperty("idTipoPago", 6);
        ActServiceResume screen = summary();
        // The server says the service is still open and the PIN is asked for.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        // Registering with an empty field only shows a toast, and the dialog stays open.
        Screens.tap(User.find(pin.getWindow().getDecorView(), "Registrar"));
        assertEquals("Ingresa el código de verificación", ShadowToast.getTextOfLatestToast());

        ((TextView) pin.findViewById(R.id.dlg_res_cal_edt_pin)).setText("11111111");
        Screens.tap(User.find(pin.getWindow().getDecorView(), "Registrar"));
        // The rejection dialog blocks in a nested loop, so its Aceptar is armed on another thread
        // before rating. After it, no stars are stored and the PIN dialog stays up for another
        // try.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        rate(screen, 5, "");
        assertTrue(String.valueOf(said.get()), said.get().contains("El PIN no es valido"));
        assertFalse(service.has("estrellas"));
        assertTrue(pin.isShowing());

        ((TextView) pin.findViewById(R.id.dlg_res_cal_edt_pin)).setText("40123456");
        Screens.tap(User.find(pin.getWindow().getDecorView(), "Registrar"));
        rate(screen, 5, "");
        // The accepted PIN ends up as the voucher's dni on the server record, and the rating is
        // taken.
        assertEquals("40123456", service.getAsJsonObject("valeElectronico").get("dni").getAsString());
        assertEquals(5.0, service.get("estrellas").getAsDouble(), 0);
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(screen).getComponent().getClassName());
    }

    @Test
    public void aCancelledServiceIsForgottenAndTheClientSentHome() {
        // A service cancelled on the server before the summary opens sends the client to
        // ActServiceBeforeCreate and clears the stored ride.
        ServiceApi.move(service, ServiceApi.CANCELLED);
        ActServiceResume screen = summary();
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(screen).getComponent().getClassName());
        assertEquals("", PrefsUtils.getPreference(screen, "ServicioCurso"));
    }
}
