/*
 * Tests the ride screen's contact and share buttons and the pool trip detail screen. The first
 * test taps call, text and share on ActServiceProgress and checks each intent it hands to the
 * phone's apps. The second feeds ActDetalleServicioCurso a service and arrival times through
 * intent extras and checks the rows it draws for each passenger.
 */
package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.v2.ActDetalleServicioCurso;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** F2 calling or texting the driver, F3 sharing the trip (the host's apps), F8 the pool trip's detail. */
@RunWith(AppTestRunner.class)
public class RideDetailTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void theDriverIsCalledOrTextedAndTheTripShared() {
        JsonObject service = Ride.booked();
        Activity ride = Screens.start(ActServiceProgress.class);
        Screens.settle(3000);
        // Drains the intents started while settling, so each Screens.started below returns the one
        // its own tap caused.
        Ride.lastStarted(ride);

        Screens.tap(ride, R.id.serv_c_imb_llamada_inicio);
        Intent dial = Screens.started(ride);
        // Calling only opens the dialer with the driver's number; ACTION_DIAL places no call by
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:912345678", dial.getDataString());

        Screens.tap(ride, R.id.serv_c_imb_mensaje_inicio);
        Intent sms = Screens.started(ride);
        // Texting uses an sms: URI to the same number.
        assertEquals("sms:912345678", sms.getDataString());

        Screens.tap(ride, R.id.serv_curso_imb_share_inicio);
        // Sharing goes through a chooser, which wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = Screens.started(ride);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is built from the stub server's local address and port and the service id.
        assertEquals("Sigue mi viaje en http://127.0.0.1:" + StubServer.PORT + "/compartir/" + service.get("idServicio").getAsInt(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePoolTripDetailListsEveryPassengersStop() {
        JsonObject service = Ride.booked();
        ServiceApi.move(service, ServiceApi.ON_BOARD);
        // The detail screen takes the service from an extra, so the pool fields are added to the
        // JSON built for it here.
        JsonObject shown = ServiceApi.inProgress(StubServer.get().state, service);
        shown.addProperty("isPool", 3);
        JsonArray stops = new JsonArray();
        // Passenger 501 is the signed-in client, so this is the row expected to read "Tú".
        stops.add(stop(1, 501, "Lucia Quispe", "Jr. de la Union 500, Lima"));
        stops.add(stop(2, 777, "Marco Diaz", "Av. Brasil 900, Jesus Maria"));
        shown.add("beanDestinoList", stops);
        // The current stop is number 2, so the client's stop, number 1, is expected as already
        // reached.
        shown.addProperty("idDestino", 2);
        JsonArray times = new JsonArray();
        // Arrival times go in their own array, carrying the same stop and passenger ids as the
        // stops.
        times.add(time(1, 501, "Lucia Quispe", "Jr. de la Union 500, Lima", "8 min"));
        times.add(time(2, 777, "Marco Diaz", "Av. Brasil 900, Jesus Maria", "15 min"));
        Intent intent = new Intent().putExtra("beanServicioEnCurso", shown.toString()).putExtra("BEAN_TIEMPO_LLEGADA", times.toString());

        Activity detail = Screens.start(ActDetalleServicioCurso.class, intent);
        String texts = User.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Carlos") && texts.contains("llevando a") && texts.contains("Marco Diaz"));
        // The client's own stop, already passed, and the next passenger's with its time.
        assertTrue(texts, texts.contains("Tú\nllegó a su destino"));
        // The next passenger's row shows the given "15 min" with "A " in front.
        assertTrue(texts, texts.contains("Marco Diaz\nAv. Brasil 900, Jesus Maria\nA 15 min"));
    }

    /**
     * Builds one stop in the shape the screen reads from beanDestinoList.
     */
    private static JsonObject stop(int idDestino, int idPasajero, String pasajero, String dir) {
        JsonObject o = new JsonObject();
        o.addProperty("idDestino", idDestino);
        o.addProperty("idPasajero", idPasajero);
        o.addProperty("pasajero", pasajero);
        o.addProperty("dirDestino", dir);
        return o;
    }

    /**
     * Builds one arrival time for BEAN_TIEMPO_LLEGADA; its name and address keys differ from those
     * of a stop.
     */
    private static JsonObject time(int idDestino, int idPasajero, String pasajero, String dir, String tiempo) {
        JsonObject o = new JsonObject();
        o.addProperty("idDestino", idDestino);
        o.addProperty("idPasajero", idPasajero);
        o.addProperty("nombrePasajero", pasajero);
        o.addProperty("direccion", dir);
        o.addProperty("tiempo", tiempo);
        return o;
    }
}
