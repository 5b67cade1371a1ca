/*
 * Exercises the dynamic-fields screen for company client 502 in the two modes chosen by the
 * CamposDinamicos extra. Booking mode returns the filled fields and the chosen cost centre in the
 * result intent, and registration mode saves the fields to the account on the stub server. Helpers
 * find the field views by their position under the fields layout, fill the two text fields, and
 * pick suggestions from an auto-complete dropdown. The tests read the stub's accounts map to check
 * what was saved, and remove an account from it to make the server refuse a save. Network loss is
 * simulated through the shadow connectivity manager.
 */
package company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlero.client.activity.ActCamposDinamicos;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.taxi.map.CostCenterPrefs;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** A company client's dynamic fields and cost centre (M1), for a booking or at registration. */
@RunWith(AppTestRunner.class)
public class DynamicFieldsTest {
    /**
     * Kept so tests can read and alter the stub's account state for client 502.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(502);
    }

    @Test
    public void bookingGetsTheFieldsAndTheCostCentreChosenFromTheServer() {
        ActCamposDinamicos screen = Screens.start(ActCamposDinamicos.class, booking());
        // Fills the reason and order text fields, then picks an area from the combo at position 5.
        fill(screen, "Visita a planta", "OC-4471");
        pick(field(screen, 5), "Logística");

        AutoCompleteTextView costCentre = screen.findViewById(R.id.actxv_centrodecosto);
        // The cost centre field opens prefilled with ADM-LIM before anything is typed.
        assertEquals("ADM-LIM", costCentre.getText().toString());
        // Typing narrows the cost-centre suggestions to ones that include OPE-MIN; settling lets
        // them load before the pick.
        costCentre.setText("ope");
        Screens.settle();
        pick(costCentre, "OPE-MIN");

        Screens.tap(screen, R.id.campos_dinamicos_btn_guardar);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The fields come back as one XML string in which each d element holds a field id in e and
        // its text in t, in the order 14, 12, 13.
        assertEquals("<r><d e=\"14\" t=\"Logística\" /><d e=\"12\" t=\"Visita a planta\" /><d e=\"13\" t=\"OC-4471\" /></r>",
                data.getStringExtra("EXTRA_KEY_CAMPOS_DINAMICOS_DATA"));
        // The editable cost centre is returned both as id 13 and as its code, and the code is also
        // stored in the cost-centre preferences.
        assertEquals(13, data.getIntExtra("EXTRA_KEY_CENTROCOSTOEDITABLE", 0));
        assertEquals("OPE-MIN", data.getStringExtra("EXTRA_KEY_CODIGOCENTROCOSTOEDITABLE"));
        assertEquals("OPE-MIN", CostCenterPrefs.getCostCenter(screen).getCodigo());
        // In booking mode, nothing is written to the account on the server.
        assertFalse(account().has("campoXml"));
    }

    @Test
    public void registrationSavesTheFieldsOnTheServer() {
        ActCamposDinamicos screen = Screens.start(ActCamposDinamicos.class,
                new Intent().putExtra("CamposDinamicos", "registrarUsuario"));
        // In registration mode, the cost centre field is disabled.
        assertFalse(screen.findViewById(R.id.actxv_centrodecosto).isEnabled());
        // An empty order is accepted, and it is saved as an empty string for field 13.
        fill(screen, "Supervisión & control", "");
        pick(field(screen, 5), "Operaciones mina");

        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.campos_dinamicos_btn_guardar);
        Screens.settle();
        assertTrue(said.get().contains("Tus datos de empresa fueron guardados."));
        assertTrue(screen.isFinishing());
        JsonObject saved = account().getAsJsonObject("camposDinamicos");
        // The account stores the answers as a camposDinamicos object keyed by field id, with the
        // ampersand and the empty value kept as typed.
        assertEquals("Supervisión & control", saved.get("12").getAsString());
        assertEquals("", saved.get("13").getAsString());
        assertEquals("Operaciones mina", saved.get("14").getAsString());
    }

    @Test
    public void requiredFieldsLeftEmptyOrUnknownAreRefused() {
        ActCamposDinamicos screen = Screens.start(ActCamposDinamicos.class, booking());
        // With the reason empty, the save is refused by a toast that names that field.
        fill(screen, "", "OC-1");
        Screens.tap(screen, R.id.campos_dinamicos_btn_guardar);
        assertEquals("El campo Motivo del viaje es obligatorio.", ShadowToast.getTextOfLatestToast());

        fill(screen, "Auditoría", "OC-1");
        // Text typed into the combo without picking it from the suggestions is refused as if the
        // field were empty.
        field(screen, 5).setText("Minería");
        Screens.tap(screen, R.id.campos_dinamicos_btn_guardar);
        assertEquals("El campo Área es obligatorio.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // After either refusal, no result is set and the screen stays open.
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void aSaveTheServerRefusesCanBeRetriedAndNoNetworkIsReported() {
        // Taking account 502 out of the stub makes the registration save fail; the removed object
        // is kept so it can be put back later.
        JsonObject account = server.state.accounts.remove(502);
        ActCamposDinamicos screen = Screens.start(ActCamposDinamicos.class,
                new Intent().putExtra("CamposDinamicos", "registrarUsuario"));
        fill(screen, "Auditoría", "");
        pick(field(screen, 5), "Finanzas");
        Screens.tap(screen, R.id.campos_dinamicos_btn_guardar);
        // The decor view of the error dialog is kept so its Aceptar button can be tapped after the
        // account is restored.
        View retry = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(User.texts(retry).contains("No encontramos tu cuenta para guardar los datos."));
        assertFalse(screen.isFinishing());

        server.state.accounts.put(502, account);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        // Tapping Aceptar on the error dialog retries the save, which now succeeds and writes into
        // the same object that was put back.
        Screens.tap(User.find(retry, "Aceptar"));
        Screens.settle();
        assertTrue(said.get().contains("Tus datos de empresa fueron guardados."));
        assertEquals("Finanzas", account.getAsJsonObject("camposDinamicos").get("14").getAsString());

        // With no active network, typing into a booking's cost centre field reports the missing
        // connection in a dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActCamposDinamicos booking = Screens.start(ActCamposDinamicos.class, booking());
        said = User.willTapOnNextDialog("Aceptar");
        ((AutoCompleteTextView) booking.findViewById(R.id.actxv_centrodecosto)).setText("log");
        Screens.settle();
        assertTrue(said.get().contains("No hay conexión a internet."));
    }

    /** The extras the booking screen sends (editable cost centre, with dynamic fields). */
    private static Intent booking() {
        return new Intent().putExtra("CamposDinamicos", "guardarServicio").putExtra("editcc", 1)
                .putExtra("nocampodinamico", "false");
    }

