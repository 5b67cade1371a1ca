/*
 * Checks the receipt request for a ride that reached its destination. The test books a ride and
 * has the server assign and move it. It then stores the ride in the in-progress preference and
 * starts the receipt screen with an empty intent. The form is sent twice, first with an address
 * the screen rejects and then with a valid one. The test reads the stored receipt back from the
 * service record the server keeps.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.activity.v2.ActComprobanteV2;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.model.PrefsUtils;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** The receipt asked for a trip that ended (J3), on the older receipt screen nothing opens. */
@RunWith(AppTestRunner.class)
public class ComprobanteTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void theReceiptGoesToTheEmailTypedThenTheRatingFollows() {
        // booked returns the server's own record, so the receipt the screen sends later shows up
        // on this object.
        JsonObject service = MisViajesTest.booked(server, "Av. Salaverry 2020, Jesus Maria", "Larcomar, Miraflores", true);
        ServiceApi.assign(server.state, service);
        ServiceApi.move(service, ServiceApi.AT_DESTINATION);
        // The ride as the trip screen kept it.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "ServicioCurso", ServiceApi.inProgress(server.state, service).toString());
        ActComprobanteV2 a = Screens.start(ActComprobanteV2.class, new Intent());
        // The screen got an empty intent, and the reservation number it shows matches the ride
        // stored in the preference above.
        assertEquals(String.valueOf(service.get("idServicio").getAsInt()),
                ((android.widget.TextView) a.findViewById(R.id.act_detviaj_txv_numero_reserva)).getText().toString());

        // This address has no dot after the @; the screen rejects it with a toast before anything
        // is sent, so the record gets no receipt field.
        Screens.type(a, R.id.act_c_registro_edt_correo, "lucia@correo");
        Screens.tap(a, R.id.consms_btn_ira_correo);
        assertEquals("El correo no es válido.", ShadowToast.getTextOfLatestToast());
        assertFalse(service.has("comprobante"));

        Screens.type(a, R.id.act_c_registro_edt_correo, "facturas@andinos.pe");
        Screens.tap(a, R.id.consms_btn_ira_correo);
        // Lets the send finish before the record and the started screen are checked.
        Screens.settle();
        JsonObject receipt = service.getAsJsonObject("comprobante");
        assertEquals("facturas@andinos.pe", receipt.get("email").getAsString());
        assertFalse(receipt.get("factura").getAsBoolean());
        // After a receipt is accepted, the screen goes on to the rating screen.
        assertEquals(ActCalificar.class.getName(), Screens.started(a).getComponent().getClassName());
    }
}
