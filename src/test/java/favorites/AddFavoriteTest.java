/*
 * Drives the add-favourite screen for client 501 through both ways of choosing a place: a pin
 * picked on the map and a place found by typed text. The pinPicked helper walks from the
 * favourites list to the add screen and hands it a map result, so each pin test starts with a
 * chosen point. Saving under a name writes to the stub server's favoritos collection and to the
 * local AppDao store, then returns to the favourites list. The tests check both stores and the
 * list shown, and check that an empty name is refused, as is a name already used on the phone or
 * on the server.
 */
package favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActAnadirDireccion;
import com.fenlero.client.activity.v2.ActBuscarDireccion;
import com.fenlero.client.activity.v2.ActDireccionesFavoritas;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanFavorito;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** Adding a favourite address (D2): a point picked on the map, named, saved on the server and on the phone. */
@RunWith(AppTestRunner.class)
public class AddFavoriteTest {
    /**
     * Read by tests to inspect the favoritos collection that the saves write into.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    /** The map picker hands back its point, as ActBuscarDireccion does. */
    static ActAnadirDireccion pinPicked(String address, String district, double lat, double lng) {
        // Tapping add finishes the list and starts the add screen; that started intent is reused
        // so the add screen gets the extras the list gave it.
        ActDireccionesFavoritas list = Screens.start(ActDireccionesFavoritas.class);
        Screens.tap(list, R.id.act_direc_favo_ly_anadir);
        assertTrue(list.isFinishing());
        ActAnadirDireccion add = Screens.start(ActAnadirDireccion.class, Screens.started(list));
        Screens.tap(add, R.id.act_añad_dir_btn_ping);
        // The pin button starts the map picker for a result.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ActBuscarDireccion.class.getName(), picker.getComponent().getClassName());
        // The point JSON is built by string concatenation, so the address and district must not
        // contain quotes.
        String point = "{\"direccion\":\"" + address + "\",\"distrito\":\"" + district + "\",\"latitud\":" + lat + ",\"longitud\":" + lng + "}";
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ExtraKeyResponseFavorite", point));
        Screens.settle();
        return add;
    }

    @Test
    public void pinNamedIsSavedOnTheServerAndListed() throws Exception {
        ActAnadirDireccion add = pinPicked("Av. Javier Prado Este 4200", "Santiago de Surco", -12.0865, -76.9756);
        assertEquals("Av. Javier Prado Este 4200", ((TextView) add.findViewById(R.id.tv_nombre_direccion)).getText().toString());
        // Once a point is set, the screen shows its address and hides the add layout.
        assertEquals(View.GONE, add.findViewById(R.id.lyt_anadir_direccion).getVisibility());

        Screens.type(add, R.id.et_nombre_direccion_favorita, "Trabajo");
        Screens.tap(add, R.id.dialog_anadir_listo);

        JsonArray kept = server.state.collection("favoritos");
        // The stub holds two favourites before this save, so the new one is the third, at index 2.
        assertEquals(3, kept.size());
        JsonObject fav = kept.get(2).getAsJsonObject();
        assertEquals(501, fav.get("idCliente").getAsInt());
        assertEquals("Trabajo", fav.get("nombreFavorito").getAsString());
        // The name Trabajo is saved with type 2.
        assertEquals(2, fav.get("tipoFavorito").getAsInt());
        assertEquals(-12.0865, fav.get("latitudOrigen").getAsDouble(), 1e-9);
        assertTrue(fav.get("estado").getAsBoolean());

        // The phone store holds only the new favourite, with the same id as the server record.
        ArrayList<BeanFavorito> stored = new AppDao(RuntimeEnvironment.getApplication()).getFavoritos();
        assertEquals(1, stored.size());
        assertEquals(fav.get("idClienteFavorito").getAsInt(), stored.get(0).getIdClienteFavorito());

        Intent back = Screens.started(add);
        assertEquals(ActDireccionesFavoritas.class.getName(), back.getComponent().getClassName());
        assertTrue(add.isFinishing());
        // Screens.follow opens the list screen from the intent the add screen started.
        ActDireccionesFavoritas list = (ActDireccionesFavoritas) Screens.follow(back);
        RecyclerView rows = list.findViewById(R.id.act_direc_favo_rcv_lista_favoritos);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Trabajo", ((TextView) row.findViewById(R.id.item_df_txv_titulo)).getText().toString());
        assertEquals("Av. Javier Prado Este 4200", ((TextView) row.findViewById(R.id.item_df_txv_detalle)).getText().toString());
    }

