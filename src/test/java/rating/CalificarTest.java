/*
 * Drives the ride-rating screen against the stub server for client 501, from the stars and
 * observation through the tip and receipt sheets to the home screen. arrived stores a ride,
 * assigns it and moves it to RATEABLE. rate opens the rating screen with that ride's in-progress
 * JSON, as the end-of-ride push carries it. tapOnSheet taps text on the newest dialog still
 * showing. Tests then read the ride's JsonObject, which they still hold, for stars, observation,
 * tip, receipt and claim, and expect ActServiceBeforeCreate to start once the rating is accepted.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.activity.v2.ActMisRuc;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Rating the ride at its end (G1), with the receipt chosen on the way (J2). */
@RunWith(AppTestRunner.class)
public class CalificarTest {
    /**
     * Kept so that tests can seed collections and parameters in the same stub state the app reads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // start returns the running server, which the static helpers take as an argument.
        server = StubServer.start();
        Session.signedIn(501);
    }

    /** A ride of the client's that a driver took to its destination, awaiting its rating. */
    static JsonObject arrived(StubServer server, int idTipoPago) {
        JsonObject b = new JsonObject();
        b.addProperty("idCliente", 501);
        b.addProperty("tipoServicio", 1);
        b.addProperty("idTipoPago", idTipoPago);
        b.addProperty("modoReserva", 2);
        b.addProperty("anticipadoAlMomento", true);
        b.addProperty("dtfechaServicio", "15/06/2026 09:10:00");
        b.addProperty("dirOrigen", "Av. Salaverry 2020, Jesus Maria");
        b.addProperty("dirDestino", "Larcomar, Miraflores");
        b.addProperty("totalServicio", 16.4);
        JsonObject service = ServiceApi.save(server.state, b);
        ServiceApi.assign(server.state, service);
        // Assignment comes before the move, so the ride has a driver. Once rated, the ride reports
        // AT_DESTINATION.
        ServiceApi.move(service, ServiceApi.RATEABLE);
        return service;
    }

    /** The rating screen as the end-of-ride push opens it. */
    static ActCalificar rate(StubServer server, JsonObject service) {
        // The extra is the JSON string that ServiceApi.inProgress builds from the stub state for
        // this ride.
        return Screens.start(ActCalificar.class, new Intent().putExtra("jsonNotification",
                ServiceApi.inProgress(server.state, service).toString()));
    }

