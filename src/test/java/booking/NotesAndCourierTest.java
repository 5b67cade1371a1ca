/*
 * Walks the fare review screen through its two side screens, the note for the driver and the
 * courier details, then checks what the stub server stored. Each side screen is launched for a
 * result. The test takes the started intent, builds that screen with Screens.follow, acts on it,
 * then hands its result code and intent back to the review with receiveResult. Robolectric does
 * not deliver activity results on its own. Only after that does tapping the request button save
 * the service for client 501.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.activity.v2.ActDetailCourier;
import com.fenlero.client.activity.v2.ActObservaciones;
import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** E7 trip notes and E8 courier details, both handed back to the fare review and saved with the request. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class NotesAndCourierTest {
    /**
     * Kept so the tests can read the services the stub server holds.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aNoteForTheDriverGoesWithTheRequest() throws Exception {
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        Screens.tap(review, R.id.act_new_det_serv_lyNota);
        // Tapping the note row starts the notes screen for a result, and the intent is kept for
        // receiveResult below.
        ShadowActivity.IntentForResult asked = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(ActObservaciones.class.getName(), asked.intent.getComponent().getClassName());
        Activity notes = Screens.follow(asked.intent);

        // An empty note is refused with a toast, and the notes screen stays open.
        Screens.tap(notes, R.id.act_observacion_txv_listo);
        assertEquals("Porfavor ingrese alguna observacion", ShadowToast.getTextOfLatestToast());
        assertFalse(notes.isFinishing());
        // The note is cut at 233 characters.
        Screens.type(notes, R.id.act_observacion_edt_nota, "x".repeat(300));
        assertEquals(233, ((EditText) notes.findViewById(R.id.act_observacion_edt_nota)).getText().length());
        Screens.type(notes, R.id.act_observacion_edt_nota, "Tocar el timbre del tercer piso");
        Screens.tap(notes, R.id.act_observacion_txv_listo);
        assertTrue(notes.isFinishing());
        // Without handing the result back the review would never get the note, and the saved
        // service would lack it.
        shadowOf(review).receiveResult(asked.intent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());

        Screens.tap(review, R.id.asdsv_btnPedirServicio);
        assertEquals(ActBuscandoConductor.class.getName(), Screens.started(review).getComponent().getClassName());
        // The server receives the note with the -space- prefix ahead of the typed text.
        assertEquals("-space-Tocar el timbre del tercer piso", ServiceApi.latest(server.state, 501).get("observacion").getAsString());
    }

    @Test
    public void aDeliveryToSomeoneElseTakesTheirContactAndWhatIsSent() throws Exception {
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        // The quote's courier group (10), after the taxis.
        Screens.tap(FareReviewTest.card(review, 2));
        // With the courier card chosen, the request button opens the courier details for a result
        // instead of the driver search.
        Screens.tap(review, R.id.asdsv_btnPedirServicio);
        ShadowActivity.IntentForResult asked = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(ActDetailCourier.class.getName(), asked.intent.getComponent().getClassName());
        Activity courier = Screens.follow(asked.intent);
        assertEquals(Booking.DESTINO, FareReviewTest.text(courier.getWindow().getDecorView(), R.id.act_detail_courier_txv_dir_destino));
        // The sender is the client.
        assertEquals("Lucia", FareReviewTest.text(courier.getWindow().getDecorView(), R.id.act_detail_courier_txv_nombre_contacto_origen));

        // Someone else receives it: without their contact the order cannot be placed.
        Screens.tap(courier, R.id.act_detail_courier_btn_alguien_destino);
        // The order button stays disabled while someone else receives and no receiver contact has
        // been given.
        assertFalse(courier.findViewById(R.id.act_detail_curier_btn_pedir).isEnabled());
        Screens.tap(courier, R.id.act_detail_courier_lyt_contacto_destino);
        Screens.type(courier, R.id.dlg_courier_edt_nombre_contacto, "Rosa Flores");
        Screens.tap(courier, R.id.dlg_courier_btn_listo);
        // A name without a phone is refused. Then a five-digit phone is refused, while the
        // nine-digit one is accepted and the name shows on the screen.
        assertEquals("Por favor, llene los datos", ShadowToast.getTextOfLatestToast());
        Screens.type(courier, R.id.rera_edt_celular, "12345");
        Screens.tap(courier, R.id.dlg_courier_btn_listo);
        assertEquals("El celular no tiene el formato correcto", ShadowToast.getTextOfLatestToast());
        Screens.type(courier, R.id.rera_edt_celular, "987111222");
        Screens.tap(courier, R.id.dlg_courier_btn_listo);
        assertEquals("Rosa Flores", FareReviewTest.text(courier.getWindow().getDecorView(), R.id.act_detail_courier_txv_nombre_contacto_destino));

        Screens.tap(courier, R.id.act_detail_courier_btn_envio);
        // The shipment dialog refuses an empty detail, and once it is filled the order button
        // becomes enabled.
        Screens.tap(courier, R.id.dlg_courier_btn_listo);
        assertEquals("Por favor, ingrese algún detalle", ShadowToast.getTextOfLatestToast());
        Screens.type(courier, R.id.dlg_courier_edt_envio, "Sobre con documentos");
        Screens.tap(courier, R.id.dlg_courier_btn_listo);
        assertTrue(courier.findViewById(R.id.act_detail_curier_btn_pedir).isEnabled());
        Screens.tap(courier, R.id.act_detail_curier_btn_pedir);
        assertTrue(courier.isFinishing());
        shadowOf(review).receiveResult(asked.intent, shadowOf(courier).getResultCode(), shadowOf(courier).getResultIntent());
        // Runs pending work after the result arrives, before the started screen and the stored
        // service are checked.
        Screens.settle();

        assertEquals(ActBuscandoConductor.class.getName(), Screens.started(review).getComponent().getClassName());
        JsonObject sent = ServiceApi.latest(server.state, 501).getAsJsonObject("courierDetalle");
        assertEquals("Rosa Flores", sent.getAsJsonObject("contactoDestino").get("nombre").getAsString());
        // The phone typed as nine digits is stored with the +51 prefix, and the sender contact
        // keeps the client's name.
        assertEquals("+51987111222", sent.getAsJsonObject("contactoDestino").get("telefono").getAsString());
        assertEquals("Lucia", sent.getAsJsonObject("contactoOrigen").get("nombre").getAsString());
        assertEquals("Sobre con documentos", sent.get("detalleEnvio").getAsString());
    }
}
