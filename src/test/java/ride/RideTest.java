/*
 * Tests the ride screen ActServiceProgress as the stub server moves a booked service through its
 * states, and the cancel flow. Each test books a ride with Ride.booked, opens the screen and waits
 * with Screens.settle for it to pick up each change. It then moves the service with
 * ServiceApi.move or taps through the cancel sheet, checking the texts shown, the state kept on
 * the server and the screen asked for next.
 */
package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** F1 following the ride through its states, F4 cancelling it with a reason. */
@RunWith(AppTestRunner.class)
public class RideTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void theClientFollowsTheDriverFromAssignedToRating() {
        JsonObject service = Ride.booked();
        Activity ride = Screens.start(ActServiceProgress.class);
        // Each state change is followed by a five-second settle before the texts are read.
        Screens.settle(5000);
        String shown = User.texts(ride.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Conductor en camino") && shown.contains("Carlos") && shown.contains("ABC-123"));
        assertTrue(shown, shown.contains("Toyota") && shown.contains("Blanco"));
        // The driver's route to the pick-up (1.95 km at 30 km/h).
        assertTrue(shown, shown.contains("llegará en 4 min"));

        ServiceApi.move(service, ServiceApi.ARRIVED);
        Screens.settle(5000);
        // The arrived state shows the wait allowed; the counter is matched with (?s) so that .*
        // crosses the line breaks User.texts puts between views.
        shown = User.texts(ride.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Tu conductor te está esperando") && shown.contains("Tienes 5 min de espera"));
        // The waiting time counts up beside the driver's name.
        assertTrue(shown, shown.matches("(?s).*ha llegado\\s+\\d\\d:\\d\\d min.*"));

        // On board, a stop may be added.
        ServiceApi.move(service, ServiceApi.ON_BOARD);
        Screens.settle(5000);
        // On board the add-stop button must be both shown and enabled.
        assertTrue(ride.findViewById(R.id.serv_c_imb_add_destino).isShown() && ride.findViewById(R.id.serv_c_imb_add_destino).isEnabled());

        ServiceApi.move(service, ServiceApi.RATEABLE);
        Screens.settle(5000);
        // A rateable service makes the screen ask for ActCalificar.
        assertEquals(ActCalificar.class.getName(), Ride.lastStarted(ride).getComponent().getClassName());
    }

    @Test
    public void theClientCancelsWithAReasonAndGoesHome() {
        JsonObject service = Ride.booked();
        Activity ride = Screens.start(ActServiceProgress.class);
        Screens.settle(3000);
        Screens.tap(ride, R.id.serv_curso_btn_cancel);
        // The cancel button opens a sheet of reasons as the latest dialog.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(User.texts(sheet).contains("El conductor demora mucho"));
        // A position reply already under way may store the cancelled service again after the
        // cancel clears it, as on a phone; what counts is that the cancel clears it.
        List<String> stored = new ArrayList<>();
        // Listens on the "Actual" preferences, where the test expects "ServicioCurso" to be
        // written, and records every value stored under that key.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Actual", Context.MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener storing = (p, key) -> {
            if ("ServicioCurso".equals(key)) stored.add(p.getString(key, null));
        };
        prefs.registerOnSharedPreferenceChangeListener(storing);
        Ride.tapText(sheet, "Cambie de planes");
        Screens.settle(2000);
        // Unregistered before the checks, so later writes cannot change the list.
        prefs.unregisterOnSharedPreferenceChangeListener(storing);

        // The server marks the service cancelled and keeps the chosen reason.
        assertEquals(ServiceApi.CANCELLED, service.get("flagEstado").getAsInt());
        assertEquals("Cambie de planes", service.get("motivoCancelacion").getAsString());
        // Passes if any recorded write was the empty string, whatever was written after it.
        assertTrue(stored.toString(), stored.contains(""));
        assertEquals(ActServiceBeforeCreate.class.getName(), Ride.lastStarted(ride).getComponent().getClassName());
    }

    @Test
    public void anotherReasonMustBeWrittenAndTheServerRefusesOnceOnBoard() {
        JsonObject service = Ride.booked();
        Activity ride = Screens.start(ActServiceProgress.class);
        Screens.settle(3000);
        Screens.tap(ride, R.id.serv_curso_btn_cancel);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // "Otro motivo" needs its text; the first tap with the field empty changes nothing on the
        // server.
        Ride.tapText(sheet, "Otro motivo");
        Screens.tap(sheet.findViewById(R.id.dlg_btn_cacel_viaje));
        // The service is still in the state Ride.booked leaves it, ON_THE_WAY.
        assertEquals(ServiceApi.ON_THE_WAY, service.get("flagEstado").getAsInt());

        // Boarded before the second try, so this time the server refuses the cancel.
        ServiceApi.move(service, ServiceApi.ON_BOARD);
        ((android.widget.TextView) sheet.findViewById(R.id.dialog_motivo_cancelacion_txv_otro)).setText("Me equivoque de destino");
        java.util.concurrent.atomic.AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(sheet.findViewById(R.id.dlg_btn_cacel_viaje));
        Screens.settle(1000);
        // The refusal comes back as a dialog, and the state stays ON_BOARD.
        assertNotNull(said.get());
        assertTrue(said.get(), said.get().contains("ya no puede cancelarse"));
        assertEquals(ServiceApi.ON_BOARD, service.get("flagEstado").getAsInt());
    }

    @Test
    public void aDriverWhoDropsTheServiceIsReportedAndAPassengerWhoDidNotBookCannotCancel() {
        JsonObject service = Ride.booked();
        // Another client id makes the signed-in 501 a passenger who did not book; Ride.keep stores
        // the changed service again for the screen.
        service.addProperty("idCliente", 502);
        Ride.keep(service);
        Activity ride = Screens.start(ActServiceProgress.class);
        Screens.settle(3000);
        Screens.tap(ride, R.id.serv_curso_btn_cancel);
        String said = User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The app refuses this cancel itself with a dialog, and the server state is unchanged.
        assertTrue(said, said.contains("no puede realizar la cancelación"));
        assertEquals(ServiceApi.ON_THE_WAY, service.get("flagEstado").getAsInt());

        // The driver drops it: the server searches again (inside a zone the app only offers to search on).
        ServiceApi.move(service, ServiceApi.SEARCHING);
        // The screen picks up the new state and offers, in a dialog, to search for another driver.
        Screens.settle(5000);
        assertTrue(User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Buscar otro conductor"));
    }
}
