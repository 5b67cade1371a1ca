/*
 * Drives the older screen for quoting and requesting a taxi against the StubServer, for client
 * 591, and checks what the server records, what the screen shows and which screens and services
 * the app starts. Each test begins from setUp's screen, built from DETAIL and a fare. Most tests
 * reach a request through openReservation and then askNow, which returns once the countdown
 * service is running. Server records are read through newest() and the collections, so an
 * assertion made after a settle sees what the app's requests changed.
 */
package wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlero.client.activity.ActServiceDetailTaxiDirecto;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.service.SrvListener;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import app.model.PrefsUtils;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The older request-and-wait flow (E13) and its countdown service (N7). */
@RunWith(AppTestRunner.class)
public class LegacyRequestTest {
    /**
     * The service handed to the screen as JSON: client 591, payment type 1 and service type 1,
     * with origin and destination given both as flat fields and as the mOrigen and mDestino
     * objects. Several tests derive variants from it by string replacement.
     */
    private static final String DETAIL = "{\"idCliente\":591,\"dirOrigen\":\"AV. AREQUIPA 1200, LINCE\",\"origenLatitud\":-12.085,"
            + "\"origenLongitud\":-77.035,\"dirDestino\":\"JR. DE LA UNION 300, LIMA\",\"destinoLatitud\":-12.048,\"destinoLongitud\":-77.033,"
            + "\"idTipoPago\":1,\"tipoServicio\":1,\"mOrigen\":{\"direccion\":\"AV. AREQUIPA 1200, LINCE\",\"latitud\":-12.085,\"longitud\":-77.035},"
            + "\"mDestino\":{\"direccion\":\"JR. DE LA UNION 300, LIMA\",\"latitud\":-12.048,\"longitud\":-77.033}}";
    /**
     * Filled by setUp; some tests replace it with a screen started from another intent.
     */
    private ActServiceDetailTaxiDirecto screen;

    @Before
    public void setUp() throws Exception {
        // The server goes first because signing in reads the client and master data from it. The
        // media info provider gives every data source empty media info, so the app's sounds can be
        // prepared in the test.
        StubServer.start();
        Session.signedIn(591);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        screen = Screens.start(ActServiceDetailTaxiDirecto.class, new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", DETAIL)
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", "{\"idResultado\":2,\"totalTarifaApp\":12.0,\"distancia\":\"4.2 km\"}"));
    }

    /**
     * Taps the first shown view with exactly this text, or its nearest clickable ancestor, then
     * settles. If the text is missing, or no clickable ancestor exists, an exception fails the
     * test.
     */
    private static void tapText(View root, String text) {
        View v = User.find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        Screens.tap(v);
    }

    /**
     * Returns the newest dialog's root view; the assertion fails the test if that dialog is no
     * longer showing.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Quote the chosen type and open the reservation dialog. */
    private void openReservation() {
        // Picking Ejecutivo asks for its quote; the reserve button then opens a dialog, in which
        // Más tarde is chosen.
        tapText(screen.getWindow().getDecorView(), "Ejecutivo");
        Screens.tap(screen, R.id.det_serv_btn_reservar_taxi);
        tapText(dialog(), "Más tarde");
    }

