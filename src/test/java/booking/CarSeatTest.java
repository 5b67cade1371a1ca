/*
 * Checks the car-seat screen with client 501 signed in on the stub server. Each added seat needs a
 * child's age before the order button is enabled, and a third seat is refused. The screen finishes
 * with RESULT_OK and hands back the ages as JSON, in seat order.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenlero.client.activity.v2.ActCarSeat;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** E9: the older car-seat screen (no caller in the app): up to two seats, each with the child's age. */
@RunWith(AppTestRunner.class)
public class CarSeatTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Client 501 is signed in before the screen opens.
        Session.signedIn(501);
    }

    @Test
    public void twoSeatsWithTheChildrensAgesAreHandedBack() {
        ActCarSeat seats = Screens.start(ActCarSeat.class);
        // With no seat yet, the order button starts disabled.
        assertFalse(seats.findViewById(R.id.btnPedir).isEnabled());
        Screens.tap(seats, R.id.btn_add_asientos);
        // Adding a seat while the first row has no age gives a toast, not a second row.
        assertEquals("Seleccione edad del niño", ShadowToast.getTextOfLatestToast());
        Screens.tap(seats, R.id.chip_edad_3_5_row1);
        assertTrue(seats.findViewById(R.id.btnPedir).isEnabled());

        // A second seat waits for its own age.
        Screens.tap(seats, R.id.btn_add_asientos);
        assertFalse(seats.findViewById(R.id.btnPedir).isEnabled());
        Screens.tap(seats, R.id.chip_edad_0_2_row2);
        assertTrue(seats.findViewById(R.id.btnPedir).isEnabled());
        Screens.tap(seats, R.id.btn_add_asientos);
        // A third seat is refused, and the count stays at 2.
        assertEquals("Maxima cantidad", ShadowToast.getTextOfLatestToast());
        assertEquals("2", FareReviewTest.text(seats.getWindow().getDecorView(), R.id.tv_cantidad_asientos));

        Screens.tap(seats, R.id.btnPedir);
        assertTrue(seats.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(seats).getResultCode());
        // The answer is a JSON object whose lstEdadCarSeat holds one entry per seat, in row order.
        JsonArray ages = JsonParser.parseString(shadowOf(seats).getResultIntent().getStringExtra("EXTRA_KEY_RESPONSE_CARSEAT"))
                .getAsJsonObject().getAsJsonArray("lstEdadCarSeat");
        assertEquals(2, ages.size());
        assertEquals("3 - 5 años", ages.get(0).getAsJsonObject().get("rangoEdad").getAsString());
        assertEquals("0 - 2 años", ages.get(1).getAsJsonObject().get("rangoEdad").getAsString());
    }
}
