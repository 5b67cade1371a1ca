/*
 * Starts the trip-generated summary with the extras the fare review passes on after a save.
 * generated builds them from a service actually posted to the stub server. The tests then check
 * the summary's buttons and texts. Each test signs in the client whose account it needs, so setUp
 * only starts the server.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActViajeGenerado;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.config.RemoteConfig;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** E10: the "trip generated" summary after a reservation, its approvers and the travel-assistance offer. */
@RunWith(AppTestRunner.class)
public class TripGeneratedTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void theTravelAssistanceOfferIsBoughtOrDeclinedOnTheServer() throws Exception {
        Session.signedIn(501);
        BeanServicioDet trip = reservation(501, 2);
        Activity summary = Screens.start(ActViajeGenerado.class, generated(trip));
        Screens.tap(summary, R.id.dlg_act_btn_adquirir);
        JsonObject saved = ServiceApi.latest(server.state, 501);
        // Buying marks the latest service with assistCard 1, opens the offer URL from RemoteConfig
        // in a view intent and finishes the summary. Declining, below, stores 0 and goes to trips
        // with position extra 2.
        assertEquals(1, saved.get("assistCard").getAsInt());
        Intent offer = Screens.started(summary);
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals(RemoteConfig.getAssistCardUrl(summary), offer.getDataString());
        assertTrue(summary.isFinishing());

        summary = Screens.start(ActViajeGenerado.class, generated(reservation(501, 2)));
        Screens.tap(summary, R.id.dlg_act_btn_salir);
        assertEquals(0, ServiceApi.latest(server.state, 501).get("assistCard").getAsInt());
        Intent trips = Screens.started(summary);
        assertEquals(ActMisViajes.class.getName(), trips.getComponent().getClassName());
        assertEquals(2, trips.getIntExtra("position", 0));
    }

    @Test
    public void aCompanyBookingWaitsForItsApprover() throws Exception {
        // The approver is set on account 502 before signing in. The summary shows that name in the
        // approver card while the supervisor card stays hidden.
        server.state.accounts.get(502).addProperty("aprobador", "Ana Torres Vega");
        Session.signedIn(502);
        Activity summary = Screens.start(ActViajeGenerado.class, generated(reservation(502, 6)));
        String shown = User.texts(summary.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Tu viaje está pendiente de aprobación") && shown.contains("Conoce a tus aprobadores"));
        assertEquals("Ana Torres Vega", FareReviewTest.text(summary.getWindow().getDecorView(), R.id.txv_pruebaaprobador));
        assertTrue(summary.findViewById(R.id.cv_aprobador).isShown());
        assertFalse(summary.findViewById(R.id.cv_supervisor).isShown());
    }

    /**
     * Builds a booking with tipoServicio 1, a fixed future date and no extra stops, for the given
     * client and payment type.
     */
    private BeanServicioDet reservation(int idCliente, int idTipoPago) {
        BeanServicioDet trip = Booking.trip();
        trip.setIdCliente(idCliente);
        trip.setIdTipoPago(idTipoPago);
        trip.setTipoServicio(1);
        trip.setDtfechaServicio("20/12/2030 09:15:59");
        trip.set_lstMultiPuntos(new java.util.ArrayList<>());
        return trip;
    }

    /** What the fare review hands on after the server saved this reservation (handleSubmitResult). */
    private static Intent generated(BeanServicioDet trip) throws Exception {
        Booking.review(trip);
        String reply = Booking.post("api/service/wmGuardarServicio_refactor", BeanMapper.toJson(trip));
        // The test requires idResultado 2 before building the summary's extras, and any other
        // value fails here.
        assertEquals(2, JsonParser.parseString(reply).getAsJsonObject().get("idResultado").getAsInt());
        // The server's raw reply travels as Genericenvio next to the trip JSON, with anticipada
        // and isAeropuerto both false.
        return new Intent()
                .putExtra("tipoServicio", trip.getTipoServicio())
                .putExtra("anticipada", false)
                .putExtra("isAeropuerto", false)
                .putExtra("ioBeanServicioDetalle", BeanMapper.toJson(trip))
                .putExtra("Genericenvio", reply);
    }
}
