/*
 * Goes from the my-trips lists into a trip's detail and checks what each action there changes in
 * the server's service records. The detail helper opens the lists on a tab, taps a row's
 * more-details button and creates the screen that starts. Every test therefore begins from a real
 * list row. Trips 901 and 902 are read back from the server by number. Bookings made with
 * MisViajesTest.booked are read through the record it returns.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.activity.v2.ActTerminarReporteReclamo;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.search.PastTripsFragment;
import app.search.UpcomingTripsFragment;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** A trip's or reservation's detail (H5): cancel with a reason, rate it (G3), claim about it (L5). */
@RunWith(AppTestRunner.class)
public class DetalleTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    /** The detail the list opens on "Ver más" of the row showing this text. */
    private Activity detail(int tab, Class<? extends androidx.fragment.app.Fragment> page, String row) throws Exception {
        // Tab 0 holds past trips and tab 2 upcoming ones, matching the fragment class each test
        // passes.
        ActMisViajes a = Screens.start(ActMisViajes.class, new Intent().putExtra("position", tab));
        // The row is found by its text within the given fragment's view, and that row's own
        // more-details button is tapped.
        Screens.tap(Views.row(Views.page(a, page).getView(), row).findViewById(R.id.frg_mis_viajes_btn_verMas));
        // follow creates the activity the list started, so the caller gets the detail screen
        // itself.
        return Screens.follow(Screens.started(a));
    }

    @Test
    public void aBookingIsCancelledWithTheReasonWritten() throws Exception {
        JsonObject service = MisViajesTest.booked(server, "Av. La Marina 2000, San Miguel", "Plaza San Miguel, San Miguel", true);
        Activity d = detail(2, UpcomingTripsFragment.class, "Av. La Marina 2000, San Miguel");
        Screens.tap(d, R.id.act_detviaj_txv_cancelar);
        // Lets the cancel action show its reason dialog before the dialog's options are tapped.
        Screens.settle();
        // "Otro motivo" asks for the reason in words; without them nothing is sent.
        Views.tapOnDialog("Otro motivo");
        Views.tapOnDialog("Cancelar reserva");
        assertEquals("Selecciona un motivo", ShadowToast.getTextOfLatestToast());
        // The state is still searching, which shows that the refused attempt sent nothing to the
        // server.
        assertEquals(ServiceApi.SEARCHING, service.get("flagEstado").getAsInt());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_motivo_cancelacion_txv_otro)).setText("Ya no viajo hoy");
        Views.tapOnDialog("Cancelar reserva");
        Screens.settle();
        assertEquals(ServiceApi.CANCELLED, service.get("flagEstado").getAsInt());
        // Choosing the written reason stores 29 as the reason id, together with the text typed.
        assertEquals(29, service.get("idMotivoCancelacion").getAsInt());
        assertEquals("Ya no viajo hoy", service.get("motivoCancelacion").getAsString());
        assertTrue(d.isFinishing());
        // After the cancel succeeds, the detail closes itself with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void anUnratedPastTripIsRatedFromItsDetail() throws Exception {
        Activity d = detail(0, PastTripsFragment.class, "Calle Schell 310, Miraflores");
        Screens.tap(d, R.id.act_detviaj_btn_calificar);
        // With this observation picked and confirmed, the server records five stars and the
        // observation's text.
        Screens.tap(d, R.id.tv_observacion_5_3);
        Screens.tap(d, R.id.btn_continuar);
        // Waits 2500 before the server record and the detail's views are checked.
        Screens.settle(2500);

        // Trip 902 is the unrated past trip opened above.
        JsonObject service = ServiceApi.find(server.state, 902);
        assertEquals(5, service.get("estrellas").getAsInt());
        assertEquals("Vehículo limpio", service.get("observacionCalificacion").getAsString());
        assertEquals(View.GONE, d.findViewById(R.id.act_detviaj_btn_calificar).getVisibility());
        assertEquals(5f, ((RatingBar) d.findViewById(R.id.act_detviaj_calificar_starts)).getRating(), 0f);
    }

    @Test
    public void aClaimAboutAPastTripIsSentAndTheClientGoesHome() throws Exception {
        Activity d = detail(0, PastTripsFragment.class, "Av. Arequipa 1200, Lima");
        // The claim category is picked by its text inside the claim view, which reveals the form
        // checked next.
        Views.tap(d.findViewById(R.id.act_detviaj_viewReporteReclamo), "Objetos olvidados");
        View form = d.findViewById(R.id.act_envio_reclamo);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) form.findViewById(R.id.tv_observaciones)).setText("Olvidé mi paraguas negro");
        Screens.tap(form.findViewById(R.id.btn_Enviar));
        Screens.settle();

        JsonObject claim = ServiceApi.find(server.state, 901).getAsJsonObject("reclamo");
        assertEquals("Objetos olvidados", claim.get("categoria").getAsString());
        // The detail reaches the server with its first letter in lower case, so it is compared in
        // that form.
        assertEquals("olvidé mi paraguas negro", claim.get("detalle").getAsString());
        Activity sent = Screens.follow(Screens.started(d));
        assertTrue(sent instanceof ActTerminarReporteReclamo);
        Screens.tap(sent, R.id.btn_terminar);
        // Ending the confirmation starts ActServiceBeforeCreate, the same target as the my-trips
        // back button.
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(sent).getComponent().getClassName());
    }

    @Test
    public void aTripEndingInsideTheZoneOffersAssistCardAndTheOpeningIsRecorded() throws Exception {
        server.state.setParameter("CLIENTE_ACTIVAR_ASSIST_CARD", "1");
        server.state.setParameter("CLIENTE_URL_ASSIST_CARD", "https://asistencia.example/viajes");
        // Signs in again so that the new session is made with both parameters already set; setUp's
        // sign-in came before they existed.
        Session.signedIn(501);
        Activity d = detail(0, PastTripsFragment.class, "Av. Arequipa 1200, Lima");
        // Trip 901's detail shows the assistance section when the feature is on.
        assertEquals(View.VISIBLE, d.findViewById(R.id.act_detviaj_lyt_Assist_card).getVisibility());
        Screens.tap(d, R.id.act_detviaj_btn_Assist_card);
        Screens.settle();

        Intent web = Screens.started(d);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://asistencia.example/viajes", web.getDataString());
        // Besides the browser intent, the opening is recorded on trip 901 as assistCard 1.
        assertEquals(1, ServiceApi.find(server.state, 901).get("assistCard").getAsInt());
    }

    @Test
    public void aBookingWithAQrShowsItAndOpensItLarge() throws Exception {
        JsonObject service = MisViajesTest.booked(server, "Av. La Marina 2000, San Miguel", "Plaza San Miguel, San Miguel", true);
        // The type is changed on the server's record before the lists load, so the detail receives
        // type 40, which shows the QR section.
        service.addProperty("tipoServicio", 40);
        Activity d = detail(2, UpcomingTripsFragment.class, "Av. La Marina 2000, San Miguel");
        assertEquals(View.VISIBLE, d.findViewById(R.id.act_detviaj_lyt_qr).getVisibility());
        Screens.tap(d, R.id.btn_verqrdetalleservicio);
        Intent qr = Screens.started(d);
        assertEquals(ActMostrarQr.class.getName(), qr.getComponent().getClassName());
        // The QR screen receives the id as a string, and it is compared with the record's id read
        // as a string.
        assertEquals(service.get("idServicio").getAsString(), qr.getStringExtra("EXTRA_KEY_ID_SERVICIO_DETALLE_fromActivity1"));
    }
}
