/*
 * Drives the flight lookup screen against the stub server. Each test starts the screen, which
 * opens its search dialog at once. The test fills that dialog's fields directly, taps Buscar and
 * reads the list back through rows. The dialog's decor view is fetched once and reused, because
 * reopening from the menu shows the same dialog again. The client 501 session and a running stub
 * server must exist before the screen starts, and setUp provides both for every test.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.ActVuelos;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** E14: today's departures and arrivals of the airport, looked up on the server this machine runs. */
@RunWith(AppTestRunner.class)
public class FlightsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void nationalDeparturesToCuscoToday() {
        ActVuelos flights = Screens.start(ActVuelos.class);
        // The search dialog is already up when the screen starts, and its decor view gives access
        // to the check box, radio buttons and text fields.
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) search.findViewById(R.id.dlg_vuelos_chb_nacional)).setChecked(true);
        // A partial city, cus, is enough for the Cusco departure to be the only row listed.
        type(search, R.id.dlg_vuelos_edt_destino_procedencia, "cus");
        Screens.tap(User.find(search, "Buscar"));

        assertEquals("LA2047\nLATAM\nCusco\n", rows(flights));
        assertTrue(flights.findViewById(R.id.av_layout_main).isShown());
    }

    @Test
    public void arrivalsByFlightNumberAndASearchThatFindsNone() {
        ActVuelos flights = Screens.start(ActVuelos.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View search = dialog.getWindow().getDecorView();
        ((RadioButton) search.findViewById(R.id.dlg_vuelos_rbt_llegadas)).setChecked(true);
        type(search, R.id.dlg_vuelos_edt_vuelo, "471");
        Screens.tap(User.find(search, "Buscar"));
        assertEquals("CM 471\nCopa Airlines\nPanama\n", rows(flights));

        // Searching again from the menu: no such flight.
        shadowOf(flights).clickMenuItem(R.id.menu_vuelos_search);
        // The menu item shows the very dialog captured earlier, so the same search view can be
        // filled again.
        assertTrue(dialog.isShowing());
        type(search, R.id.dlg_vuelos_edt_vuelo, "999");
        Screens.tap(User.find(search, "Buscar"));
        assertTrue(flights.findViewById(R.id.av_layout_empty).isShown());
        assertFalse(flights.findViewById(R.id.av_layout_main).isShown());
    }

    @Test
    public void withoutNetworkTheClientIsToldAndBackWithNothingFoundCloses() {
        ActVuelos flights = Screens.start(ActVuelos.class);
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With no active network the search is not sent, and a toast asks the client to try again.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.tap(User.find(search, "Buscar"));
        assertEquals("En estos momentos su equipo no tiene buena señal, vuelva a intentar", ShadowToast.getTextOfLatestToast());

        shadowOf(flights).clickMenuItem(R.id.menu_vuelos_search);
        // The dialog is fetched afresh here, and Volver with no result on screen finishes the
        // flights screen.
        Screens.tap(User.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Volver"));
        assertTrue(flights.isFinishing());
    }

    /**
     * Sets the text straight on the field, without key events.
     */
    private static void type(View root, int id, String text) {
        ((android.widget.TextView) root.findViewById(id)).setText(text);
    }

    /** Flight code, airline and city of each row shown. */
    private static String rows(ActVuelos flights) {
        RecyclerView list = flights.findViewById(R.id.av_listHistorial);
        StringBuilder sb = new StringBuilder();
        // getChildCount counts only the rows currently attached to the RecyclerView, not every
        // adapter item, which covers the short result lists these tests expect. Each row adds
        // three lines: code, airline and city, each followed by a newline.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.item_vuelo_txv_vuelo, R.id.item_vuelo_txv_aerolinea, R.id.item_vuelo_txv_ciudad})
                sb.append(((android.widget.TextView) row.findViewById(id)).getText()).append('\n');
        }
        return sb.toString();
    }
}
