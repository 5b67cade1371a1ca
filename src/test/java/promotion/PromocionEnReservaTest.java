package promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.model.PrefsUtils;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/**
 * K2: the booking screen shows the promotion the quote applied, lets the client set it aside
 * (re-quote), and checks it against the trip when the client asks for the taxi.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PromocionEnReservaTest {
    private static final String ORIGEN = "{\"direccion\":\"Av. Arequipa 1200\",\"distrito\":\"Lima\",\"latitud\":-12.07,\"longitud\":-77.035}";
    private static final String DESTINO = "{\"direccion\":\"Jr. de la Union 500\",\"distrito\":\"Lima\",\"latitud\":-12.05,\"longitud\":-77.03}";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aPromotionPickedWhileBookingIsTheOneTheNewQuoteApplies() throws Exception {
        PromocionesTest.activate("VIAJA10");
        PromocionesTest.activate("SALDO30");
        ActServiceDetailNewTaxiDirecto screen = Screens.start(ActServiceDetailNewTaxiDirecto.class, booking());
        assertEquals("Aplica a tu descuento de S/10.0 a tus viajes.", User.texts(screen.findViewById(R.id.txv_descuentopromo)).trim());

        // Payment method, then its promotions: the client picks the S/30 balance.
        Screens.tap(screen, R.id.act_new_det_serv_lyTipoPago);
        Activity payment = Screens.follow(shadowOf(screen).getNextStartedActivity());
        Screens.tap(payment, R.id.mepa_ly_promocion);
        Intent toPromotions = shadowOf(payment).getNextStartedActivityForResult().intent;
        Activity promotions = Screens.follow(toPromotions);
        Screens.tap(((RecyclerView) promotions.findViewById(R.id.ap_listPromociones)).getChildAt(1));
        shadowOf(payment).receiveResult(toPromotions, shadowOf(promotions).getResultCode(), shadowOf(promotions).getResultIntent());
        Screens.settle();

        ActServiceDetailNewTaxiDirecto requoted = (ActServiceDetailNewTaxiDirecto) Screens.follow(shadowOf(payment).getNextStartedActivity());
        assertEquals("Aplica a tu descuento de S/30.0 a tus viajes.", User.texts(requoted.findViewById(R.id.txv_descuentopromo)).trim());
        // Ejecutivo costs 15.42: the balance covers it, where S/10 left 5.42.
        assertTrue(User.texts(row(requoted, 1)).contains("S/ 15.42\nS/ 0.00"));
    }

    @Test
    public void thePromotionOnTheQuoteCanBeSetAsideAndTheFareIsQuotedAgain() throws Exception {
        PromocionesTest.activate("VIAJA10");
        // As the client's last booking left it: promotions in use.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "PREF_KEYFLAGCHECKPROMO", "true");
        ActServiceDetailNewTaxiDirecto screen = Screens.start(ActServiceDetailNewTaxiDirecto.class, booking());
        assertTrue(screen.findViewById(R.id.banner_promocionesactivas).isShown());
        assertEquals("Aplica a tu descuento de S/10.0 a tus viajes.", User.texts(screen.findViewById(R.id.txv_descuentopromo)).trim());
        // Economico costs 10.91 here: the S/10 leave 0.91.
        assertTrue(User.texts(row(screen, 0)).contains("S/ 10.91\nS/ 0.91"));

        Screens.tap(screen, R.id.banner_promocionesactivas);
        Dialog promo = ShadowDialog.getLatestDialog();
        View sheet = promo.getWindow().getDecorView();
        assertEquals("VIAJA10", text(sheet, R.id.txv_promocionnombre));
        assertEquals("S/10.0 de desct.", text(sheet, R.id.txv_promociontarifa));
        assertEquals("0", text(sheet, R.id.txv_promocionusadas));
        assertEquals("3", text(sheet, R.id.txv_promocioncantidad));
        Screens.tap(sheet.findViewById(R.id.rl_promocion_cardview));
        assertEquals("false", PrefsUtils.getPreference(screen, "PREF_KEYFLAGCHECKPROMO"));
        Screens.tap(sheet.findViewById(R.id.btn_closepromociondialog));

        Intent again = shadowOf(screen).getNextStartedActivity();
        assertNotNull(again);
        JsonObject economico = JsonParser.parseString(again.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA")).getAsJsonObject()
                .getAsJsonArray("listTarifaGrupo").get(0).getAsJsonObject().getAsJsonArray("listTipoVehServicio").get(0).getAsJsonObject();
        assertEquals("0.00", economico.get("descuento").getAsString());
        assertFalse(economico.has("promoUsada"));
        ActServiceDetailNewTaxiDirecto requoted = (ActServiceDetailNewTaxiDirecto) Screens.follow(again);
        assertTrue(User.texts(row(requoted, 0)).contains("S/ 10.91\n"));
        assertFalse(User.texts(row(requoted, 0)).contains("S/ 0.91"));
    }

    @Test
    public void aPromotionThatDoesNotFitTheTripIsNotAppliedUnlessTheClientGoesOnWithoutIt() throws Exception {
        // Ejecutivo paid by card only; the trip is an Economico paid in cash.
        PromocionesTest.activate("EJECUTIVO20");
        ActServiceDetailNewTaxiDirecto screen = Screens.start(ActServiceDetailNewTaxiDirecto.class, booking());
        assertFalse(screen.findViewById(R.id.banner_promocionesactivas).isShown());

        Screens.tap(screen, R.id.asdsv_btnPedirServicio);
        Dialog notApplied = ShadowDialog.getLatestDialog();
        assertTrue(notApplied.isShowing());
        View dialog = notApplied.getWindow().getDecorView();
        assertEquals("Tu promoción no se aplicará a este viaje: no aplica para viajes en Economico.",
                text(dialog, R.id.item_validar_promociones_txv_subtitle));
        Screens.tap(dialog.findViewById(R.id.item_validar_promociones_btn_volver));
        assertFalse(notApplied.isShowing());

        Screens.tap(screen, R.id.asdsv_btnPedirServicio);
        assertTrue(notApplied.isShowing());
        // The connection drops before the client goes on: the booking (without the promotion)
        // is tried and says so.
        offline();
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(dialog.findViewById(R.id.item_validar_promociones_btn_entendido));
        Screens.settle(500);
        assertFalse(notApplied.isShowing());
        assertTrue(said.get(), said.get().contains("No hay conexión a internet."));
    }

    @Test
    public void withoutNetworkThePromotionIsNotCheckedAndTheClientIsTold() throws Exception {
        PromocionesTest.activate("VIAJA10");
        ActServiceDetailNewTaxiDirecto screen = Screens.start(ActServiceDetailNewTaxiDirecto.class, booking());
        offline();
        Dialog before = ShadowDialog.getLatestDialog();
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.asdsv_btnPedirServicio);
        Screens.settle(500);
        assertTrue(said.get(), said.get().contains("No hay conexión a internet."));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * What the home screen hands the booking screen after its quote: the trip, the quote the
     * server made for it (cash, promotions wanted) and the request; the points saved for the map.
     */
    private static Intent booking() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", "{\"idTipoPago\":1,\"nomTipoPago\":\"Efectivo\"}");
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putString("myArrayList", "[" + ORIGEN + "," + DESTINO + "]").commit();
        String request = "{\"idCliente\":501,\"tipoServicio\":-1,\"origenLatitud\":-12.07,\"origenLongitud\":-77.035,\"destinoLatitud\":-12.05,"
                + "\"destinoLongitud\":-77.03,\"idTipoPago\":1,\"chooseToUsePromo\":true,\"isPrimeraConsulta\":true,\"anticipadoAlMomento\":true,\"dtfechaServicio\":\"\"}";
        String trip = "{\"idCliente\":501,\"dirOrigen\":\"Av. Arequipa 1200\",\"dirDestino\":\"Jr. de la Union 500\",\"origenLatitud\":-12.07,"
                + "\"origenLongitud\":-77.035,\"destinoLatitud\":-12.05,\"destinoLongitud\":-77.03,\"idTipoPago\":1,\"anticipadoAlMomento\":true,"
                + "\"mOrigen\":" + ORIGEN + ",\"mDestino\":" + DESTINO + "}";
        return new Intent()
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", trip)
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", post("api/tarifa/wmSolicitarPrecio_V2", request))
                .putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2", request)
                .putExtra("EXTRA_KEY_IS_PLAZA", false);
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wsrest/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static View row(ActServiceDetailNewTaxiDirecto screen, int index) {
        return ((RecyclerView) screen.findViewById(R.id.act_new_det_serv_rv_detalle_tipo_servicio)).getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
