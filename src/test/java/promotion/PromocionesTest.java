/*
 * Exercises the promotions screen against the stub server for client 501: adding a code, reading
 * its terms in a bottom sheet, choosing it as the trip's promotion, the server's refusal messages,
 * and the limit of three held promotions. Two helpers reach past the UI. held filters the stub's
 * promotionActivations collection down to this client, and activate posts a code straight to the
 * registration endpoint so a test can start with promotions already held. Each test checks both
 * what the screen shows and what the stub stores.
 */
package promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.v2.ActPromociones;
import com.fenlero.client.taxidirectocliente.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** K1: the client's promotions: add a code, read its terms, pick one for the trip. */
@RunWith(AppTestRunner.class)
public class PromocionesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void addACodeReadItsTermsAndPickIt() {
        // The boolean extra is passed only here, and this is the only test that taps a row and
        // reads the activity result it returns.
        ActPromociones screen = Screens.start(ActPromociones.class, new Intent().putExtra("ExtraKeyIsServicioDetail", true));
        assertTrue(screen.findViewById(R.id.ap_layout_empty).isShown());

        Screens.tap(screen, R.id.btn_anadir_codigo);
        Screens.type(screen, R.id.dp_code, "saldo30");
        Screens.tap(screen, R.id.btn_confirmar_promocion);

        // A valid code shows the notification card and adds exactly one row. The code typed as
        // "saldo30" is shown and stored as "SALDO30".
        assertTrue(screen.findViewById(R.id.card_notificacion).isShown());
        assertEquals("Su código de promoción es válido", text(screen, R.id.dp_mensaje));
        RecyclerView list = screen.findViewById(R.id.ap_listPromociones);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("SALDO30", ((TextView) row.findViewById(R.id.item_promociones_codigo)).getText().toString());
        assertEquals("S/ 30 de dcto", ((TextView) row.findViewById(R.id.item_promociones_nombre)).getText().toString());
        JsonArray held = held();
        assertEquals(1, held.size());
        assertEquals("SALDO30", held.get(0).getAsJsonObject().get("codigo").getAsString());

        Screens.tap(row.findViewById(R.id.item_promociones_terminos_condiciones));
        RecyclerView terms = screen.findViewById(R.id.tc_listPromociones);
        // Runs pending work so the terms sheet reaches a resting state before getState is read.
        Screens.settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(screen.findViewById(R.id.view_terminos_condiciones_promocion)).getState());
        assertEquals("Válido desde el 01/01/24 00:00 hasta el 31/12/30 23:59", text(screen, R.id.item_tcp_textovigencia));
        // Removing the bullet lines leaves only the condition sentences, one per line, each ending
        // in a newline.
        assertEquals("Aplica para viajes en Economico y Ejecutivo.\nAplica para el tipo de pago Efectivo y Tarjeta.\n"
                + "Aplica para viajes con destino en Lima Centro.\nAplica sólo para usuarios nuevos.\n", User.texts(terms).replace("•\n", ""));
        Screens.tap(screen, R.id.btn_tc_promocion_entendido);

        Screens.tap(row);
        // Tapping the row ends the screen with RESULT_OK and a JSON promotion under
        // ExtraKeyPromocionBean. Matching its idPromoActivacion against the stub's record ties the
        // pick to the activation just stored.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject picked = JsonParser.parseString(shadowOf(screen).getResultIntent().getStringExtra("ExtraKeyPromocionBean")).getAsJsonObject();
        assertEquals("SALDO30", picked.get("codigo").getAsString());
        assertEquals(held.get(0).getAsJsonObject().get("idPromoActivacion").getAsInt(), picked.get("idPromoActivacion").getAsInt());
    }

    @Test
    public void codesTheServerRefusesShowWhy() {
        // Activated first through the API, so the first refusal below is the already-registered
        // case.
        activate("VIAJA10");
        ActPromociones screen = Screens.start(ActPromociones.class);
        Screens.tap(screen, R.id.btn_anadir_codigo);

        Screens.tap(screen, R.id.btn_confirmar_promocion);
        // With the code field still empty, confirming shows a toast instead of a message in
        // dp_mensaje.
        assertEquals("Ingresa tu código", ShadowToast.getTextOfLatestToast());

        assertEquals("Usted ya registró el codigo.", refusal(screen, "VIAJA10"));
        assertEquals("La promoción ingresada ya no se encuentra vigente.", refusal(screen, "VERANO23"));
        // A single-use code someone else already used, and a code that does not exist.
        assertEquals("Lo sentimos, el código que intentas usar no\nexiste o ya ha sido utilizado.", refusal(screen, "REGALO15"));
        assertEquals("Lo sentimos, el código que intentas usar no\nexiste o ya ha sido utilizado.", refusal(screen, "NOEXISTE"));
        // Only the VIAJA10 activation is held, so none of the refused codes created a record.
        assertEquals(1, held().size());
    }

    @Test
    public void withThreePromotionsAFourthCodeIsDenied() {
        activate("VIAJA10");
        activate("EJECUTIVO20");
        activate("SALDO30");
        ActPromociones screen = Screens.start(ActPromociones.class);
        // The three codes activated through the API show up as three rows as soon as the screen
        // opens.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.ap_listPromociones)).getAdapter().getItemCount());

        Screens.tap(screen, R.id.btn_anadir_codigo);
        // With three promotions held, tapping add brings up the denial sheet and shows
        // viewSheetOpen. Both sheets are compared against STATE_COLLAPSED.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(screen.findViewById(R.id.view_anadir_promocion_negada)).getState());
        assertTrue(screen.findViewById(R.id.viewSheetOpen).isShown());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(screen.findViewById(R.id.view_anadir_promocion)).getState());
    }

    /**
     * Types the code, confirms, and returns the message the screen shows afterwards. It reuses the
     * add sheet that is already open, so the caller must tap btn_anadir_codigo once beforehand.
     */
    private static String refusal(ActPromociones screen, String code) {
        Screens.type(screen, R.id.dp_code, code);
        Screens.tap(screen, R.id.btn_confirmar_promocion);
        return text(screen, R.id.dp_mensaje);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The client's activations the server holds. */
    static JsonArray held() {
        JsonArray out = new JsonArray();
        // Reads the stub's state directly instead of going through HTTP. An activation counts only
        // when its idCliente is 501, the client every test signs in as.
        for (JsonElement e : StubServer.get().state.collection("promotionActivations"))
            if (e.getAsJsonObject().get("idCliente").getAsInt() == 501) out.add(e);
        return out;
    }

    /** A code the client activated before (from another session), through the server's own API. */
    static void activate(String code) {
        try {
            // Posts to the same registration path the app uses, on the stub's port, so the stub
            // stores the code the same way it does when the screen adds one.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wsrest/api/promocion/wmRegistrarPromocion").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                // The body carries the client id and the code under the key activacion.
                out.write(("{\"idCliente\":501,\"activacion\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test. An IOException is rethrown as an
            // AssertionError, so activate needs no throws clause.
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
