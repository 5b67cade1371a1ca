package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Rating the ride at its end (G1), with the receipt chosen on the way (J2). */
@RunWith(AppTestRunner.class)
public class CalificarTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    /** A ride of the client's that a driver took and brought to its destination. */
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
        ServiceApi.move(service, ServiceApi.AT_DESTINATION);
        return service;
    }

    /** The rating screen as the end-of-ride push opens it. */
    static ActCalificar rate(StubServer server, JsonObject service) {
        return Screens.start(ActCalificar.class, new Intent().putExtra("jsonNotification",
                ServiceApi.inProgress(server.state, service).toString()));
    }

    /** Taps the view showing this text on the dialog or sheet open now. */
    static void tapOnSheet(String text) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            View v = User.find(d.getWindow().getDecorView(), text);
            if (v != null) {
                Screens.tap(v);
                return;
            }
        }
        throw new AssertionError("No open sheet shows " + text);
    }

    @Test
    public void fiveStarsWithAnObservationAndABoletaAreSavedAndTheClientGoesHome() {
        JsonObject service = arrived(server, 2);
        ActCalificar a = rate(server, service);
        assertTrue(User.texts(a.getWindow().getDecorView()).contains("¿Qué tal estuvo tu\nviaje con Carlos?"));
        Screens.tap(a, R.id.tv_observacion_5_2);
        Screens.tap(a, R.id.btn_continuar);
        Screens.settle(300);
        tapOnSheet("Boleta");
        Screens.settle(300);
        tapOnSheet("Solo esta vez");
        Screens.settle(2500);

        Intent home = Screens.started(a);
        assertEquals(ActServiceBeforeCreate.class.getName(), home.getComponent().getClassName());
        assertEquals(5, service.get("estrellas").getAsInt());
        assertEquals("Conductor amable", service.get("observacionCalificacion").getAsString());
        JsonObject receipt = service.getAsJsonObject("comprobante");
        assertFalse(receipt.get("factura").getAsBoolean());
        assertEquals("Lucia@correo.pe", receipt.get("email").getAsString());
    }
}
