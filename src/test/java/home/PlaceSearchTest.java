/*
 * Checks the place search opened from the home's origin and destination fields. setUp seeds one
 * saved favourite named Trabajo for client 501 before the home starts, so the favourites list
 * shows it. One test picks that favourite for the destination and a point on the map for the
 * origin; the other checks that a search with no matches shows no results, and that a search
 * without a network shows a dialog.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** D4: the place search of the home screen, by favourite, by text and by a point on its map. */
@RunWith(AppTestRunner.class)
public class PlaceSearchTest {
    private ActServiceBeforeCreate home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
        Steps.hostLocation(-12.1200, -77.0300);
        // A favourite the client saved earlier (D2), kept on the phone.
        new AppDao(RuntimeEnvironment.getApplication()).executeSqlBatch(Arrays.asList(
                "INSERT INTO TRLugarFavoritoRuta (idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino, ruta, favorito, reciente, nombrefavorito, tipoFavorito)"
                        + " VALUES (9, 501, 'Universidad de Lima', 'Santiago de Surco', -12.0846, -76.9713, '', '', 0, 0, 0, 1, 0, 'Trabajo', 2)"), null);
        // The favourite row is inserted first, so the home and its search see it.
        home = Screens.start(ActServiceBeforeCreate.class);
    }

    @Test
    public void favouriteAndMapPointFillTheTrip() throws Exception {
        Screens.tap(home, R.id.asbc_txv_destino);
        Intent asked = Screens.started(home);
        // Tapping the destination field opens the place search.
        assertTrue(Steps.isSearch(asked));
        Activity search = Screens.follow(asked);
        // The row shows the favourite's name.
        Steps.tapRow(search.findViewById(R.id.aspl_rcvFavoritosCustom), "Trabajo");
        // Picking a favourite closes the search at once.
        assertTrue(search.isFinishing());
        Steps.answer(home, asked, search);
        // The destination field shows the favourite's origin name, Universidad de Lima, not its
        // label Trabajo.
        assertEquals("Universidad de Lima", ((android.widget.TextView) home.findViewById(R.id.asbc_txv_destino)).getText().toString());

        // The origin: the person leaves the list for the map and moves it onto the street.
        Screens.tap(home, R.id.asbc_txv_origen);
        asked = Screens.started(home);
        search = Screens.follow(asked);
        // Switches the search from its list to its map.
        Screens.tap(search, R.id.asp_viewShowMap);
        Steps.pan(search, R.id.map, -12.1105, -77.0340);
        // The phone's geocoder knows nothing here: the server names the zone (city, district).
        assertEquals("Lima", ((android.widget.TextView) search.findViewById(R.id.asp_edtDireccionMarker)).getText().toString());
        Screens.tap(search, R.id.asp_btnListo);
        Steps.answer(home, asked, search);
        // The home now shows the map point over the favourite.
        assertTrue(Steps.texts(home), Steps.texts(home).contains("Lima\nUniversidad de Lima"));
    }

    @Test
    public void textWithoutMatchesListsNothingAndNoNetworkSaysSo() throws Exception {
        Screens.tap(home, R.id.asbc_txv_destino);
        Activity search = Screens.follow(Screens.started(home));
        // Text the stub matches nothing with.
        Screens.type(search, R.id.asp_edtDireccion, "zzz calle inexistente");
        Screens.settle(1500);
        // With no matches the results view is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.aspl_viewResultados).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next search fails at the network check.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Armed before typing; said gets the dialog's text when Aceptar is tapped.
        java.util.concurrent.atomic.AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.type(search, R.id.asp_edtDireccion, "larcomar");
        Screens.settle(1500);
        assertNotNull(said.get());
        assertTrue(said.get(), said.get().contains(home.getString(R.string.noNetwork)));
        // The failed search leaves the search screen open.
        assertFalse(search.isFinishing());
    }
}
