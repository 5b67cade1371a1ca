/*
 * Checks the fare review screen against the stub server, with client 501 signed in and location
 * permission granted. Each test opens the review through Booking, asks for the service and checks
 * which screen follows and what the server saved. The newest service before the test is kept, so a
 * refused request can be shown to have saved nothing. The helpers find a service-type card by its
 * position among the list's attached children and read a TextView's text.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.activity.v2.ActViajeGenerado;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.model.PrefsUtils;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** E5: the fare review, the service type and payment, and where the saved request goes on to. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class FareReviewTest {
    /**
     * The running stub server, whose state the tests read to see what was saved.
     */
    private StubServer server;
    /** The client's newest service before the test: a seeded past trip. */
    private com.google.gson.JsonObject before;

    @Before
    public void setUp() throws Exception {
        // The newest service is read before anything runs, so it is the seeded trip.
        server = StubServer.start();
        before = ServiceApi.latest(server.state, 501);
        Session.signedIn(501);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void theClientPicksEjecutivoAndAsksForTheTaxiWhichTheServerSavesBeforeTheSearch() throws Exception {
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        String shown = User.texts(review.getWindow().getDecorView());
        assertTrue(shown, shown.contains(Booking.DESTINO) && shown.contains("Economico") && shown.contains("Ejecutivo") && shown.contains("Efectivo"));

        // The card at index 1 is Ejecutivo. The server saves it with tipoServicio 2.
        Screens.tap(card(review, 1));
        Screens.tap(review, R.id.asdsv_btnPedirServicio);

        Intent next = Screens.started(review);
        assertEquals(ActBuscandoConductor.class.getName(), next.getComponent().getClassName());
        JsonObject saved = ServiceApi.latest(server.state, 501);
        // The search screen gets the id of the service the server just saved, so the save happened
        // before the search began.
        assertEquals(saved.get("idServicio").getAsString(), next.getStringExtra("idServicio"));
        assertEquals(2, saved.get("tipoServicio").getAsInt());
        assertEquals(2, saved.get("idTipoPago").getAsInt());
        assertTrue(saved.get("anticipadoAlMomento").getAsBoolean());
        assertEquals(Booking.ORIGEN, saved.get("dirOrigen").getAsString());
        assertEquals(Booking.DESTINO, saved.get("dirDestino").getAsString());
        // The fare of the card chosen, as the server quoted it.
        assertEquals(text(card(review, 1), R.id.act_new_det_serv_txvTotalServicio), "S/ " + String.format(java.util.Locale.US, "%.2f", saved.get("totalServicio").getAsDouble()));
        // The counter stored on the device is the server's CLIENTE_CONTADOR parameter, or "60"
        // when the parameter is empty.
        assertEquals(server.state.parameter("CLIENTE_CONTADOR").isEmpty() ? "60" : server.state.parameter("CLIENTE_CONTADOR"),
                PrefsUtils.getPreference(review, "prefkey_ClienteContador"));
        assertTrue(review.isFinishing());
    }

    @Test
    public void anAirportRequestShowsTheQrOfTheSavedService() throws Exception {
        BeanServicioDet trip = Booking.trip();
        trip.setAeropuerto(true);
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(trip));
        Screens.tap(review, R.id.asdsv_btnPedirServicio);

        Intent next = Screens.started(review);
        assertEquals(ActMostrarQr.class.getName(), next.getComponent().getClassName());
        String id = ServiceApi.latest(server.state, 501).get("idServicio").getAsString();
        // The QR screen's extra is a BeanGeneric holding the saved id under the key "idservicio".
        assertEquals(id, BeanMapper.fromJson(next.getStringExtra("EXTRA_KEY_ID_SERVICIO"), BeanGeneric.class).getValues().get("idservicio"));
        Activity qr = Screens.follow(next);
        // The QR screen shows the same service number.
        assertEquals(id, text(qr.getWindow().getDecorView(), R.id.actqr_txv_numero_servicio));
    }

    @Test
    public void aCardPaymentThroughVisaNetEndsOnTheOrderStatus() throws Exception {
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "PREF_KEY_PREDETERMINADO",
                "{\"idTipoPago\":7,\"nomTipoPago\":\"Tarjeta\",\"idToken\":\"tk-501\",\"numTarjeta\":\"411111******1111\"}");
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        // A card payment is labelled "Tarjeta" plus the last four characters of the stored card
        // number.
        assertEquals("Tarjeta 1111", text(review.getWindow().getDecorView(), R.id.act_det_serv_txvMetodoPago));
        Screens.tap(review, R.id.asdsv_btnPedirServicio);

        Intent next = Screens.started(review);
        assertEquals(ActViajeGenerado.class.getName(), next.getComponent().getClassName());
        BeanGeneric answer = BeanMapper.fromJson(next.getStringExtra("ioBeanGeneric"), BeanGeneric.class);
        Activity status = Screens.follow(next);
        // Without an approved charge (nine values) the order is not completed.
        assertTrue(answer.getValues().size() != 9);
        assertEquals("Pedido No Completado", text(status.getWindow().getDecorView(), R.id.act_viaje_generado_txv_estado));
    }

    @Test
    public void aPaymentTheServiceTypeDoesNotTakeIsRefused() throws Exception {
        // Vouchers (3) are taken by no service type here.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "PREF_KEY_PREDETERMINADO", "{\"idTipoPago\":3,\"nomTipoPago\":\"Vale\"}");
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        Screens.tap(review, R.id.asdsv_btnPedirServicio);
        assertEquals("Este tipo de servicio no cuenta con el tipo de pago", ShadowToast.getTextOfLatestToast());
        // The refusal shows only a toast. No screen is started, and the newest service is still
        // the one from before the test.
        assertNull(Screens.started(review));
        assertEquals(before, ServiceApi.latest(server.state, 501));
    }

    static android.view.View card(Activity review, int index) {
        // getChildAt counts the views currently attached, not adapter positions, so an index finds
        // its card only while every card is laid out.
        return ((RecyclerView) review.findViewById(R.id.act_new_det_serv_rv_detalle_tipo_servicio)).getChildAt(index);
    }

    static String text(android.view.View root, int id) {
        // String.valueOf turns a null text into "null". A view that is missing or is not a
        // TextView throws instead.
        return String.valueOf(((android.widget.TextView) root.findViewById(id)).getText());
    }
}
