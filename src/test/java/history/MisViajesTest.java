/*
 * Checks the my-trips screen, whose pager holds the past, in-progress and upcoming lists, each
 * filled from the server started in setUp. The other history tests also use the booked helper. It
 * saves a booking for client 501 and returns the record the server keeps, so later server changes
 * show through it. Tests open the screen on a tab, find rows by their text and tap the row
 * buttons. They then check the intent started and its extras, and, for rides in progress, the ride
 * the screen stores in preferences.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenlero.client.activity.ActReservasDetalle;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model.PrefsUtils;
import app.search.OngoingTripsFragment;
import app.search.PastTripsFragment;
import app.search.UpcomingTripsFragment;
import events.EventNotifier;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** My trips (H1) and its three lists: past (H2), in progress (H3) and upcoming (H4). */
@RunWith(AppTestRunner.class)
public class MisViajesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    /** A booking the app made for the client, as the server stored it. */
    static JsonObject booked(StubServer server, String origen, String destino, boolean now) {
        // Every field is fixed except the two addresses and now, so the tests tell the rows apart
        // by address.
        JsonObject b = new JsonObject();
        b.addProperty("idCliente", 501);
        b.addProperty("tipoServicio", 1);
        b.addProperty("idTipoPago", 2);
        b.addProperty("modoReserva", 2);
        // now sets the immediate-request flag and picks which of the two fixed service times is
        // used.
        b.addProperty("anticipadoAlMomento", now);
        b.addProperty("dtfechaServicio", now ? "15/06/2026 09:10:00" : "24/12/2030 22:00:00");
        b.addProperty("dirOrigen", origen);
        b.addProperty("origenLatitud", -12.0775);
        b.addProperty("origenLongitud", -77.0345);
        b.addProperty("dirDestino", destino);
        b.addProperty("destinoLatitud", -12.1100);
        b.addProperty("destinoLongitud", -77.0280);
        // Shown in the lists with two decimals, as S/ 16.40.
        b.addProperty("totalServicio", 16.4);
        // Returns the saved record. Tests read its idServicio and later its flagEstado from it,
        // and changes made to it, such as a new tipoServicio, are what the screens load.
        return ServiceApi.save(server.state, b);
    }

    @Test
    public void myTripsOpenOnTheTabAskedForAndGoHomeFromTheCancelledNotice() {
        // position picks the starting page, and cancelado 1 shows the cancelled-notice card; while
        // the card is shown, the back button is hidden.
        ActMisViajes a = Screens.start(ActMisViajes.class, new Intent().putExtra("position", 2).putExtra("cancelado", 1));
        ViewPager pager = a.findViewById(R.id.am_viewPager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_notificacion).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.act_mis_viajes_imb_back).getVisibility());

        // The past-trips button moves the pager back to page 0.
        Screens.tap(a, R.id.amv_btnAnteriores);
        assertEquals(0, pager.getCurrentItem());
        // A ride's push brings the lists back, on the trips in progress.
        a.runOnUiThread(() -> EventNotifier.getInstance().publish(new BeanNotificationOS()));
        Screens.settle();
        assertEquals(1, pager.getCurrentItem());

        Screens.tap(a, R.id.btn_cerrar_notificacion);
        assertEquals(View.GONE, a.findViewById(R.id.card_notificacion).getVisibility());
        Screens.tap(a, R.id.act_mis_viajes_imb_back);
        Intent home = Screens.started(a);
        assertEquals(ActServiceBeforeCreate.class.getName(), home.getComponent().getClassName());
        // With CLEAR_TOP, a home screen already in the task is brought back and the screens above
        // it are closed, instead of a new one being stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pastTripsListTheFinishedServicesNewestFirstAndOpenAsPastTrips() {
        ActMisViajes a = Screens.start(ActMisViajes.class);
        View past = Views.page(a, PastTripsFragment.class).getView();
        String newest = Views.rowTexts(past, "Calle Schell 310, Miraflores");
        // The row carries its fare with two decimals, the other end of the trip and its service
        // type.
        assertTrue(newest, newest.contains("S/ 12.00") && newest.contains("Av. Camino Real 348, San Isidro") && newest.contains("Ejecutivo"));
        assertTrue(Views.rowTexts(past, "Av. Arequipa 1200, Lima").contains("S/ 18.50"));
        // A booking still waiting for its driver is not a past trip.
        assertTrue(Views.text(past, "Av. Javier Prado Este 4200, Santiago De Surco") == null);

        Screens.tap(Views.row(past, "Av. Arequipa 1200, Lima").findViewById(R.id.frg_mis_viajes_btn_verMas));
        Intent detail = Screens.started(a);
        assertEquals(ActReservasDetalle.class.getName(), detail.getComponent().getClassName());
        // Each getBooleanExtra default is the opposite of the expected value, so each check also
        // proves the extra was put: IS_FRAG_VIAJE_ANTERIOR must be true and
        // EXTRA_CANCELAR_SERVICIO false.
        assertTrue(detail.getBooleanExtra("IS_FRAG_VIAJE_ANTERIOR", false));
        assertFalse(detail.getBooleanExtra("EXTRA_CANCELAR_SERVICIO", true));
        // The detail receives the trip as JSON, and the test maps it back to the bean to read the
        // id, the rating state and the driver.
        BeanHistorialCarreraDet trip = BeanMapper.fromJson(detail.getStringExtra("EXTRA_KEY_ENVIO_DETALLE"), BeanHistorialCarreraDet.class);
        assertEquals(901, trip.getIdServicio());
        assertTrue(trip.isCalificado());
        assertEquals("Carlos Ramos Diaz", trip.getNombreConductor());
    }

    @Test
    public void aTripInProgressIsTakenUpWhereItRuns() {
        JsonObject service = booked(server, "Av. Salaverry 2020, Jesus Maria", "Larcomar, Miraflores", true);
        // Assignment moves the booking into the in-progress list, with the driver C100 and the
        // on-the-way state checked at the end.
        ServiceApi.assign(server.state, service);
        ActMisViajes a = Screens.start(ActMisViajes.class, new Intent().putExtra("position", 1));
        View ongoing = Views.page(a, OngoingTripsFragment.class).getView();
        String row = Views.rowTexts(ongoing, "Av. Salaverry 2020, Jesus Maria");
        assertTrue(row, row.contains("Larcomar, Miraflores") && row.contains("S/ 16.40"));
        // Finished trips are not in progress.
        assertTrue(Views.text(ongoing, "Av. Arequipa 1200, Lima") == null);

        Screens.tap(Views.row(ongoing, "Av. Salaverry 2020, Jesus Maria").findViewById(R.id.frg_mis_viajes_btn_verMas));
        Intent next = Screens.started(a);
        assertEquals(ActServiceProgress.class.getName(), next.getComponent().getClassName());
        // Besides starting the progress screen, the tap stores the ride under ServicioCurso, and
        // that stored copy is read back here.
        BeanServicioEnCurso kept = BeanMapper.fromJson(PrefsUtils.getPreference(a, "ServicioCurso"), BeanServicioEnCurso.class);
        assertEquals(service.get("idServicio").getAsInt(), kept.getIdServicio());
        assertEquals("C100", kept.getIdConductor());
        assertEquals(ServiceApi.ON_THE_WAY, kept.getFlagEstado());
    }

    @Test
    public void upcomingTripsShowTheirApprovalOrTheSearchStillRunning() {
        JsonObject searching = booked(server, "Av. La Marina 2000, San Miguel", "Plaza San Miguel, San Miguel", true);
        ActMisViajes a = Screens.start(ActMisViajes.class, new Intent().putExtra("position", 2));
        View upcoming = Views.page(a, UpcomingTripsFragment.class).getView();
        // The bookings the server starts with show their approval state in words on the row.
        assertTrue(Views.rowTexts(upcoming, "Av. Javier Prado Este 4200, Santiago De Surco").contains("Pendiente de aprobación"));
        assertTrue(Views.rowTexts(upcoming, "Av. Brasil 2450, Pueblo Libre").contains("Viaje aprobado"));
        View search = Views.row(upcoming, "Av. La Marina 2000, San Miguel");
        // The booking still searching shows a progress bar in place of the approval card.
        assertEquals(View.VISIBLE, search.findViewById(R.id.frg_mis_viajes_lyt_bar).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.cv_aprobacion).getVisibility());
        // A reservation offers its details only.
        View reservation = Views.row(upcoming, "Av. Brasil 2450, Pueblo Libre");
        // A reservation's row hides the more-details button and offers only the details button.
        assertEquals(View.GONE, reservation.findViewById(R.id.frg_mis_viajes_btn_verMas).getVisibility());

        Screens.tap(reservation.findViewById(R.id.frg_mis_viajes_btn_detalles));
        Intent waiting = Screens.started(a);
        assertEquals(ActBuscandoConductor.class.getName(), waiting.getComponent().getClassName());
        // The id is sent as a string extra, alongside the full booking as JSON.
        assertEquals("904", waiting.getStringExtra("idServicio"));
        BeanServicioDet bean = BeanMapper.fromJson(waiting.getStringExtra("bean"), BeanServicioDet.class);
        assertEquals("Terminal Plaza Norte, Independencia", bean.getDirDestino());
        // Compared with a 1e-9 tolerance because the coordinate goes through JSON as a double.
        assertEquals(-12.0780, bean.getOrigenLatitud(), 1e-9);

        Screens.tap(search.findViewById(R.id.frg_mis_viajes_btn_verMas));
        Intent detail = Screens.started(a);
        assertEquals(ActReservasDetalle.class.getName(), detail.getComponent().getClassName());
        // Here the default is false, so true proves the cancel option was put for a booking still
        // searching.
        assertTrue(detail.getBooleanExtra("EXTRA_CANCELAR_SERVICIO", false));
        assertEquals(searching.get("idServicio").getAsInt(),
                BeanMapper.fromJson(detail.getStringExtra("EXTRA_KEY_ENVIO_DETALLE"), BeanHistorialCarreraDet.class).getIdServicio());
    }

    @Test
    public void withoutNetworkEachListSaysSoAndShowsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection before the screen starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Set up before the screen starts, so the three no-connection dialogs, one per list, are
        // answered with Aceptar and their texts collected; the size check confirms there are
        // exactly three.
        List<String> said = Views.willAnswerDialogs("Aceptar", 3);
        ActMisViajes a = Screens.start(ActMisViajes.class);
        assertEquals(3, said.size());
        for (String s : said) assertTrue(s, s.contains("No hay conexión a internet."));
        View past = Views.page(a, PastTripsFragment.class).getView();
        // With no data, each list shows its empty layout and hides the list itself.
        assertEquals(View.VISIBLE, past.findViewById(R.id.frg_viajes_anteriores_lyt_vacio).getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.frg_viajes_anteriores_lyt_recycler).getVisibility());
        View upcoming = Views.page(a, UpcomingTripsFragment.class).getView();
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.frg_viajes_proximos_lyt_vacio).getVisibility());
    }
}
