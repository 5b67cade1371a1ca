/*
 * Drives the home screen in a Robolectric run. Each test fills the origin and destination, taps
 * the request button, then checks which screen opens next and what JSON the detail intent carries.
 * setUp gives every test the same start: a running stub server, client 501 signed in, a host
 * location, then a fresh home activity. When the route stops first at an airport, plaza or
 * Bellavista screen, the test follows that screen, confirms it, and hands its result back to the
 * home before reading the detail. The private helpers wait for the detail intent and dig into its
 * fare JSON.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.fenlero.client.activity.ActPlazas;
import com.fenlero.client.activity.v2.ActConfirmarAeropuerto;
import com.fenlero.client.activity.v2.ActConfirmarPlazaBellavista;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import db.RecentsDao;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** E1-E3: the home screen routes the trip by its origin and asks the server for the fare. */
@RunWith(AppTestRunner.class)
public class FareRequestTest {
    /**
     * Extra holding the service JSON: the addresses, the destination district, the airport flag
     * and the flight type.
     */
    private static final String SERVICE = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE";
    /**
     * Extra holding the quote JSON: road kilometres, the route polylines in lstPoly, and the fare
     * groups with one entry per vehicle service type.
     */
    private static final String FARE = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA";
    /**
     * Extra holding the fare request as sent; the tests read only its tipoServicio.
     */
    private static final String FARE_ASKED = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2";
    /**
     * Set anew in setUp, so no test sees another's screen.
     */
    private ActServiceBeforeCreate home;

    @Before
    public void setUp() throws Exception {
        // Server, session and host location are set before the activity starts, so the home screen
        // is created with all three in place.
        StubServer.start();
        Session.signedIn(501);
        Steps.hostLocation(-12.1200, -77.0300);
        home = Screens.start(ActServiceBeforeCreate.class);
    }

