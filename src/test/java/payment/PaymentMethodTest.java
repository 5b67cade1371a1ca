/*
 * Drives the booking's payment-method screen in Robolectric against the local stub server. Each
 * test opens the screen with the extras the fare review would send, taps rows as a user would,
 * then checks three things: the intent the screen starts next, the default payment kept in
 * preferences, and the services the stub records. setUp must run first. It starts the stub, signs
 * in client 501, counts the services already seeded and stores the two addresses used by every
 * trip. A card chosen from the cards list reaches the payment screen through Pay.returnTo. Tokens
 * are always compared with Pay.SEEDED_TOKEN.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.activity.v2.ActMetodoPago;
import com.fenlero.client.activity.v2.ActMetodoPagoV2;
import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.activity.v2.ActViajeGenerado;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.model.PrefsUtils;
import stubserver.StubServer;
import stubserver.VisaNetGateway;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** I1: the payment method of a booking (stored as default, fare re-quoted); I3: a card booking's outcome. */
@RunWith(AppTestRunner.class)
public class PaymentMethodTest {
    /**
     * Stored default that makes the card the preferred method: type 7 with the seeded token, the
     * masked number the cards list shows and the holder name the paid-booking screen is checked
     * against.
     */
    private static final String CARD_DEFAULT = "{\"idTipoPago\":7,\"idToken\":\"" + Pay.SEEDED_TOKEN
            + "\",\"nomTipoPago\":\"Tarjeta\",\"numTarjeta\":\"411111******1111\",\"nomUsuario\":\"Lucia Quispe\"}";
    /**
     * Trip extra for the payment screen. It starts as cash (type 2) with no intermediate points,
     * so any card data later found on the trip was added by the screen.
     */
    private static final String SERVICE = "{\"idTipoPago\":2,\"idCliente\":501,\"tipoServicio\":1,\"dirOrigen\":\"Av. Arequipa 1200\","
            + "\"dirDestino\":\"Jr. de la Union 300\",\"_lstMultiPuntos\":[]}";
    /**
     * Application context, shared by the raw SharedPreferences writes and by PrefsUtils.
     */
    private Context context;

    /** The services the server holds before the test (seeded past trips). */
    private int seeded;

    /**
     * Runs before each test, so every test starts from a freshly started stub and a signed-in
     * client.
     */
    @Before
    public void setUp() throws Exception {
        // Counted right after the stub starts, so later checks measure only what the test creates:
        // seeded + 1 after one booking, seeded after a refused one.
        seeded = StubServer.start().state.collection("services").size();
        // Client 501 matches the idCliente in every request body built here.
        Session.signedIn(501);
        context = RuntimeEnvironment.getApplication();
        // Saves origin and destination under my_prefs/myArrayList with the same coordinates as the
        // quote extras. booking() later overwrites this entry with fuller points.
        context.getSharedPreferences("my_prefs", 0).edit().putString("myArrayList", "[{\"direccion\":\"Av. Arequipa 1200\","
                + "\"latitud\":-12.08,\"longitud\":-77.03},{\"direccion\":\"Jr. de la Union 300\",\"latitud\":-12.05,\"longitud\":-77.03}]").commit();
    }

