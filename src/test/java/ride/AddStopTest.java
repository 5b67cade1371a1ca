/*
 * Tests adding a stop during a ride: the ride screen's extras open ActAgregarPuntoTracking,
 * Continue asks for the new fare and shows it in a dialog, and confirming edits the service on the
 * stub server and returns to the ride screen. The checks read the destination list off the booked
 * service afterwards.
 */
package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.v2.ActAgregarPuntoTracking;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/**
 * F7: a stop added during the ride, from the point the ride screen hands over: the route, the
 * new fare (wmSolicitarPrecio_V2, the fare stand-in), then the edited service.
 */
@RunWith(AppTestRunner.class)
public class AddStopTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void aConfirmedStopJoinsTheServiceAndTheRideGoesOn() throws Exception {
        JsonObject service = Ride.booked();
        // The stop is added with the client already on board.
        ServiceApi.move(service, ServiceApi.ON_BOARD);
        JsonObject punto = new JsonObject();
        punto.addProperty("direccion", "Av. Brasil 900, Jesus Maria");
        punto.addProperty("latitud", -12.0700);
        punto.addProperty("longitud", -77.0500);
        // The add-stop screen takes both the service status and the new point as JSON strings in
        // its extras.
        Intent fromRide = new Intent().putExtra("KEY_EXTRA_BEAN_STATUS_SERVICE", ServiceApi.status(service).toString())
                .putExtra("KEY_EXTRA_PUNTO_ADICIONAL", punto.toString());

        Activity addStop = Screens.start(ActAgregarPuntoTracking.class, fromRide);
        assertTrue(User.texts(addStop.getWindow().getDecorView()).contains("Av. Brasil 900, Jesus Maria"));
        Screens.tap(addStop, R.id.act_agregar_punto_btn_continuar);
        Screens.settle(1000);
        // The fare quote is the latest dialog, showing the new address and a total.
        View fare = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String quoted = User.texts(fare);
        assertTrue(quoted, quoted.contains("Av. Brasil 900, Jesus Maria") && quoted.contains("Total"));
        Screens.tap(fare.findViewById(R.id.dialog_tapt_btn_confirmar));
        Screens.settle(1000);

        JsonArray destinos = service.getAsJsonArray("ListDestino");
        // Ride.booked has one leg; the confirmed stop appends a second.
        assertEquals(2, destinos.size());
        assertEquals("Av. Brasil 900, Jesus Maria", destinos.get(1).getAsJsonObject().get("dirDestino").getAsString());
        // The new leg starts where the first ended: its origin is the first leg's destination, so
        // the legs chain.
        assertEquals("Jr. de la Union 500, Lima", destinos.get(1).getAsJsonObject().get("dirOrigen").getAsString());
        // Ride.lastStarted drains every intent the screen asked for and keeps the last, which must
        // be the ride screen.
        assertEquals(ActServiceProgress.class.getName(), Ride.lastStarted(addStop).getComponent().getClassName());
        assertTrue(addStop.isFinishing());
    }
}