    @Test
    public void tripSearchedByTextIsQuotedPerServiceType() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "kennedy", "Parque Kennedy");
        Steps.search(home, R.id.asbc_txv_destino, "plaza armas", "Plaza de Armas de Lima");
        // Both chosen places appear on the home one after the other, joined by a newline in the
        // gathered texts.
        assertTrue(Steps.texts(home).contains("Parque Kennedy\nPlaza de Armas de Lima"));

        Screens.tap(home, R.id.asbc_btn_pedir);

        Intent detail = detail();
        // The default true makes this pass only if the extra is present and false.
        assertFalse(detail.getBooleanExtra("EXTRA_KEY_IS_PLAZA", true));
        JsonObject fare = json(detail, FARE);
        // Road distance as the server returns it, checked to within 0.001 km.
        assertEquals(10.8, fare.get("Kilometraje").getAsDouble(), 0.001);
        // 8.31 km in a straight line, 10.8 km by road, 25.92 minutes:
        // 4 + 1.6 * 10.8 + 0.3 * 25.92 and 6 + 2.2 * 10.8 + 0.4 * 25.92.
        assertEquals("29.06", type(fare, 0).get("tarifa").getAsString());
        // Service type at index 1, with the higher rates from the second formula above.
        assertEquals("40.13", type(fare, 1).get("tarifa").getAsString());
        // A single polyline for a trip with only an origin and a destination.
        assertEquals(1, fare.getAsJsonArray("lstPoly").size());
        JsonObject service = json(detail, SERVICE);
        assertEquals("Parque Kennedy", service.get("dirOrigen").getAsString());
        // The destination district comes from the picked place, not from its name.
        assertEquals("Cercado de Lima", service.get("dirDestinoDistrito").getAsString());
        // The phone keeps both places among its recents.
        assertEquals("Plaza de Armas de Lima", new RecentsDao(home).getRecents(true).get(0).getNombre());
        // Passing true returns the destination recents here and false the origin ones; get(0)
        // holds the place just used in each.
        assertEquals("Parque Kennedy", new RecentsDao(home).getRecents(false).get(0).getNombre());
    }

    @Test
    public void airportOriginConfirmsTheFlightBeforeTheQuote() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "aeropuerto", "Aeropuerto Internacional Jorge Chavez");
        Steps.search(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        Screens.tap(home, R.id.asbc_btn_pedir);
        // Null: no screen opened yet, because a dialog about the airport comes first.
        assertNull(Screens.started(home));
        Screens.tap(Steps.dialog().findViewById(R.id.btn_flujoaeropuerto));

        Intent asked = Screens.started(home);
        Activity airport = Screens.follow(asked);
        // Confirm stays disabled until a flight type is chosen.
        assertFalse(airport.findViewById(R.id.act_conf_aeropuerto_btn_confirmar).isEnabled());
        Screens.tap(airport, R.id.act_conf_aeropuerto_btn_nacional);
        Screens.tap(airport, R.id.act_conf_aeropuerto_btn_confirmar);
        // Hands the airport screen's result back to the home, which then asks for the quote.
        Steps.answer(home, asked, airport);

        JsonObject service = json(detail(), SERVICE);
        assertTrue(service.get("isAeropuerto").getAsBoolean());
        // N, from the national button tapped above.
        assertEquals("N", service.get("tipoVuelo").getAsString());

        // Without the popup the confirmation opens at once.
        new AppDao(home).executeSqlBatch(Arrays.asList(
                "UPDATE TRParametro SET valorParametro = '0' WHERE nombreParametro = 'CLIENTE_MOSTRAR_POPUP_PLAZA_AEROPUERTO'"), null);
        // Origin and destination are still filled, so only the parameter changed between the two
        // taps.
        Screens.tap(home, R.id.asbc_btn_pedir);
        // With the popup turned off, the request goes straight to the airport confirmation screen.
        assertEquals(ActConfirmarAeropuerto.class.getName(), Screens.started(home).getComponent().getClassName());
    }

    @Test
    public void plazaOriginPicksAStopAndQuotesTheEconomyType() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "plaza norte", "Plaza Norte");
        Steps.search(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        Screens.tap(home, R.id.asbc_btn_pedir);

        Intent asked = Screens.started(home);
        Activity plaza = Screens.follow(asked);
        // The plaza screen asks its question and lists the first stop right below it.
        assertTrue(Steps.texts(plaza).contains("desde el Plaza Norte?\nParadero Tomas Valle"));
        assertTrue(Steps.texts(plaza).contains("Paradero Alfredo Mendiola"));
        // Picks the second stop, which opens its detail panel.
        Screens.tap(plaza, R.id.actpla_btn_paradero_2);
        // Back from a stop shows the plaza's question alone.
        Screens.tap(plaza, R.id.actpla_imb_back);
        // The stops panel is hidden again after back.
        assertEquals(View.GONE, plaza.findViewById(R.id.actpla_ly_total_paradero).getVisibility());
        Screens.tap(plaza, R.id.actpla_btn_paradero_2);
        Screens.tap(plaza, R.id.actpla_btn_confirmar);
        // Returns the chosen stop to the home.
        Steps.answer(home, asked, plaza);

        Intent detail = detail();
        // Default false, so the flag must really be set.
        assertTrue(detail.getBooleanExtra("EXTRA_KEY_IS_PLAZA", false));
        // The origin address is replaced by the chosen stop's name.
        assertEquals("Paradero Alfredo Mendiola", json(detail, SERVICE).get("dirOrigen").getAsString());
        // A plaza trip asks for service type 1 alone.
        assertEquals(1, json(detail, FARE_ASKED).get("tipoServicio").getAsInt());
        // Only that type comes back, in the first fare group.
        JsonArray types = json(detail, FARE).getAsJsonArray("listTarifaGrupo").get(0).getAsJsonObject().getAsJsonArray("listTipoVehServicio");
        assertEquals(1, types.size());
        assertEquals("Economico", types.get(0).getAsJsonObject().get("nomServicio").getAsString());
    }

    @Test
    public void bellavistaOriginConfirmsTheExit() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "bellavista", "Mall Bellavista");
        Steps.search(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        Screens.tap(home, R.id.asbc_btn_pedir);

        Intent asked = Screens.started(home);
        assertEquals(ActConfirmarPlazaBellavista.class.getName(), asked.getComponent().getClassName());
        Activity exit = Screens.follow(asked);
        // Picks an exit, then confirms it.
        Screens.tap(exit, R.id.act_conf_Ripley_btn);
        Screens.tap(exit, R.id.act_conf_mallbellavista_btn_confirmar);
        Steps.answer(home, asked, exit);

        Intent detail = detail();
        assertTrue(detail.getBooleanExtra("EXTRA_KEY_IS_PLAZA", false));
        // Unlike the plaza stops, the origin keeps the mall's own name.
        assertEquals("Mall Bellavista", json(detail, SERVICE).get("dirOrigen").getAsString());
    }

    @Test
    public void plazaWithoutOpenStopsOrWithoutTheServiceTypeIsNoPlazaTrip() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "plaza norte", "Plaza Norte");
        Steps.search(home, R.id.asbc_txv_destino, "kennedy", "Parque Kennedy");
        // The stops open only tomorrow: an ordinary trip, every service type quoted.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        // DAY_OF_WEEK runs 1 to 7, so on a Monday the rows get dia 2 and on a Saturday 7 % 7 gives
        // 0. Each row covers the whole day for stops 31 and 32.
        new AppDao(home).executeSqlBatch(Arrays.asList(
                "INSERT INTO GRHorarioParaderoPlaza (idParadero, dia, horario) VALUES (31, " + tomorrow + ", '00:00:01-23:59:59')",
                "INSERT INTO GRHorarioParaderoPlaza (idParadero, dia, horario) VALUES (32, " + tomorrow + ", '00:00:01-23:59:59')"), null);
        Screens.tap(home, R.id.asbc_btn_pedir);
        Intent detail = detail();
        // With no stop open today the trip is an ordinary one.
        assertFalse(detail.getBooleanExtra("EXTRA_KEY_IS_PLAZA", true));
        // -1 is sent as the type when the request is not limited to one service type.
        assertEquals(-1, json(detail, FARE_ASKED).get("tipoServicio").getAsInt());

        // A client without the economy service type is told so.
        new AppDao(home).executeSqlBatch(Arrays.asList("DELETE FROM TRTipoServicio WHERE idTipoServicio = 1"), null);
        // Same plaza trip, now with service type 1 removed from the phone's table.
        Screens.tap(home, R.id.asbc_btn_pedir);
        // The missing type stops the trip before any screen opens; a dialog explains why.
        assertNull(Screens.started(home));
        assertTrue(Steps.texts(Steps.dialog()).contains(home.getString(R.string.msg_no_cuenta_servicio_auto)));
    }

    @Test
    public void routeToABeachWarnsBeforeTheDetail() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "kennedy", "Parque Kennedy");
        Steps.search(home, R.id.asbc_txv_destino, "agua dulce", "Playa Agua Dulce");
        Screens.tap(home, R.id.asbc_btn_pedir);
        // The beach destination shows a warning first, so the detail is not opened yet.
        assertNull(Screens.started(home));
        // Only after the warning is understood does the detail open.
        Screens.tap(Steps.dialog().findViewById(R.id.dlg_popup_btn_entendido_playas));
        assertEquals("Playa Agua Dulce", json(detail(), SERVICE).get("dirDestino").getAsString());
    }

    @Test
    public void emptyOriginIsRefusedAndNoDestinationQuotesTheMinimum() throws Exception {
        // Nothing filled at all: the origin check refuses the request.
        Screens.tap(home, R.id.asbc_btn_pedir);
        assertNull(Screens.started(home));
        assertTrue(Steps.texts(Steps.dialog()).contains(home.getString(R.string.msg_lugar_origen_no_vacio)));

        // Only an origin this time; the destination stays empty.
        Steps.search(home, R.id.asbc_txv_origen, "larcomar", "Larcomar");
        Screens.tap(home, R.id.asbc_btn_pedir);
        Intent detail = detail();
        JsonObject service = json(detail, SERVICE);
        // Without a destination the service is flagged sinDestino and carries the placeholder text
        // as its address.
        assertTrue(service.get("sinDestino").getAsBoolean());
        assertEquals(home.getString(R.string.msg_sin_destino), service.get("dirDestino").getAsString());
        // The first service type is quoted at 8.00 when there is no destination.
        assertEquals("8.00", type(json(detail, FARE), 0).get("tarifa").getAsString());
    }

    @Test
    public void originOutOfCoverageOrNoNetworkShowsWhy() throws Exception {
        Steps.search(home, R.id.asbc_txv_origen, "puerto viejo", "Playa Puerto Viejo");
        // Set up before the tap; said holds the dialog's text once its Aceptar button has been
        // tapped.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(home, R.id.asbc_btn_pedir);
        // Gives the request and the dialog time to run before said is read.
        Screens.settle(1000);
        assertTrue(said.get(), said.get().contains("No tenemos cobertura en el punto de origen"));
        assertNull(Screens.started(home));

        Steps.search(home, R.id.asbc_txv_origen, "kennedy", "Parque Kennedy");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, so the next request fails at the network check, not at
        // coverage.
        shadowOf(cm).setActiveNetworkInfo(null);
        said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(home, R.id.asbc_btn_pedir);
        Screens.settle(1000);
        assertTrue(said.get(), said.get().contains(home.getString(R.string.noNetwork)));
        assertNull(Screens.started(home));
    }

    /**
     * Waits one second, then requires the started intent to be the taxi detail screen, failing the
     * test otherwise.
     */
    private Intent detail() {
        Screens.settle(1000);
        Intent detail = Screens.started(home);
        assertNotNull(detail);
        assertEquals(ActServiceDetailNewTaxiDirecto.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    /**
     * Reads a string extra and parses it as one JSON object.
     */
    private static JsonObject json(Intent intent, String extra) {
        return JsonParser.parseString(intent.getStringExtra(extra)).getAsJsonObject();
    }

    /**
     * Walks into the first fare group and returns the vehicle service type at index, 0 being the
     * first type quoted.
     */
    private static JsonObject type(JsonObject fare, int index) {
        return fare.getAsJsonArray("listTarifaGrupo").get(0).getAsJsonObject()
                .getAsJsonArray("listTipoVehServicio").get(index).getAsJsonObject();
    }
}
