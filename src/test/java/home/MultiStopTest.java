/*
 * Tests trips with more than one point. The destination list screen starts with two points; a
 * third is added by text search or picked on a map, then quoted leg by leg. The home screen, given
 * a stop, opens a preview of all three points before the detail. An older map screen is also
 * checked for the point JSON it returns. setUp starts the stub server, signs in client 501 and
 * sets the host location; listOf and newDestination open the list and its add sheet.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActAddmultidestinov2;
import com.fenlero.client.activity.v2.ActBuscarDireccion;
import com.fenlero.client.activity.v2.ActBuscarDireccionv2;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.activity.v2.ActVistapreviamultipuntos;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** E4: a trip with stops, listed or previewed, quoted leg by leg; D3: a point picked on the map. */
@RunWith(AppTestRunner.class)
public class MultiStopTest {
    private static final String FARE = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA";
    /**
     * Two points in the order they are listed: Kennedy first, Huaca Pucllana second.
     */
    private static final String TWO_POINTS = "[{\"direccion\":\"Parque Kennedy\",\"distrito\":\"Miraflores\",\"latitud\":-12.1211,\"longitud\":-77.0297},"
            + "{\"direccion\":\"Huaca Pucllana\",\"distrito\":\"Miraflores\",\"latitud\":-12.1107,\"longitud\":-77.0338}]";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
        Steps.hostLocation(-12.1200, -77.0300);
    }

    @Test
    public void destinationListIsQuotedLegByLeg() throws Exception {
        // Starts the list with both points already in it.
        Activity list = listOf(TWO_POINTS);
        Dialog add = newDestination(list);
        ((TextView) add.findViewById(R.id.regp_edt_nombre)).setText("plaza armas");
        // Gives the typed search two seconds to bring its results into the sheet.
        Screens.settle(2000);
        Steps.tapRow(add.findViewById(R.id.place_listPlaces), "Plaza de Armas de Lima");
        Screens.tap(add.findViewById(R.id.btn_addlistov2));
        // The new place goes to the last row as the final destination, its name shown in title
        // case, unlike the search row.
        assertTrue(Steps.texts(list), Steps.texts(list).contains("Huaca Pucllana\nDestino final\nPlaza De Armas De Lima"));

        Screens.tap(list, R.id.btn_calculartarifamultidestino);
        Screens.settle(1000);
        Intent detail = Screens.started(list);
        assertEquals(ActServiceDetailNewTaxiDirecto.class.getName(), detail.getComponent().getClassName());
        JsonObject fare = JsonParser.parseString(detail.getStringExtra(FARE)).getAsJsonObject();
        // Kennedy -> Huaca Pucllana: 1.24 km in a straight line, 1.61 km by road.
        assertEquals(2, fare.getAsJsonArray("lstKilometraje").size());
        // The first leg runs from the first to the second point of TWO_POINTS.
        assertEquals(1.61, fare.getAsJsonArray("lstKilometraje").get(0).getAsDouble(), 0.01);
        // The total road distance is the sum of the two legs.
        assertEquals(fare.get("Kilometraje").getAsDouble(),
                fare.getAsJsonArray("lstKilometraje").get(0).getAsDouble() + fare.getAsJsonArray("lstKilometraje").get(1).getAsDouble(), 0.01);
    }

    @Test
    public void pointPickedOnTheMapBecomesTheDestination() throws Exception {
        Activity list = listOf(TWO_POINTS);
        // The sheet offers the map in place of a text search.
        Screens.tap(newDestination(list).findViewById(R.id.dialogBusquesaMapa));
        Intent asked = Screens.started(list);
        assertEquals(ActBuscarDireccionv2.class.getName(), asked.getComponent().getClassName());
        Activity map = Screens.follow(asked);
        // Out at sea nobody has an address: the screen says so.
        Steps.pan(map, R.id.asbc_mapView, -12.3000, -77.5000);
        assertEquals(map.getString(R.string.mp_act_search_place_direccion_no_encontrada),
                ((TextView) map.findViewById(R.id.act_conf_dir_txvConfirmarOrigen)).getText().toString());

        // Moves the map to a point the stub names Lima, then confirms it.
        Steps.pan(map, R.id.asbc_mapView, -12.0610, -77.0365);
        Screens.tap(map, R.id.act_conf_dir_btnConfirmar);
        // Confirming finishes the map screen with its result set.
        assertTrue(map.isFinishing());
        Steps.answer(list, asked, map);
        // The picked point becomes the final destination, shown by its name.
        assertTrue(Steps.texts(list), Steps.texts(list).contains("Destino final\nLima"));

        // The older screen (opened from the ride in progress) answers the same way.
        Intent older = new Intent();
        // The older screen is started with the current point as JSON in this extra.
        older.putExtra("EXTRA_KEY_SEARCH_PUNTO", "{\"latitud\":-12.1211,\"longitud\":-77.0297}");
        Activity v1 = Screens.start(ActBuscarDireccion.class, older);
        Steps.pan(v1, R.id.asbc_mapView, -12.0770, -77.0829);
        Screens.tap(v1, R.id.act_conf_dir_btnConfirmar);
        // Its result carries the chosen point as JSON under ExtraKeyResponseFavorite.
        JsonObject point = JsonParser.parseString(shadowOf(v1).getResultIntent().getStringExtra("ExtraKeyResponseFavorite")).getAsJsonObject();
        assertEquals("San Miguel", point.get("distrito").getAsString());
        // The returned latitude is the point the map was moved to, to within 0.0001.
        assertEquals(-12.077, point.get("latitud").getAsDouble(), 0.0001);
    }

    @Test
    public void stopOnTheHomeIsPreviewedBeforeTheDetail() throws Exception {
        ActServiceBeforeCreate home = Screens.start(ActServiceBeforeCreate.class);
        Steps.search(home, R.id.asbc_txv_origen, "kennedy", "Parque Kennedy");
        // The stop is added through its own button on the home.
        Steps.search(home, R.id.asbc_btn_parada, "huaca", "Huaca Pucllana");
        Steps.search(home, R.id.asbc_txv_destino, "larcomar", "Larcomar");
        Screens.tap(home, R.id.asbc_btn_pedir);
        // Gives the request time to reach the preview screen.
        Screens.settle(1000);

        Intent asked = Screens.started(home);
        // Any stop sends the request to the preview first, not to the detail.
        assertEquals(ActVistapreviamultipuntos.class.getName(), asked.getComponent().getClassName());
        Activity preview = Screens.follow(asked);
        Screens.settle(1000);
        // The preview lists the three points in trip order.
        assertTrue(Steps.texts(preview), Steps.texts(preview).contains("Parque Kennedy\nHuaca Pucllana\nLarcomar"));
        Screens.tap(preview, R.id.btncontinuarmultipuntos);
        Screens.settle(1000);
        Intent detail = Screens.started(preview);
        assertNotNull(detail);
        assertEquals(ActServiceDetailNewTaxiDirecto.class.getName(), detail.getComponent().getClassName());
        // Three points give two polylines, one per leg.
        assertEquals(2, JsonParser.parseString(detail.getStringExtra(FARE)).getAsJsonObject().getAsJsonArray("lstPoly").size());
    }

    /**
     * Starts the destination list with the given points as JSON in its extra.
     */
    private static Activity listOf(String points) {
        Intent in = new Intent();
        in.putExtra("KEY_EXTRA_JSONBEANPUNTOS", points);
        return Screens.start(ActAddmultidestinov2.class, in);
    }

    /** Taps the empty last row, which opens the search sheet for a new destination. */
    private static Dialog newDestination(Activity list) {
        // The last child of the visible rows is the empty row for a new destination.
        RecyclerView rows = list.findViewById(R.id.act_addmultidestino_rv);
        Screens.tap(rows.getChildAt(rows.getChildCount() - 1));
        return Steps.dialog();
    }
}