    /** Taps the view showing this text on the dialog or sheet open now. */
    static void tapOnSheet(String text) {
        // Works on a copy of the shown dialogs and walks it from the newest back, skipping
        // dismissed ones, so the sheet opened last wins when several show the same text.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            View v = User.find(d.getWindow().getDecorView(), text);
            if (v != null) {
                while (!v.isClickable()) v = (View) v.getParent();
                Screens.tap(v);
                return;
            }
        }
        // Reached only when no showing dialog contains the text.
        throw new AssertionError("No open sheet shows " + text);
    }

    @Test
    public void fiveStarsWithAnObservationAndABoletaAreSavedAndTheClientGoesHome() {
        JsonObject service = arrived(server, 2);
        ActCalificar a = rate(server, service);
        assertTrue(User.texts(a.getWindow().getDecorView()).contains("¿Qué tal estuvo tu\nviaje con Carlos?"));
        // This observation is saved as "Conductor amable" with five stars.
        Screens.tap(a, R.id.tv_observacion_5_2);
        Screens.tap(a, R.id.btn_continuar);
        // Short settles let each sheet appear before tapOnSheet searches for it. The 2500 ms wait
        // covers the rating request and the move home.
        Screens.settle(300);
        tapOnSheet("Boleta");
        Screens.settle(300);
        tapOnSheet("Solo esta vez");
        Screens.settle(2500);

        Intent home = Screens.started(a);
        assertEquals(ActServiceBeforeCreate.class.getName(), home.getComponent().getClassName());
        assertEquals(5, service.get("estrellas").getAsInt());
        assertEquals("Conductor amable", service.get("observacionCalificacion").getAsString());
        // Rated, the ride has ended.
        assertEquals(ServiceApi.AT_DESTINATION, service.get("flagEstado").getAsInt());
        JsonObject receipt = service.getAsJsonObject("comprobante");
        // A boleta is stored with factura false and sent to the client's email.
        assertFalse(receipt.get("factura").getAsBoolean());
        assertEquals("Lucia@correo.pe", receipt.get("email").getAsString());
    }

    @Test
    public void aFacturaGoesToARucAddedOnTheWay() throws Exception {
        JsonObject service = arrived(server, 2);
        ActCalificar a = rate(server, service);
        Screens.tap(a, R.id.btn_continuar);
        Screens.settle(300);
        // No RUC yet: the screen offers to add one, in the RUC screen.
        tapOnSheet("Factura");
        // With no RUC stored, picking Factura reveals the add-RUC view instead of a list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_anadirrucv2).getVisibility());
        Screens.tap(a, R.id.btn_añadirRUCv2);
        Intent toRucs = Screens.started(a);
        assertEquals(ActMisRuc.class.getName(), toRucs.getComponent().getClassName());
        // follow opens the started RUC screen, and the test fills in and submits its form.
        Activity rucs = Screens.follow(toRucs);
        Screens.type(rucs, R.id.anadir_ruc_txv_ruc, "20512345678");
        Screens.type(rucs, R.id.anadir_ruc_txv_razonsocial, "Transportes Andinos SAC");
        Screens.tap(rucs, R.id.anadir_ruc_btn_continuar);
        Screens.settle();
        assertTrue(rucs.isFinishing());
        // Hands the RUC screen's result code and intent back to the rating screen, so it learns of
        // the RUC just added.
        shadowOf(a).receiveResult(toRucs, shadowOf(rucs).getResultCode(), shadowOf(rucs).getResultIntent());
        Screens.settle();

        // The RUC just added is offered for this trip's factura.
        tapOnSheet("Solo esta vez");
        Screens.settle(2500);
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(a).getComponent().getClassName());
        JsonObject receipt = service.getAsJsonObject("comprobante");
        assertTrue(receipt.get("factura").getAsBoolean());
        assertEquals("20512345678", receipt.get("ruc").getAsString());
        assertEquals("Transportes Andinos SAC", receipt.get("razonSocial").getAsString());
        assertEquals(5, service.get("estrellas").getAsInt());
    }

    @Test
    public void aStoredRucPickedForTheFacturaBecomesTheDefault() {
        JsonObject ruc = new JsonObject();
        ruc.addProperty("idRucCliente", 77);
        ruc.addProperty("idCliente", 501);
        ruc.addProperty("ruc", "20100047218");
        ruc.addProperty("razonSocial", "Comercial Lima SAC");
        ruc.addProperty("isPredeterminado", 0);
        // Added to the rucs collection before the screen opens, with isPredeterminado 0, so it is
        // offered but is not the default.
        server.state.collection("rucs").add(ruc);
        JsonObject service = arrived(server, 2);
        ActCalificar a = rate(server, service);
        Screens.tap(a, R.id.btn_continuar);
        Screens.settle(300);
        tapOnSheet("Factura");
        tapOnSheet("Comercial Lima SAC");
        tapOnSheet("Sí, usar siempre este RUC");
        Screens.settle(2500);

        // Choosing to always use it sets the stored RUC's flag to 1, read from the same object
        // seeded above.
        assertEquals(1, ruc.get("isPredeterminado").getAsInt());
        assertEquals("20100047218", service.getAsJsonObject("comprobante").get("ruc").getAsString());
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(a).getComponent().getClassName());
    }

    @Test
    public void aCardRideRatedWithFiveStarsCarriesTheTipChosen() {
        JsonObject service = arrived(server, 7);
        ActCalificar a = rate(server, service);
        Screens.tap(a, R.id.tv_observacion_5_1);
        Screens.tap(a, R.id.btn_continuar);
        tapOnSheet("S/ 3");
        tapOnSheet("Añadir propina");
        Screens.settle(300);
        tapOnSheet("Boleta");
        Screens.settle(300);
        tapOnSheet("Solo esta vez");
        Screens.settle(2500);

        // The S/ 3 chip is stored as a tip of 3.0, compared with zero tolerance.
        assertEquals(3.0, service.get("propina").getAsDouble(), 0);
        assertEquals("Excelente conducción", service.get("observacionCalificacion").getAsString());
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(a).getComponent().getClassName());
    }

    @Test
    public void aMissingObservationOrARatingTheServerRefusesKeepsTheClientHere() {
        server.state.setParameter("CLIENTE_OBSERVACIONES_OBLIGATORIO", "1");
        // Signing in a second time comes after the parameter change, so the session is set up
        // after the stub already holds the mandatory-observation flag.
        Session.signedIn(501);
        JsonObject service = arrived(server, 1);
        ActCalificar a = rate(server, service);
        Screens.tap(a, R.id.btn_continuar);
        assertTrue(User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Debe seleccionar una observación para continuar"));
        tapOnSheet("Aceptar");

        // Rated already (on another phone): the server says so and the screen stays.
        service.addProperty("estrellas", 4);
        Screens.tap(a, R.id.tv_observacion_5_2);
        // Records the text of the next dialog and taps Aceptar on it, so the message can be
        // checked after the request.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(a, R.id.btn_continuar);
        // Cash rides ask for no receipt: the rating goes out on its own.
        Screens.settle(2500);
        // String.valueOf keeps the message readable when no dialog came and said is still null.
        assertTrue(String.valueOf(said.get()), String.valueOf(said.get()).contains("El servicio ya fue calificado"));
        assertEquals(4, service.get("estrellas").getAsInt());
        // The refusal leaves the stored four stars untouched and the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aClaimRidesWithTheRatingGivenAfterIt() {
        JsonObject service = arrived(server, 1);
        ActCalificar a = rate(server, service);
        Screens.tap(a, R.id.btn_pedir_ayuda);
        View claim = a.findViewById(R.id.view_reclamo);
        View card = User.find(claim, "Tarifas erradas o incorrectas");
        while (!card.isClickable()) card = (View) card.getParent();
        Screens.tap(card);
        ((android.widget.EditText) claim.findViewById(R.id.view_reclamo_formulario).findViewById(R.id.tv_observaciones)).setText("Me cobraron de más");
        Screens.tap(a, R.id.btn_Enviar);
        // Sending the claim hides the claim view and the help button and resets the stars to 0, so
        // the rating is given again.
        assertEquals(View.GONE, claim.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_pedir_ayuda).getVisibility());
        // The stars are given again.
        RatingBar stars = a.findViewById(R.id.rb_estrellas_conductor);
        assertEquals(0f, stars.getRating(), 0f);
        stars.setRating(2f);
        Screens.tap(a, R.id.tv_observacion_1_2_6);
        Screens.tap(a, R.id.btn_continuar);
        Screens.settle(2500);

        // Two stars with this observation are saved as "Cobro incorrecto", alongside the claim.
        assertEquals(2, service.get("estrellas").getAsInt());
        assertEquals("Cobro incorrecto", service.get("observacionCalificacion").getAsString());
        assertEquals("Tarifas erradas o incorrectas", service.getAsJsonObject("reclamo").get("categoria").getAsString());
        // The detail typed as "Me cobraron de más" is stored lower-cased.
        assertEquals("me cobraron de más", service.getAsJsonObject("reclamo").get("detalle").getAsString());
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(a).getComponent().getClassName());
    }
}
