/*
 * Drives the ActMisRuc screen under Robolectric against a local stub server, with client 501
 * signed in. Each test checks both what the screen shows and what the server then holds. Taps and
 * typing go through Screens, and dialogs are read through ShadowDialog and User. held() rebuilds,
 * from the stub server's state, the client's RUCs and default-receipt setting in the same shape
 * the screen uses. register() seeds RUCs through the server's own HTTP endpoint before the screen
 * opens. setUp must run first, because register() and the screen both need the server running.
 */
package ruc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActMisRuc;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.RucApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** J1: the client's RUCs, the default receipt, and the RUC handed back to the screen that asked. */
@RunWith(AppTestRunner.class)
public class MisRucTest {

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any test calls register() or opens the screen, since
        // register() posts to StubServer.PORT.
        StubServer.start();
        // Every test and both helpers assume client id 501: held() filters the server's RUCs by it
        // and register() posts it, so this id must stay in step with them.
        Session.signedIn(501);
    }

    @Test
    public void addARucAndMakeItTheDefault() {
        ActMisRuc screen = Screens.start(ActMisRuc.class);
        // This test seeds nothing, so the client holds no RUC and the empty-state message is among
        // the screen's texts.
        assertTrue(texts(screen).contains("Aún no tienes un RUC registrado."));

        // The empty state's add button has a different id from the amr_btnAñadirRuc used in the
        // next test, where the list already holds a RUC.
        Screens.tap(screen, R.id.btn_añadirRUCv2);
        Screens.type(screen, R.id.amr_txvRuc, "20512345678");
        Screens.type(screen, R.id.amr_txvRazonSocial, "Transportes Andinos SAC");
        Screens.tap(screen, R.id.aco_btnRucAñadir);

        // After a successful add, the latest dialog offers to make the new RUC the default for
        // every ride, and accepting it is what the remaining assertions depend on.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(User.texts(offer.getWindow().getDecorView()).contains("Transportes Andinos SAC por todos los viajes"));
        Screens.tap(User.find(offer.getWindow().getDecorView(), "Sí, predeterminar"));

        RecyclerView list = screen.findViewById(R.id.amr_rcvMisRuc);
        assertEquals(1, list.getAdapter().getItemCount());
        // A list item shows razón social and RUC joined by a newline, and User.texts yields that
        // as one string.
        assertTrue(texts(screen).contains("Transportes Andinos SAC\n20512345678"));
        // With a single RUC, child 0 is the new item, and its check box reflects the default
        // chosen in the dialog.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.item_ruc_chk_predeterminado)).isChecked());

        // Both flags must read 1 after accepting: the RUC's own isPredeterminado and the
        // comprobante's isConfiguracionPredeterminada.
        JsonObject held = held();
        JsonObject ruc = held.getAsJsonArray("lstRucFactura").get(0).getAsJsonObject();
        assertEquals("20512345678", ruc.get("ruc").getAsString());
        assertEquals(1, ruc.get("isPredeterminado").getAsInt());
        assertEquals(1, held.getAsJsonObject("comprobante").get("isConfiguracionPredeterminada").getAsInt());
        // The phone keeps it for the invoices of its rides.
        assertTrue(screen.getSharedPreferences("facturapreference", 0).getString("rucPredeterminado", "").contains("\"ruc\":\"20512345678\""));
    }

    @Test
    public void theAddSheetRefusesWhatTheAppAndTheServerRefuse() {
        // One RUC exists on the server before the screen loads, so the duplicate case below has
        // something to match.
        register("20100047218", "Empresa Uno SA");
        ActMisRuc screen = Screens.start(ActMisRuc.class);
        Screens.tap(screen, R.id.amr_btnAñadirRuc);

        // Each case fills both fields and reads the message dialog. The cases are an empty RUC, a
        // razón social of two spaces (counted as missing), ten digits, and the RUC already
        // registered.
        assertEquals("Ingresar un RUC válido.", addAndReadMessage(screen, "", "Empresa Dos"));
        assertEquals("Ingresar una Razón Social.", addAndReadMessage(screen, "20600000001", "  "));
        assertEquals("El número de RUC debe tener 11 dígitos.", addAndReadMessage(screen, "2060000000", "Empresa Dos"));
        assertEquals("RUC ya existente", addAndReadMessage(screen, "20100047218", "Empresa Dos"));

        // Eleven characters pass the app's length check; the server wants eleven digits.
        Screens.type(screen, R.id.amr_txvRuc, "2060000000A");
        Screens.type(screen, R.id.amr_txvRazonSocial, "Empresa Dos");
        // The dialog answerer is armed before the tap, so the server's error dialog gets Aceptar
        // and its text is captured in said.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.aco_btnRucAñadir);
        // Half a second lets the request reach the stub server and its reply reach the screen.
        Screens.settle(500);
        assertTrue(said.get().contains("El número de RUC debe tener 11 dígitos."));
        // Only the seeded RUC remains, so the rejected one was not stored.
        assertEquals(1, held().getAsJsonArray("lstRucFactura").size());
    }

    @Test
    public void editRenamesAndDeleteRemovesTheDefaultSetting() {
        register("20100047218", "Empresa Uno SA");
        register("20600000001", "Empresa Dos SAC");
        ActMisRuc screen = Screens.start(ActMisRuc.class);
        RecyclerView list = screen.findViewById(R.id.amr_rcvMisRuc);
        // Items follow registration order: child 0 is Empresa Uno SA and child 1 is Empresa Dos
        // SAC, as the edit and delete steps below rely on.
        assertEquals(2, list.getAdapter().getItemCount());

        // The second one becomes the default from its check box.
        Screens.tap(list.getChildAt(1).findViewById(R.id.item_ruc_chk_predeterminado));
        // The check box alone turns the default setting on; no offer dialog is involved.
        assertEquals(1, held().getAsJsonObject("comprobante").get("isConfiguracionPredeterminada").getAsInt());

        Screens.tap(list.getChildAt(0).findViewById(R.id.item_ruc_btn_editar));
        // With razón social cleared, the edit form reports it missing before any RUC check.
        Screens.type(screen, R.id.amr_txvRazonSocialeditar, "");
        assertEquals("Ingresar una Razón Social.", tapAndReadMessage(screen, R.id.aco_btneditarucv2));
        Screens.type(screen, R.id.amr_txvRazonSocialeditar, "Empresa Uno SA");
        // Changing child 0's RUC to the other registered one hits the duplicate check.
        Screens.type(screen, R.id.amr_txvruceditar, "20600000001");
        assertEquals("RUC ya existente", tapAndReadMessage(screen, R.id.aco_btneditarucv2));
        // Putting back its own RUC passes, so the RUC being edited is not counted as a duplicate
        // of itself.
        Screens.type(screen, R.id.amr_txvruceditar, "20100047218");
        Screens.type(screen, R.id.amr_txvRazonSocialeditar, "Empresa Uno Renovada SA");
        Screens.tap(screen, R.id.aco_btneditarucv2);
        Screens.settle(500);
        assertTrue(texts(screen).contains("Empresa Uno Renovada SA"));

        // Child 1 is the default set above, so deleting it tests what happens to the default
        // setting.
        Screens.tap(list.getChildAt(1).findViewById(R.id.item_ruc_btn_editar));
        Screens.tap(screen, R.id.aco_btneliminarrucv2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(User.texts(confirm.getWindow().getDecorView()).contains("¿Desea eliminar este RUC 'Empresa Dos SAC'?"));
        Screens.tap(User.find(confirm.getWindow().getDecorView(), "Aceptar"));

        JsonObject held = held();
        JsonArray rucs = held.getAsJsonArray("lstRucFactura");
        assertEquals(1, rucs.size());
        assertEquals("Empresa Uno Renovada SA", rucs.get(0).getAsJsonObject().get("razonSocial").getAsString());
        // Removing the default RUC resets isConfiguracionPredeterminada to 0, while the renamed
        // RUC survives.
        assertEquals(0, held.getAsJsonObject("comprobante").get("isConfiguracionPredeterminada").getAsInt());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theRucIsHandedBackToTheScreenThatAsked() {
        // The rating screen's "add a RUC" (no RUC yet): the form registers it and hands it back.
        Intent ask = new Intent().putExtra("EXTRA_KEY_MOSTRAR_ANADIR_RUC", true);
        // The extra opens the screen in its "add a RUC" form rather than the list.
        ActMisRuc screen = Screens.start(ActMisRuc.class, ask);
        // This form reports an empty RUC with a toast, not with the message dialog the list's add
        // form uses.
        Screens.tap(screen, R.id.anadir_ruc_btn_continuar);
        assertEquals("Ingresar un RUC válido.", ShadowToast.getTextOfLatestToast());
        Screens.type(screen, R.id.anadir_ruc_txv_ruc, "20512345678");
        Screens.type(screen, R.id.anadir_ruc_txv_razonsocial, "Transportes Andinos SAC");
        Screens.tap(screen, R.id.anadir_ruc_btn_continuar);
        // On success the screen finishes with RESULT_OK and the RUC as JSON in
        // EXTRA_KEY_IS_FACTURA_DATA, and the server holds it too.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject back = JsonParser.parseString(shadowOf(screen).getResultIntent().getStringExtra("EXTRA_KEY_IS_FACTURA_DATA")).getAsJsonObject();
        assertEquals("20512345678", back.get("ruc").getAsString());
        assertEquals(1, held().getAsJsonArray("lstRucFactura").size());

        // The invoice request: a tap on a RUC of the list picks it.
        Intent pick = new Intent().putExtra("EXTRA_KEY_IS_FACTURA_SERVICES", true).putExtra("EXTRA_KEY_IS_FACTURA_MODO", "2");
        // A new screen in picking mode lists the RUC registered just above, and the mode value "2"
        // comes back unchanged in the result.
        screen = Screens.start(ActMisRuc.class, pick);
        RecyclerView list = screen.findViewById(R.id.amr_rcvMisRuc);
        // Tapping the row itself, not its check box or edit button, picks the RUC.
        Screens.tap(list.getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getStringExtra("EXTRA_KEY_IS_FACTURA_DATA").contains("Transportes Andinos SAC"));
        assertEquals("2", result.getStringExtra("EXTRA_KEY_IS_FACTURA_MODO"));
    }

    @Test
    public void withoutNetworkTheListIsNotAskedFor() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity checks report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // register() uses its own HttpURLConnection, so the RUC is seeded on the server even
        // though the app sees no network.
        register("20100047218", "Empresa Uno SA");
        ActMisRuc screen = Screens.start(ActMisRuc.class);
        // The screen toasts the no-connection string and never lists the seeded RUC.
        assertEquals(screen.getString(res.StringIds.NO_CONNECTION), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(screen).contains("Empresa Uno SA"));
    }

    /**
     * Fields keep their text between calls, so each call sets both before tapping add.
     */
    private String addAndReadMessage(ActMisRuc screen, String ruc, String razonSocial) {
        Screens.type(screen, R.id.amr_txvRuc, ruc);
        Screens.type(screen, R.id.amr_txvRazonSocial, razonSocial);
        return tapAndReadMessage(screen, R.id.aco_btnRucAñadir);
    }

    /** Taps, reads the message dialog that follows and closes it with its Aceptar. */
    private String tapAndReadMessage(ActMisRuc screen, int button) {
        // Keeping the earlier dialog lets the assertion prove a new one appeared, since
        // getLatestDialog would otherwise still return the previous one.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.tap(screen, button);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != before && d.isShowing());
        View root = d.getWindow().getDecorView();
        // The message body is read from its own text view, so the button's label is not included.
        String text = ((android.widget.TextView) root.findViewById(R.id.dlg_alertamensajenuevo)).getText().toString();
        // Closing with Aceptar keeps a stale dialog from sitting over the screen before the next
        // tap.
        Screens.tap(root.findViewById(R.id.btn_aceptarsms));
        return text;
    }

    private static String texts(Activity a) {
        return User.texts(a.getWindow().getDecorView());
    }

    /** What the server holds for the client: its RUCs and its default-receipt setting. */
    private static JsonObject held() {
        // The two keys, lstRucFactura and comprobante, are the names the tests read back.
        JsonObject held = new JsonObject();
        JsonArray rucs = new JsonArray();
        for (JsonElement e : StubServer.get().state.collection("rucs"))
            if (e.getAsJsonObject().get("idCliente").getAsInt() == 501) rucs.add(e);
        held.add("lstRucFactura", rucs);
        // The comprobante setting comes from RucApi rather than a raw collection, so it reflects
        // however the stub server derives it for client 501.
        held.add("comprobante", RucApi.comprobante(StubServer.get(), 501));
        return held;
    }

    /** A RUC the client registered before (from another session), through the server's own API. */
    private static void register(String ruc, String razonSocial) {
        try {
            // The JSON body below is built by concatenation without escaping, so ruc and
            // razonSocial must hold no quote or backslash.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wsrest/api/Empresa/RegistrarRuc").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"idCliente\":501,\"ruc\":\"" + ruc + "\",\"razonSocial\":\"" + razonSocial + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the calling test at the seeding step.
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // IOExceptions become an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
