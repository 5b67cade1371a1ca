/*
 * Checks the older history, reservation and running-ride screens against the same server records
 * as the newer lists. setUp sets CLIENTE_HISTORIAL_SERVICIO_V2 to 1 before signing in, so every
 * test runs with that parameter on. Each test taps a row by its text. It then checks the record
 * the server changed, or what the screen stored or returned. Some of these screens show addresses
 * in capitals, so rows are found in the casing each screen shows.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.fenlero.client.activity.ActHistorialServicios;
import com.fenlero.client.activity.ActHistorialServiciosDetalle;
import com.fenlero.client.activity.ActReservas;
import com.fenlero.client.activity.ActServicios;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.model.PrefsUtils;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The older history and reservation screens (H6), over the SOAP lists. */
@RunWith(AppTestRunner.class)
public class LegacyHistoryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.state.setParameter("CLIENTE_HISTORIAL_SERVICIO_V2", "1");
        Session.signedIn(501);
    }

    @Test
    public void aPastTripPickedFromTheHistoryIsRatedInItsDetail() throws Exception {
        ActHistorialServicios a = Screens.start(ActHistorialServicios.class);
        View list = a.findViewById(R.id.ahc_listHistorial);
        // A trip that is already rated is listed too, next to the one about to be rated.
        assertTrue(Views.text(list, "Av. Arequipa 1200, Lima") != null);
        Views.tap(list, "Calle Schell 310, Miraflores");
        Intent opened = Screens.started(a);
        Activity detail = Screens.follow(opened);
        assertTrue(detail instanceof ActHistorialServiciosDetalle);
        // The driver's name, the car and the plate are shown as one block of three lines.
        assertTrue(User.texts(detail.getWindow().getDecorView()).contains("Rosa Huaman Flores\nKia Rio\nXYZ-987"));

        ((RatingBar) detail.findViewById(R.id.calificar_rtb_stars)).setRating(4f);
        Screens.type(detail, R.id.calificar_edt_comentario, "Buena ruta");
        Screens.tap(detail, R.id.calificar_btn_calificar);
        Screens.settle();
        JsonObject service = ServiceApi.find(server.state, 902);
        assertEquals(4, service.get("estrellas").getAsInt());
        assertEquals("Buena ruta", service.get("observacionCalificacion").getAsString());
        // A second rating bar on the detail shows the new value once the rating has been sent.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rtb_start_servicio_calificar)).getRating(), 0f);

        // Back in the list, the trip carries its new rating.
        detail.onBackPressed();
        // Robolectric does not pass results back by itself, so the detail's result code and intent
        // are handed to the list as the reply to the intent that opened it; the next tap shows the
        // list updated its row from them.
        shadowOf(a).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Views.tap(list, "Calle Schell 310, Miraflores");
        // The second tap sends the row as JSON, which shows the rating the list now keeps.
        JsonObject again = BeanMapper.fromJson(Screens.started(a).getStringExtra("EXTRA_KEY_BEAN_SERVICIO_HISTORIAL"), JsonObject.class);
        assertTrue(again.get("calificado").getAsBoolean());
        assertEquals(4, again.get("ratingServicio").getAsInt());
    }

    @Test
    public void theReservationsListShowsTheBookingsStillWaitingAndOneIsCancelled() {
        // Booked for later rather than now, so it should appear among the waiting reservations.
        MisViajesTest.booked(server, "Av. La Marina 2000, San Miguel", "Plaza San Miguel, San Miguel", false);
        ActReservas a = Screens.start(ActReservas.class);
        // Compared in lower case because this screen shows some addresses in capitals, as the tap
        // below uses.
        String shown = User.texts(a.getWindow().getDecorView()).toLowerCase();
        assertTrue(shown, shown.contains("av. la marina 2000, san miguel"));
        // Finished trips are no reservations.
        assertTrue(shown, !shown.contains("av. arequipa 1200, lima"));

        // Taps reservation 903 by the capitalized address the list shows for it.
        Views.tap(a.getWindow().getDecorView(), "AV. JAVIER PRADO ESTE 4200, SANTIAGO DE SURCO");
        Views.tapOnDialog("Cancelar reserva");
        Views.tapOnDialog("Cambie de planes");
        Views.tapOnDialog("Enviar");
        // Waits 1000 so the cancel reaches the server and the confirmation dialog appears.
        Screens.settle(1000);
        assertEquals(ServiceApi.CANCELLED, ServiceApi.find(server.state, 903).get("flagEstado").getAsInt());
        assertTrue(User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Tu reserva fue cancelada"));
        // Only the cancelled row goes, once the message is taken.
        Views.tapOnDialog("Aceptar");
        shown = User.texts(a.getWindow().getDecorView()).toLowerCase();
        // The cancelled row is gone while another waiting reservation is still listed.
        assertTrue(shown, !shown.contains("av. javier prado este 4200") && shown.contains("av. brasil 2450, pueblo libre"));
    }

    @Test
    public void aRideRunningIsPickedFromTheOlderList() {
        ActServicios a = Screens.start(ActServicios.class);
        View list = a.findViewById(R.id.ar_listReserva);
        Views.tap(list, "AV. PETIT THOUARS 3500, SAN ISIDRO");
        // Picking a running ride closes the list with RESULT_OK and stores that ride, 905, as the
        // ride in progress.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(905, BeanMapper.fromJson(PrefsUtils.getPreference(a, "ServicioCurso"), BeanServicioEnCurso.class).getIdServicio());
        // Trips that ended and were rated, and bookings still waiting, are not running.
        assertTrue(Views.text(list, "AV. AREQUIPA 1200, LIMA") == null);
    }
}