    @Test
    public void placeFoundByTextIsSavedUnderItsName() throws Exception {
        // The host's last GPS fix: the search looks around it.
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.12);
        here.setLongitude(-77.03);
        here.setAccuracy(5);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        // Location permissions are granted so the search can read the last fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        ActAnadirDireccion add = Screens.start(ActAnadirDireccion.class);
        Screens.type(add, R.id.regp_edt_nombre, "Larcomar");
        // Tapping done runs the text search; the list is measured and laid out first because a
        // RecyclerView has no child views before layout.
        Screens.tap(add, R.id.act_tv_btn_anadir_listo);
        RecyclerView found = add.findViewById(R.id.rv_direcciones);
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        found.layout(0, 0, 1080, found.getMeasuredHeight());
        assertEquals(1, found.getAdapter().getItemCount());
        Screens.tap(found.getChildAt(0));
        // Choosing the single match puts its address on screen.
        assertTrue(((TextView) add.findViewById(R.id.tv_nombre_direccion)).getText().toString().startsWith("Malecon De La Reserva"));

        Screens.type(add, R.id.et_nombre_direccion_favorita, "Aeropuerto");
        Screens.tap(add, R.id.dialog_anadir_listo);
        JsonArray kept = server.state.collection("favoritos");
        JsonObject fav = kept.get(kept.size() - 1).getAsJsonObject();
        assertEquals("Aeropuerto", fav.get("nombreFavorito").getAsString());
        // Named Aeropuerto, the favourite is saved with type 1, while Trabajo above gave type 2;
        // its latitude comes from the place found.
        assertEquals(1, fav.get("tipoFavorito").getAsInt());
        assertEquals(-12.1318, fav.get("latitudOrigen").getAsDouble(), 1e-9);
        assertEquals(ActDireccionesFavoritas.class.getName(), Screens.started(add).getComponent().getClassName());
    }

    @Test
    public void nameMustBeGivenAndNotTakenAndTheServerMayRefuse() throws Exception {
        ActAnadirDireccion add = pinPicked("Jr. Carabaya 500", "Cercado de Lima", -12.0500, -77.0300);
        // Saving with no name is refused by a toast.
        Screens.tap(add, R.id.dialog_anadir_listo);
        assertEquals("Ingrese un nombre para el lugar.", ShadowToast.getTextOfLatestToast());

        BeanFavorito home = new BeanFavorito();
        home.setIdClienteFavorito(77);
        home.setNombreFavorito("casa");
        home.setNombreOrigen("Calle Los Pinos 120");
        // A local favourite named casa makes Casa taken, so the check ignores case; the server
        // count staying at 2 shows it is refused before any server write.
        new AppDao(RuntimeEnvironment.getApplication()).grabarFavoritoFav(home);
        Screens.type(add, R.id.et_nombre_direccion_favorita, "Casa");
        Screens.tap(add, R.id.dialog_anadir_listo);
        assertEquals("Ya tiene un lugar favorito con ese nombre.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.state.collection("favoritos").size());

        // The client's other phone already saved a "Gimnasio": the server refuses the name.
        Screens.type(add, R.id.et_nombre_direccion_favorita, "Gimnasio");
        // Gimnasio is not in the phone store, so only the server refuses it, and the refusal is
        // shown in a dialog answered with Aceptar.
        java.util.concurrent.atomic.AtomicReference<String> said = testsupport.User.willTapOnNextDialog("Aceptar");
        Screens.tap(add, R.id.dialog_anadir_listo);
        assertTrue(said.get().contains("Ya tienes una dirección favorita llamada Gimnasio."));
        assertEquals(2, server.state.collection("favoritos").size());
        // After the refusal, neither store has changed and the screen stays open.
        assertEquals(1, new AppDao(RuntimeEnvironment.getApplication()).getFavoritos().size());
        assertTrue(!add.isFinishing());
    }
}
