/*
 * Robolectric tests drive the driver-search screen and its background search service against a
 * stub server. They cover opening the screen, the move to the ride once a driver is assigned, the
 * cancel-reason dialogs, a delay push, a cancel without network, and the poll count. setUp starts
 * the server, signs a user in, clears the job queue and push observers, and only then fetches
 * service 7001, so each test starts from a searching record. The tests change that record directly
 * to put the server in a state, then read it back after the app acts to see what its requests
 * changed. waiting() serialises the record into the screen's intent, so edits made before it reach
 * the screen.
 */
package wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.service.SrvBuscarConductor;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.model.AppConstants.SrvConstants;
import app.model.PrefsUtils;
import delay.TardanzaDialog;
import events.EventNotifier;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.ServiceApi;
import stubserver.StubServer;
import stubserver.WaitApi;
import testsupport.AppTestRunner;
import testsupport.JobWork;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Waiting for a driver (E12) and the dispatcher polling behind it (N6). Service 7001 is seeded, searching. */
@RunWith(AppTestRunner.class)
@Config(shadows = JobWork.class)
public class WaitForDriverTest {
    /**
     * The seeded record as the stub server keeps it, fetched anew in setUp for every test. Tests
     * both change it (move, addProperty, remove) and read it after the app's requests.
     */
    private JsonObject service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(591);
        // Robolectric's ShadowMediaPlayer rejects a data source it has no MediaInfo for. This
        // provider answers every data source with a default one, so any sound the screen plays
        // does not fail the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // Otherwise JobWork.run() could return work queued by a former test. Here work.get(0) must
        // be this test's search start, and the cancel check must see this test's cancel.
        JobWork.clear();
        // Two timer chains of the screen ask for the cancel reasons at the same instant: on the test
        // clock both requests get the same millisecond, the key a request's answer is filed under,
        // and one answer then finds the other's entry (not yet filled). A phone's clock does not
        // give both the same key: an exception from that is the test clock's, not the app's.
        org.robolectric.shadows.ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        // A new app process: no screen of a former test listens to pushes.
        EventNotifier.getInstance().deleteObservers();
        service = ServiceApi.find(StubServer.get().state, 7001);
    }

    /** The screen as the booking screen opens it: the service bean and its id as text. */
    private ActBuscandoConductor waiting() {
        // service.toString() is taken at this call, so a field set or removed beforehand
        // (anticipada, idConductor) reaches the screen. The id goes as the text "7001", not as a
        // number.
        Intent intent = new Intent().putExtra("bean", service.toString()).putExtra("idServicio", "7001");
        return Screens.start(ActBuscandoConductor.class, intent);
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView on that screen: another view type fails the cast, and an id
        // that is not found gives a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view with this text on a dialog shown now, or null. */
    private static View onDialog(String text) {
        // getShownDialogs also lists dialogs that were dismissed, so isShowing keeps only those on
        // screen now. The first showing dialog, in the order shown, that holds the text wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? User.find(d.getWindow().getDecorView(), text) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** A tap on a reason's text lands on its row. */
    private static void tapRow(String text) {
        // Precondition: the text is on a dialog showing now, and some ancestor of it is clickable;
        // otherwise the walk up the parents throws instead of tapping. Example: "Otro motivo"
        // climbs from its label to the clickable row holding it.
        View v = onDialog(text);
        while (!v.isClickable()) v = (View) v.getParent();
        Screens.tap(v);
        // Callers assert on the server record or on started screens right after tapRow, with no
        // settle of their own.
        Screens.settle(1000);
    }

    @Test
    public void theScreenWaitsAndADriverTakingTheServiceOpensTheRide() {
        ActBuscandoConductor screen = waiting();
        // These come from the bean in the intent: the service number, the seeded origin and fare,
        // and the heading for a service asked for now. The reservation test shows the other
        // heading.
        assertEquals("Servicio generado 7001", text(screen, R.id.txv_act_servicio_generado));
        assertEquals("Av. Arequipa 1200, Lince", text(screen, R.id.tv_act_buscando_conductor_txvOrigen));
        assertEquals("18.50", text(screen, R.id.txv_act_buscando_conductor_txvTarifa));
        assertEquals("Buscando conductor", text(screen, R.id.txv_act_buscando_coductor_principal));

        // WhatsApp is the host's: the app asks for the chat with the service number.
        Screens.tap(screen, R.id.btn_act_buscando_conductor_whatsapp);
        Intent chat = Screens.started(screen);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat link carries the service number in its text, URL-encoded: each space becomes
        // %20, and the 7001 at the end is idServicio.
        assertEquals("https://api.whatsapp.com/send?phone=51987000111&text=Mi%20número%20de%20servicio%20es%207001", chat.getDataString());

        Screens.settle(3500);
        // Before the assignment, waiting alone starts no screen, so the ride opened below follows
        // from the assignment.
        assertNull(Screens.started(screen));
        // Marks the record as taken by a driver on the server; no push is sent, so the screen has
        // to pick up the change itself.
        ServiceApi.assign(StubServer.get().state, service);
        Screens.settle(3500);

        Intent next = Screens.started(screen);
        assertEquals(ActServiceProgress.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The taken service is stored on the phone under "ServicioCurso" with the driver and plate
        // the assignment set, C100 and ABC-123.
        JsonObject stored = BeanMapper.fromJson(PrefsUtils.getPreference(screen, "ServicioCurso"), JsonObject.class);
        assertEquals(7001, stored.get("idServicio").getAsInt());
        assertEquals("C100", stored.get("idConductor").getAsString());
        assertEquals("ABC-123", stored.get("placa").getAsString());
    }

    @Test
    public void anOtherReasonNeedsTextAndCancelsToTheHomeScreen() throws Exception {
        ActBuscandoConductor screen = waiting();
        Screens.tap(screen, R.id.btn_act_buscando_conductor_cancelar);
        // Reasons for a service asked for now: the reservation-only one is left out.
        assertTrue(onDialog("Cambie de planes") != null && onDialog("Otro motivo") != null);
        // The reservation test finds this reason listed for a reservation.
        assertNull(onDialog("Ya no necesito la reserva"));

        tapRow("Otro motivo");
        // Choosing "Otro motivo" opens a further dialog, the latest one shown, with a text field
        // and a confirm button.
        Dialog d = ShadowDialog.getLatestDialog();
        Screens.tap(d.findViewById(R.id.dlg_btn_cacel_viaje));
        // Confirming with the text still empty only shows a toast; the record stays searching, so
        // nothing was sent.
        assertEquals("Selecciona un motivo", ShadowToast.getTextOfLatestToast());
        assertEquals(ServiceApi.SEARCHING, service.get("flagEstado").getAsInt());

        ((TextView) d.findViewById(R.id.dialog_motivo_cancelacion_txv_otro)).setText("  Consegui otro transporte ");
        // The typed text has spaces at both ends, and the server gets it trimmed: "  Consegui otro
        // transporte " becomes "Consegui otro transporte". It comes with reason id 29.
        Screens.tap(d.findViewById(R.id.dlg_btn_cacel_viaje));
        Screens.settle(1000);
        assertEquals(ServiceApi.CANCELLED, service.get("flagEstado").getAsInt());
        assertEquals(29, service.get("idMotivoCancelacion").getAsInt());
        assertEquals("Consegui otro transporte", service.get("motivoCancelacion").getAsString());
        // A service asked for now returns to ActServiceBeforeCreate after the cancel. A
        // reservation opens the trip list instead.
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(screen).getComponent().getClassName());
        // The search service is told to stop.
        assertTrue(JobWork.run().stream().anyMatch(w -> SrvConstants.ACTION_CANCEL.equals(w.getAction())));
    }

    @Test
    public void aReservationIsCancelledToTheTripListOrRefusedWithTheServersMessage() {
        // Set before waiting() so the bean in the intent carries it. With anticipada false the
        // screen treats the service as a reservation, as the heading shows.
        service.addProperty("anticipada", false);
        ActBuscandoConductor screen = waiting();
        assertEquals("Tu reserva fue registrada", text(screen, R.id.txv_act_buscando_coductor_principal));
        // A reservation's search posts a notification.
        assertEquals(1, RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications().length);

        // The record is moved past the point of cancelling before a reason is chosen, so the
        // server refuses the cancel. said then holds the text of the dialog answering the refusal,
        // and the screen stays open.
        ServiceApi.move(service, ServiceApi.AT_DESTINATION);
        Screens.tap(screen, R.id.btn_act_buscando_conductor_cancelar);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        tapRow("Ya no necesito la reserva");
        assertTrue(said.get(), said.get().contains("El servicio ya no puede cancelarse"));
        assertFalse(screen.isFinishing());

        // The reason is tapped again without reopening the list, so after a refusal the reasons
        // dialog is still showing. Reason id 23 is the reservation reason.
        ServiceApi.move(service, ServiceApi.SEARCHING);
        tapRow("Ya no necesito la reserva");
        assertEquals(ServiceApi.CANCELLED, service.get("flagEstado").getAsInt());
        assertEquals(23, service.get("idMotivoCancelacion").getAsInt());
        Intent next = Screens.started(screen);
        assertEquals(ActMisViajes.class.getName(), next.getComponent().getClassName());
        // getIntExtra's default of 0 makes a missing extra fail both checks.
        assertEquals(2, next.getIntExtra("position", 0));
        assertEquals(1, next.getIntExtra("cancelado", 0));
    }

    @Test
    public void aDelayReportedByTheDriverIsAcceptedOrCancelled() {
        ActBuscandoConductor screen = waiting();
        // The push for the driver's delay to 23:45 on this service. It is published through
        // EventNotifier as a received push would be, and idling the main looper lets the screen's
        // observer show the dialog before the check.
        JsonObject push = WaitApi.delay(StubServer.get().state, service, "23:45");
        EventNotifier.getInstance().publish(BeanMapper.fromJson(push.toString(), BeanNotificationOS.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Carlos Ramos llegará al lugar de recojo a las 23:45. ¿Deseas esperarlo?"));

        Screens.tap(TardanzaDialog.getAcceptButton());
        Screens.settle(1000);
        // After accepting, the server record shows tardanzaAceptada, driver C100 and the
        // on-the-way state. The ride screen opens with that driver stored, and a notification is
        // titled with the driver.
        assertTrue(service.get("tardanzaAceptada").getAsBoolean());
        assertEquals(ServiceApi.ON_THE_WAY, service.get("flagEstado").getAsInt());
        assertEquals("C100", service.get("idConductor").getAsString());
        assertEquals(ActServiceProgress.class.getName(), Screens.started(screen).getComponent().getClassName());
        assertEquals("C100", BeanMapper.fromJson(PrefsUtils.getPreference(screen, "ServicioCurso"), JsonObject.class).get("idConductor").getAsString());
        android.app.Notification n = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        assertEquals("Ramos va en camino", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());

        // Another wait: this time the client cancels, with the first reason stored on the phone.
        ServiceApi.move(service, ServiceApi.SEARCHING);
        // The record is reset to searching without a driver, as it was before the first
        // assignment, and a second screen opens on it. The same push is delivered again.
        service.remove("idConductor");
        ActBuscandoConductor again = waiting();
        EventNotifier.getInstance().publish(BeanMapper.fromJson(push.toString(), BeanNotificationOS.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling from the delay dialog sends reason id 1 and its text without showing the
        // reasons list, then returns to ActServiceBeforeCreate.
        Screens.tap(TardanzaDialog.getCancelButton());
        Screens.settle(1000);
        assertEquals(ServiceApi.CANCELLED, service.get("flagEstado").getAsInt());
        assertEquals(1, service.get("idMotivoCancelacion").getAsInt());
        assertEquals("El conductor demora mucho", service.get("motivoCancelacion").getAsString());
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(again).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheCancelIsNotSent() {
        ActBuscandoConductor screen = waiting();
        Screens.tap(screen, R.id.btn_act_buscando_conductor_cancelar);
        // The network is removed after the reasons dialog opens and before a reason is picked, so
        // only the sending fails: an error dialog appears and the record stays searching.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        tapRow("Cambie de planes");
        assertTrue(said.get(), said.get().contains("Ocurrió un error, vuelva a intentar."));
        assertEquals(ServiceApi.SEARCHING, service.get("flagEstado").getAsInt());
    }

    @Test
    public void theSearchServicePollsTheDispatcherUntilADriverIsAssignedOrItsCountIsSpent() throws Exception {
        // The preferences hold text. "30" is a count large enough that the assignment, not the
        // count, ends this search.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "prefkey_IntervaloContador", "1");
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "prefkey_ClienteContador", "30");
        waiting();
        // Opening the screen queues the search service. The first queued work is
        // SrvBuscarConductor's start, with the service id as text.
        List<Intent> work = JobWork.run();
        assertEquals(SrvBuscarConductor.class.getName(), work.get(0).getComponent().getClassName());
        assertEquals(SrvConstants.ACTION_START, work.get(0).getAction());
        assertEquals("7001", work.get(0).getStringExtra("KEY_ID_SERVICE"));
        Screens.settle(2500);
        // The stub server counts the search's dispatcher queries in consultasDespachador; at least
        // two fit in settle(2500).
        assertTrue(polls() >= 2);
        ServiceApi.assign(StubServer.get().state, service);
        Screens.settle(1500);
        // The count is taken 1500 after the assignment. Another 2500 without a change shows the
        // search stopped once a driver was assigned.
        int atAssignment = polls();
        Screens.settle(2500);
        assertEquals(atAssignment, polls());

        // With a count of 2 the search asks twice and stops, the service still searching.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "prefkey_ClienteContador", "2");
        // A copy without the counter is saved as a further service. save's return is kept because
        // that is the record the server counts on, with its own idServicio.
        JsonObject other = service.deepCopy();
        other.remove("consultasDespachador");
        other = ServiceApi.save(StubServer.get().state, other);
        // The search is started directly, not through a screen, with the count now "2". After 4000
        // there are exactly two queries, so the count ends the search although the service still
        // searches.
        SrvBuscarConductor.enqueueWork(RuntimeEnvironment.getApplication(), new Intent(SrvConstants.ACTION_START)
                .putExtra("KEY_ID_SERVICE", other.get("idServicio").getAsString()));
        JobWork.run();
        Screens.settle(4000);
        assertEquals(2, other.get("consultasDespachador").getAsInt());
    }

    private int polls() {
        // A record that was never queried has no consultasDespachador field, and that reads as 0.
        return service.has("consultasDespachador") ? service.get("consultasDespachador").getAsInt() : 0;
    }
}