    /** The payment screen as the fare review (E5) opens it: with the service type chosen there, or for a grouped fare without. */
    private ActMetodoPagoV2 open(String defaultPayment, boolean tipoServicio) {
        // Written before the screen starts, so the screen sees this default from its first moment.
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", defaultPayment);
        Intent i = new Intent();
        i.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", SERVICE);
        // One group with one vehicle type quoted at 18.50. The grouped-fare test expects 14.07
        // after a card is chosen, so that figure comes from the screen's re-quote, not from this
        // extra.
        i.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", "{\"idResultado\":2,\"listTarifaGrupo\":[{\"idGrupo\":1,"
                + "\"listTipoVehServicio\":[{\"idTipoServicio\":1,\"tarifa\":\"18.50\",\"descuento\":\"0\",\"totalServicioDolares\":\"4.87\"}]}]}");
        // Only the fare-review path passes a chosen service type. Without it the screen takes the
        // grouped-fare path: the re-quote is shown in place and Continue creates the service
        // itself.
        if (tipoServicio)
            i.putExtra("KEY_EXTRA_DETAIL_SERVICE_TIPO_SERVICIO", "{\"idTipoServicio\":1,\"tarifa\":\"18.50\",\"descuento\":\"0\",\"totalServicioDolares\":\"4.87\"}");
        i.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", "{\"origenLatitud\":-12.08,\"origenLongitud\":-77.03,"
                + "\"destinoLatitud\":-12.05,\"destinoLongitud\":-77.03,\"idCliente\":501,\"tipoServicio\":1,\"idTipoPago\":2}");
        i.putExtra("KEY_MULTIPUNTOSPAGO", "[]");
        // The for-result flag follows tipoServicio, so the two paths differ in both extras
        // together.
        i.putExtra("IS_ACTIVITY_FOR_RESULT", tipoServicio);
        return Screens.start(ActMetodoPagoV2.class, i);
    }

    /**
     * Reads a JSON string extra of an intent as an object, so single fields can be compared.
     */
    private static JsonObject extra(Intent i, String key) {
        return JsonParser.parseString(i.getStringExtra(key)).getAsJsonObject();
    }

    private String savedDefault() {
        return PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
    }

