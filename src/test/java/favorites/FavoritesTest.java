/*
 * Tests the favourites list screen for client 501: renaming a favourite by long press, setting its
 * type through an icon, deleting it after a confirmation, a delete the server refuses, and the
 * back button. setUp copies the stub server's favoritos into the phone's AppDao store so both
 * start with the same favourites. onServer finds a server record by id, and title lays out the
 * list before reading a row. Each change is checked on the server record, in the phone store and
 * in the rows shown.
 */
package favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActDireccionesFavoritas;
import com.fenlero.client.activity.v2.ActEditarPerfil;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import pe.com.renlerel.bean.BeanFavorito;
import pe.com.selnelia.bean.BeanMapper;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** Managing favourite addresses (D1): rename, take off, and the add flow handing back. */
@RunWith(AppTestRunner.class)
public class FavoritesTest {
    /**
     * Kept so tests can read server favourites by id and remove them.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
        // The phone holds the client's favourites as its earlier saves left them.
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        // Round-trips each server record through JSON into a BeanFavorito before saving it to the
        // phone.
        for (JsonElement e : server.state.collection("favoritos"))
            dao.grabarFavoritoFav(BeanMapper.fromJson(e.toString(), BeanFavorito.class));
    }

    /**
     * Scans by idClienteFavorito and returns null if the server no longer holds that id.
     */
    private JsonObject onServer(int id) {
        for (JsonElement e : server.state.collection("favoritos"))
            if (e.getAsJsonObject().get("idClienteFavorito").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static String title(RecyclerView rows, int i) {
        // Measures at a width of 1080 and a height of at most 1920, because rows exist as children
        // only after layout.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight()); // the new list drawn
        return ((TextView) rows.getChildAt(i).findViewById(R.id.item_df_txv_titulo)).getText().toString();
    }

    @Test
    public void favouriteIsRenamedThenTakenOff() {
        ActDireccionesFavoritas screen = Screens.start(ActDireccionesFavoritas.class);
        RecyclerView rows = screen.findViewById(R.id.act_direc_favo_rcv_lista_favoritos);
        // The list opens with two favourites, Casa and then Gimnasio.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Casa", title(rows, 0));
        assertEquals("Gimnasio", title(rows, 1));

        // A long press names it again: "Trabajo" is the work type.
        rows.getChildAt(1).performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.dfa_name)).setText("Casa");
        Screens.tap(rename.findViewById(R.id.dfa_btnAceptar));
        // A name already used by the other favourite is refused, and the same dialog takes the
        // next try.
        assertEquals("Ya tiene un lugar favorito con ese nombre.", ShadowToast.getTextOfLatestToast());
        ((TextView) rename.findViewById(R.id.dfa_name)).setText("Trabajo");
        Screens.tap(rename.findViewById(R.id.dfa_btnAceptar));
        // Record 602 is the Gimnasio row; the rename is stored on the server with type 2.
        assertEquals("Trabajo", onServer(602).get("nombreFavorito").getAsString());
        assertEquals(2, onServer(602).get("tipoFavorito").getAsInt());
        assertEquals("Favorito actualizado", ShadowToast.getTextOfLatestToast());
        assertEquals("Trabajo", title(rows, 0)); // work and airport places come first
        assertEquals("Casa", title(rows, 1));

        // The delete card asks first; the server keeps it taken off.
        Screens.tap(rows.getChildAt(1).findViewById(R.id.item_cv_eliminar));
        // The confirmation is an AlertDialog, and its text is read from the platform message view.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Desea eliminar este lugar de sus favoritos?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        Screens.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting sets estado to false on server record 601, which onServer still finds, and
        // removes the favourite from the phone store.
        assertFalse(onServer(601).get("estado").getAsBoolean());
        assertEquals("Calle Los Pinos 120 se quitó de favoritos", ShadowToast.getTextOfLatestToast());
        ArrayList<BeanFavorito> left = new AppDao(RuntimeEnvironment.getApplication()).getFavoritos();
        assertEquals(1, left.size());
        assertEquals(602, left.get(0).getIdClienteFavorito());
        rows = screen.findViewById(R.id.act_direc_favo_rcv_lista_favoritos);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void anIconPickedWhileRenamingSetsTheType() {
        // Adds an Aeropuerto row with COD_ID 1 to the GRMaestro table, so the rename dialog can
        // offer it as an icon.
        new AppDao(RuntimeEnvironment.getApplication()).executeSqlBatch(Arrays.asList(
                "INSERT INTO GRMaestro (COD_TABLA, DESCRIPTION, VALUE, COD_ID) VALUES ('TIPO_FAVORITO', 'Aeropuerto', 'aeropuerto', 1)"), null);
        ActDireccionesFavoritas screen = Screens.start(ActDireccionesFavoritas.class);
        RecyclerView rows = screen.findViewById(R.id.act_direc_favo_rcv_lista_favoritos);
        // Called only to lay out the list, so row 1 exists for the long press.
        title(rows, 1);
        rows.getChildAt(1).performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        RecyclerView icons = rename.findViewById(R.id.recyclerIcon);
        // The icon list inside the dialog also needs measuring and layout before its first icon
        // can be tapped.
        icons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        icons.layout(0, 0, 1080, icons.getMeasuredHeight());
        Screens.tap(icons.getChildAt(0));
        Screens.tap(rename.findViewById(R.id.dfa_btnAceptar));
        // The name stays Gimnasio while the type becomes the icon's id, 1.
        assertEquals("Gimnasio", onServer(602).get("nombreFavorito").getAsString());
        assertEquals(1, onServer(602).get("tipoFavorito").getAsInt());
    }

    @Test
    public void serverRefusalKeepsThePhonesFavourite() {
        // With 601 gone from the stub, the delete fails while the phone still holds that
        // favourite.
        server.state.collection("favoritos").remove(onServer(601)); // already gone on the server
        ActDireccionesFavoritas screen = Screens.start(ActDireccionesFavoritas.class);
        RecyclerView rows = screen.findViewById(R.id.act_direc_favo_rcv_lista_favoritos);
        Screens.tap(rows.getChildAt(0).findViewById(R.id.item_cv_eliminar));
        java.util.concurrent.atomic.AtomicReference<String> said = testsupport.User.willTapOnNextDialog("Aceptar");
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The server's message is shown in a dialog, and then a toast says the change was not
        // saved.
        assertTrue(said.get().contains("No encontramos esa dirección favorita."));
        assertEquals("No se pudo guardar el favorito. Inténtelo de nuevo.", ShadowToast.getTextOfLatestToast());
        // Both favourites stay in the phone store.
        assertEquals(2, new AppDao(RuntimeEnvironment.getApplication()).getFavoritos().size());
    }

    @Test
    public void backGoesToTheProfileOrHandsTheAddFlowBack() {
        ActDireccionesFavoritas screen = Screens.start(ActDireccionesFavoritas.class);
        // Without the add-flow extra, back opens the profile screen.
        Screens.tap(screen, R.id.actpla_imb_back);
        assertEquals(ActEditarPerfil.class.getName(), Screens.started(screen).getComponent().getClassName());

        // With KEY_PROCESS_ADD_FAVORITE set, back finishes with RESULT_OK and starts no screen.
        ActDireccionesFavoritas asked = Screens.start(ActDireccionesFavoritas.class, new Intent().putExtra("KEY_PROCESS_ADD_FAVORITE", true));
        asked.onBackPressed();
        assertTrue(asked.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
        assertEquals(null, Screens.started(asked));
    }
}