    /** The field views under their labels: 1 and 3 the texts, 5 the searchable combo. */
    private static AutoCompleteTextView field(Activity screen, int index) {
        // The cast fails with ClassCastException if the child at that index is not an
        // auto-complete view.
        return (AutoCompleteTextView) ((LinearLayout) screen.findViewById(R.id.campos_dinamicos_lyt_campos)).getChildAt(index);
    }

    private static void fill(Activity screen, String reason, String order) {
        // Index 1 receives the reason and index 3 the order; an empty string clears a field.
        LinearLayout fields = screen.findViewById(R.id.campos_dinamicos_lyt_campos);
        ((EditText) fields.getChildAt(1)).setText(reason);
        ((EditText) fields.getChildAt(3)).setText(order);
    }

    /** The person opens the field's suggestions and taps the one with this text. */
    private static void pick(AutoCompleteTextView field, String text) {
        field.showDropDown();
        Screens.settle();
        // Uses the list view of the shown dropdown, so the click goes through the popup as a real
        // tap would.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches on the text the adapter's filter puts into the field, not on the item's
            // toString.
            if (((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(i)).toString().equals(text)) {
                // Builds a fresh view for position i and passes the position as the item id.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                Screens.settle();
                return;
            }
        }
        // Reached only when no suggestion's text equals the one asked for, so a missing option
        // fails the test here.
        throw new AssertionError("no suggestion " + text);
    }

    private JsonObject account() {
        // Returns null while account 502 is removed from the stub.
        return server.state.accounts.get(502);
    }
}