    /**
     * Covers the whole card path. The fare review opens the payment screen, the card row opens the
     * cards list, and the chosen card comes back. The payment screen then starts the fare review
     * again with re-quoted, card-bearing extras. The qualifiers fix the emulated screen size and
     * density.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aCardChosenFromTheCardListIsRequotedAndTakenBackToTheFareReview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // A cash default makes the card row open the list. With a card default the list is
        // skipped, as the next test shows.
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", "{\"idTipoPago\":2,\"nomTipoPago\":\"Efectivo\"}");
        // booking(false) posts a real quote request to the stub, so the review starts with the
        // stub's own tariff.
        ActServiceDetailNewTaxiDirecto booking = Screens.start(ActServiceDetailNewTaxiDirecto.class, booking(false));
        Screens.tap(booking, R.id.act_new_det_serv_lyTipoPago);
        Activity payment = Screens.follow(Screens.started(booking));
        // Pay.texts joins the visible texts with newlines, so this checks the three options and
        // their order.
        assertTrue(Pay.texts(payment), Pay.texts(payment).contains("Efectivo\nTarjeta\nMis tarjetas"));

        Pay.tapRow(payment, "Tarjeta");
        Activity cards = Pay.next(payment);
        assertTrue(cards instanceof ActMetodoPago);
        Pay.tapRow(cards, "411111******1111");
        // Delivers the cards screen's result code and intent to the payment screen, as the system
        // does when that screen finishes.
        Pay.returnTo(payment, cards);

        // After the card result, the payment screen starts the fare review instead of returning a
        // result to it.
        Intent review = Screens.started(payment);
        assertEquals(ActServiceDetailNewTaxiDirecto.class.getName(), review.getComponent().getClassName());
        // The card reaches all three extras: quote request (type 7 and token), trip (token) and
        // tariff (re-quoted fare).
        JsonObject quote = extra(review, "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2");
        assertEquals(7, quote.get("idTipoPago").getAsInt());
        assertEquals(Pay.SEEDED_TOKEN, quote.get("idToken").getAsString());
        assertEquals(Pay.SEEDED_TOKEN, extra(review, "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE").get("idToken").getAsString());
        JsonObject fare = extra(review, "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA").getAsJsonArray("listTarifaGrupo").get(0)
                .getAsJsonObject().getAsJsonArray("listTipoVehServicio").get(0).getAsJsonObject();
        // The re-quoted fare for the card, taken from the first vehicle type of the first group.
        assertEquals("14.07", fare.get("tarifa").getAsString());
        // Choosing the card also replaces the stored cash default with the card and its token.
        assertTrue(savedDefault(), savedDefault().contains("\"idTipoPago\":7") && savedDefault().contains(Pay.SEEDED_TOKEN));
        // The new review shows "Tarjeta" plus the last four digits of 411111******1111, i.e.
        // "Tarjeta 1111".
        Activity requoted = Screens.follow(review);
        assertEquals("Tarjeta 1111", ((android.widget.TextView) requoted.findViewById(R.id.act_det_serv_txvMetodoPago)).getText().toString());
    }

    @Test
    public void cashIsStoredAsDefaultAndACardWithADefaultCardSkipsTheList() throws Exception {
        // Opened with a card default. Tapping cash must replace that default and carry type 2 into
        // the quote request sent onward.
        ActMetodoPagoV2 payment = open(CARD_DEFAULT, true);
        Pay.tapRow(payment, "Efectivo");
        assertEquals("{\"idTipoPago\":2,\"nomTipoPago\":\"Efectivo\"}", savedDefault());
        assertEquals(2, extra(Screens.started(payment), "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2").get("idTipoPago").getAsInt());

        // The cash tap overwrote the default, so the card default is written back. With a stored
        // card, tapping Tarjeta goes straight to the fare review with its token, without opening
        // the list.
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", CARD_DEFAULT);
        payment = open(CARD_DEFAULT, true);
        Pay.tapRow(payment, "Tarjeta");
        Intent review = Screens.started(payment);
        assertEquals(ActServiceDetailNewTaxiDirecto.class.getName(), review.getComponent().getClassName());
        assertEquals(Pay.SEEDED_TOKEN, extra(review, "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2").get("idToken").getAsString());
    }

    @Test
    public void leavingTheCardListWithoutACardGoesBackToTheFirstType() throws Exception {
        ActMetodoPagoV2 payment = open("{\"idTipoPago\":2,\"nomTipoPago\":\"Efectivo\"}", true);
        Pay.tapRow(payment, "Tarjeta");
        Activity cards = Pay.next(payment);
        // The back button leaves the cards list without a choice, and returnTo then passes on
        // whatever result it set.
        Screens.tap(cards, R.id.amp_imb_back);
        Pay.returnTo(payment, cards);

        // First row of the type list; by the order checked in the first test that is cash. Its
        // radio must be checked again.
        RadioButton first = ((android.view.ViewGroup) ((androidx.recyclerview.widget.RecyclerView) payment.findViewById(R.id.mepa_rlist_tipo_pago))
                .getChildAt(0)).findViewById(R.id.item_tp_seleccion);
        assertTrue(first.isChecked());
        // No screen is started and Continue stays disabled, so the user has to pick again.
        assertEquals(null, Screens.started(payment));
        assertFalse(payment.findViewById(R.id.mepa_btn_continuar).isEnabled());
    }

    @Test
    public void aGroupedFareIsRequotedInPlaceAndContinuingChargesTheCard() throws Exception {
        // Grouped fare: no service type is passed, so the re-quote appears on this screen.
        ActMetodoPagoV2 payment = open(CARD_DEFAULT, false);
        Pay.tapRow(payment, "Tarjeta");
        assertTrue(Pay.texts(payment).contains("14.07"));

        // The gateway does not approve yet. Continue shows the error toast and the stub records no
        // new service.
        Screens.tap(payment, R.id.mepa_btn_continuar);
        assertEquals("error al crear el servicio", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, StubServer.get().state.collection("services").size());

        // Once the gateway approves, the same tap records exactly one service and opens the QR
        // screen.
        VisaNetGateway.apruebaOperaciones(true);
        Screens.tap(payment, R.id.mepa_btn_continuar);
        assertEquals(ActMostrarQr.class.getName(), Screens.started(payment).getComponent().getClassName());
        JsonArray services = StubServer.get().state.collection("services");
        assertEquals(seeded + 1, services.size());
        // The recorded service carries tipoServicio 33 rather than the 1 in the trip extra, so on
        // this path the screen sets it itself.
        assertEquals(33, services.get(seeded).getAsJsonObject().get("tipoServicio").getAsInt());
        assertEquals(Pay.SEEDED_TOKEN, services.get(seeded).getAsJsonObject().get("idToken").getAsString());
    }

    /** The fare review (E5) of a trip paid in cash or by the saved card, as the screen before it sends it after a quote. */
    private static Intent booking(boolean card) throws Exception {
        // One payment fragment is spliced into both the quote request and the trip, so the two
        // always agree on the method.
        String pago = card ? "\"idTipoPago\":7,\"idToken\":\"" + Pay.SEEDED_TOKEN + "\"" : "\"idTipoPago\":2";
        // Point template: address and latitude vary, while district and longitude are fixed.
        String point = "{\"direccion\":\"%s\",\"distrito\":\"Lima\",\"latitud\":%s,\"longitud\":-77.03}";
        String origen = String.format(point, "Av. Arequipa 1200", "-12.08"), destino = String.format(point, "Jr. de la Union 300", "-12.05");
        String request = "{\"idCliente\":501,\"tipoServicio\":-1,\"origenLatitud\":-12.08,\"origenLongitud\":-77.03,\"destinoLatitud\":-12.05,"
                + "\"destinoLongitud\":-77.03," + pago + ",\"anticipadoAlMomento\":true,\"dtfechaServicio\":\"\"}";
        String trip = "{\"idCliente\":501,\"dirOrigen\":\"Av. Arequipa 1200\",\"dirDestino\":\"Jr. de la Union 300\",\"origenLatitud\":-12.08,"
                + "\"origenLongitud\":-77.03,\"destinoLatitud\":-12.05,\"destinoLongitud\":-77.03," + pago
                + ",\"anticipadoAlMomento\":true,\"mOrigen\":" + origen + ",\"mDestino\":" + destino + "}";
        // Replaces the addresses saved in setUp with the same points as mOrigen and mDestino,
        // district included.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0).edit().putString("myArrayList", "[" + origen + "," + destino + "]").commit();
        // Posts the request straight to the stub's quote endpoint. The TARIFA extra is then the
        // stub's real answer, as the screen before the review would have received it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wsrest/api/tarifa/wmSolicitarPrecio_V2").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the output stream finishes the request body before the response is read below.
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refused quote fails the test here
        // rather than in the review.
        return new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", trip)
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", request)
                .putExtra("EXTRA_KEY_IS_PLAZA", false);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aCardBookingShowsWhetherItWasPaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", CARD_DEFAULT);
        // Denied first, then approved. The final count of seeded + 1 shows that the denied booking
        // recorded nothing.
        for (boolean approved : new boolean[]{false, true}) {
            VisaNetGateway.apruebaOperaciones(approved);
            ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, booking(true));
            // Requests the trip; the half-second settle lets the booking and charge complete
            // before the next screen is followed.
            Screens.tap(review, R.id.asdsv_btnPedirServicio);
            Screens.settle(500);
            Activity screen = Screens.follow(Screens.started(review));
            assertTrue(screen instanceof ActViajeGenerado);
            String shown = Pay.texts(screen);
            Screens.tap(screen, R.id.act_viaje_generado_btnAceptar);
            // Accepting leads to the trips list when paid, and back to service creation when the
            // card was denied.
            String next = Screens.started(screen).getComponent().getClassName();
            if (approved) {
                // A paid booking lists the holder name, masked number, brand and currency, one per
                // line.
                assertTrue(shown, shown.contains("Pedido Completado") && shown.contains("Lucia Quispe Rojas\n411111******1111\nvisa\nPEN\n"));
                assertEquals(ActMisViajes.class.getName(), next);
            } else {
                assertTrue(shown, shown.contains("Pedido No Completado") && shown.contains("Operación denegada por el emisor de la tarjeta"));
                assertEquals(ActServiceBeforeCreate.class.getName(), next);
            }
        }
        // Only the approved run left a service, and it is stored as card type 7.
        JsonArray services = StubServer.get().state.collection("services");
        assertEquals(seeded + 1, services.size());
        assertEquals(7, services.get(seeded).getAsJsonObject().get("idTipoPago").getAsInt());
    }
}