    /** Quote the chosen type, ask for a taxi now: the request is saved and the countdown service started. */
    private ServiceController<SrvListener> askNow() {
        openReservation();
        // Asking now must start SrvListener. Robolectric does not run started services by itself,
        // so the started intent is handed to a built service with flags 0 and start id 1.
        Screens.tap(dialog().findViewById(R.id.det_serv_btn_pedir_taxi));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SrvListener.class.getName(), started.getComponent().getClassName());
        // The host runs the service the app started.
        return Robolectric.buildService(SrvListener.class, started).create().startCommand(0, 1);
    }

    /**
     * The last entry of the server's services collection, taken as the request just made; an empty
     * collection throws.
     */
    private static JsonObject newest() {
        JsonArray all = StubServer.get().state.collection("services");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A driver assigned on the server while the screen waits ends the search: the app opens
     * ActServiceProgress, stores the ride under ServicioCurso with the driver and plate, and posts
     * a notification naming both.
     */
    @Test
    public void aQuotedRequestWaitsForADriverAndOpensTheRide() {
        askNow();
        assertEquals("S/  20.40", text(R.id.det_serv_txv_monto));
        JsonObject service = newest();
        assertEquals(591, service.get("idCliente").getAsInt());
        assertEquals(2, service.get("tipoServicio").getAsInt());
        assertEquals(ServiceApi.SEARCHING, service.get("flagEstado").getAsInt());
        assertEquals("AV. AREQUIPA 1200, LINCE", text(R.id.asd_txvDireccion));

        // After 1.5 s the countdown, which starts at 32, must already have gone down. The 5 s
        // settle then gives the app time to notice the assignment.
        Screens.settle(1500);
        assertTrue(Integer.parseInt(text(R.id.progress_custom_texview)) < 32);
        ServiceApi.assign(StubServer.get().state, service);
        Screens.settle(5000);

        assertEquals(ActServiceProgress.class.getName(), Screens.started(screen).getComponent().getClassName());
        JsonObject stored = BeanMapper.fromJson(PrefsUtils.getPreference(screen, "ServicioCurso"), JsonObject.class);
        assertEquals(service.get("idServicio").getAsInt(), stored.get("idServicio").getAsInt());
        assertEquals("C100", stored.get("idConductor").getAsString());
        assertEquals("ABC-123", stored.get("placa").getAsString());
        // The ride screen names the driver.
        assertEquals("Carlos Ramos", stored.getAsJsonObject("conductor").get("nombre").getAsString());
        // Reads the first active notification; if none is active, this line throws.
        android.app.Notification n = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        assertEquals("Carlos Ramos ABC-123", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void withNoDriverInTimeTheRequestCanBeSentAgain() {
        askNow();
        JsonObject service = newest();
        // The countdown runs out (32 s here).
        for (int i = 0; i < 8; i++) {
            // Eight rounds of 5 s move the main looper's clock 40 s, past the 32 s countdown. Each
            // settle lets the app's requests and dialogs finish between rounds.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            Screens.settle();
        }
        // Once the countdown has run out, the server's record must show flag 8 and the retry
        // dialog must be up.
        assertEquals(8, service.get("flagEstado").getAsInt());
        assertNotNull(User.find(dialog(), "No encontramos conductores disponibles. ¿Deseas volver a intentarlo?"));
        // Accepting retries with the same record: its flag returns to SEARCHING and no newer
        // service is added.
        tapText(dialog(), "Aceptar");
        // The same service is asked for again.
        assertEquals(ServiceApi.SEARCHING, service.get("flagEstado").getAsInt());
        assertEquals(service, newest());
    }

    @Test
    public void cancellingTheSearchCancelsTheServiceAndStopsTheCountdown() {
        askNow();
        JsonObject service = newest();
        // Hanging up asks for confirmation. Sí cancels the service on the server, stops
        // SrvListener and clears the stored ride to an empty string.
        Screens.tap(screen, R.id.call_custom_btn_colgar);
        tapText(dialog(), "Sí");
        Screens.settle(1000);
        assertEquals(ServiceApi.CANCELLED, service.get("flagEstado").getAsInt());
        assertEquals(SrvListener.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("", PrefsUtils.getPreference(screen, "ServicioCurso"));
    }

    @Test
    public void withoutItsDetailTheScreenCloses() {
        // Started without the service extra, the screen finishes during its own setup.
        assertTrue(Screens.start(ActServiceDetailTaxiDirecto.class, new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", "{\"idResultado\":2,\"totalTarifaApp\":12.0}")).isFinishing());
    }

    @Test
    public void aServiceWithATimeReservesThatTimeWhenTheDialogIsAccepted() {
        // Replacing every brace puts dtfechaServicio into the outer object and also into mOrigen
        // and mDestino. The reservation then keeps its time part, 10:30:59, as horaReserva.
        screen = Screens.start(ActServiceDetailTaxiDirecto.class, new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", DETAIL.replace("{", "{\"dtfechaServicio\":\"17/12/2026 10:30:59\","))
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", "{\"idResultado\":2,\"totalTarifaApp\":12.0,\"distancia\":\"4.2 km\"}"));
        openReservation();
        assertEquals("10:30:59", screen.horaReserva);
    }

    @Test
    public void creditFromTheAirportAsksForTheCardEvenWhenItsCellIsOffScreen() throws Exception {
        // Row 7 is deleted first, so inserting it again does not duplicate a row. The extra
        // payment types lengthen the list, so the credit choice can fall outside the visible
        // cells.
        new si.AppDao(RuntimeEnvironment.getApplication()).executeSqlBatch(java.util.Arrays.asList(
                "DELETE FROM TRTipoPago WHERE idTipoPago = 7",
                "INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (3, 'Vale')",
                "INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (4, 'Credito')",
                "INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (5, 'Yape')",
                "INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (7, 'Tarjeta')"), null);
        screen = Screens.start(ActServiceDetailTaxiDirecto.class, new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", DETAIL.replace("\"idTipoPago\":1", "\"idTipoPago\":2"))
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", "{\"idResultado\":2,\"totalTarifaApp\":12.0,\"isAirportOrigin\":true}"));
        Screens.tap(screen, R.id.det_serv_btn_reservar_taxi);
        // With payment type 2 and an airport origin, choosing credit must open ActMetodoPago for
        // the card.
        Screens.tap(dialog().findViewById(R.id.dlg_express_credito));
        assertEquals(com.fenlero.client.activity.v2.ActMetodoPago.class.getName(), Screens.started(screen).getComponent().getClassName());
    }

    @Test
    public void aReservationSummaryNamesTheServicesOwnPayment() throws Exception {
        // Payment type 3 is given the description Vale, so the summary has a name for the
        // service's own payment.
        new si.AppDao(RuntimeEnvironment.getApplication()).executeSqlBatch(java.util.Arrays.asList(
                "INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (3, 'Vale')"), null);
        screen = Screens.start(ActServiceDetailTaxiDirecto.class, new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", DETAIL.replace("\"idTipoPago\":1", "\"idTipoPago\":3"))
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", "{\"idResultado\":2,\"totalTarifaApp\":12.0,\"distancia\":\"4.2 km\"}"));
        openReservation();
        ((android.widget.DatePicker) dialog().findViewById(R.id.dlg_reserva_n_date_picker)).updateDate(2030, 0, 15);
        Screens.tap(dialog().findViewById(R.id.dlg_reserva_btn_aceptar));
        Screens.settle(1000);
        // The summary shows the description in capitals, hence VALE.
        assertTrue(((TextView) dialog().findViewById(R.id.drd_txv_pago)).getText().toString().contains("VALE"));
    }

    @Test
    public void aTypeWithoutRateShowsTheServersMessage() {
        // Removing the second rate leaves the Ejecutivo quote without a rate, as this test
        // expects. The dialog answer is armed before the tap because the app's nested loop blocks
        // the main thread.
        StubServer.get().state.collection("rates").remove(1);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        tapText(screen.getWindow().getDecorView(), "Ejecutivo");
        Screens.settle(1000);
        // said stays null if no dialog with Aceptar appeared; String.valueOf turns that into the
        // failure message.
        assertTrue(String.valueOf(said.get()), said.get().contains("No hay tarifa para este tipo de servicio"));
    }
}
