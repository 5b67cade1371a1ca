/*
 * Drives the password-change screen against a stub server, with account 501 signed in. The screen
 * opens with the account's e-mail as an extra, an address is typed and continue is tapped, and the
 * test reads what the server recorded. On success the test checks the mail stored in the server's
 * "correos" collection and the confirmation dialog. Dismissing that dialog must close the server
 * session and clear the locally stored client. On refusal each validation message is checked and
 * no mail may be stored. openSession and message are package helpers that the other profile tests
 * reuse.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActCambiarPassword;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** Changing the password (C5): a reset mail to the account's e-mail, then the session closes. */
@RunWith(AppTestRunner.class)
public class ChangePasswordTest {
    /**
     * A fresh server per test, from setUp; its state collections are what the assertions read.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before the sign-in of account 501, the account the refusal test reads
        // back at the end.
        server = StubServer.start();
        Session.signedIn(501);
    }

    /**
     * The extra carries the address the screen shows and compares typed input against, so typing
     * the same value passes that check.
     */
    private ActCambiarPassword open() {
        return Screens.start(ActCambiarPassword.class, new Intent().putExtra("EXTRA_KEY_PASAJERO_CORREO", "lucia@correo.pe"));
    }

    @Test
    public void resetMailGoesToTheAccountAndTheSessionCloses() {
        // The session is registered before any tap, so the test holds the same object the server
        // later marks closed.
        JsonObject session = openSession(server, 501);
        ActCambiarPassword screen = open();
        assertTrue(ProfileTest.text(screen, R.id.act_cp_txv_correo).contains("lucia@correo.pe"));
        Screens.type(screen, R.id.act_c_registro_edt_correo, "lucia@correo.pe");
        Screens.tap(screen, R.id.act_cp_btn_continuar);

        JsonArray mails = server.state.collection("correos");
        // The last element is the newest mail, so the check doesn't depend on anything stored
        // earlier.
        JsonObject mail = mails.get(mails.size() - 1).getAsJsonObject();
        assertEquals("lucia@correo.pe", mail.get("para").getAsString());
        assertEquals("Cambia tu contraseña", mail.get("asunto").getAsString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_cp_card_notificacion).getVisibility());
        // The latest dialog is the confirmation just raised; its accept button is what ends the
        // session.
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("Te enviamos un correo para cambiar tu contraseña.", message(sent));

        // Accepting ends the flow: the server session is closed, the local client is gone and the
        // activity is finishing.
        Screens.tap(sent.findViewById(R.id.btn_aceptarsms));
        assertEquals(false, session.get("abierta").getAsBoolean());
        assertNull(new AppDao(RuntimeEnvironment.getApplication()).getCliente());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailMustBeGivenValidAndTheAccountsOwn() {
        ActCambiarPassword screen = open();
        // Each row pairs the typed input with the expected message: empty, malformed, and a
        // well-formed address belonging to another account.
        String[][] cases = {{"", "Por favor, ingresar el correo"}, {"lucia@", "Correo no válido."},
                {"otra@correo.pe", "Ingrese la dirección de correo de esta cuenta."}};
        for (String[] c : cases) {
            Screens.type(screen, R.id.act_c_registro_edt_correo, c[0]);
            Screens.tap(screen, R.id.act_cp_btn_continuar);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(c[1], message(d));
            // Dismissing each refusal keeps the screen usable for the next case.
            Screens.tap(d.findViewById(R.id.btn_aceptarsms));
        }
        // No case reached the mail store, and the local client is still 501, so a refusal leaves
        // the session intact.
        assertEquals(0, server.state.collection("correos").size());
        assertTrue(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente() == 501);
    }

    /** The session the client's sign-in opened on the server. */
    static JsonObject openSession(StubServer server, int idCliente) {
        // Builds a record shaped like the server's session entry; callers keep the returned object
        // to watch "abierta" turn false.
        JsonObject session = new JsonObject();
        session.addProperty("idCliente", idCliente);
        session.addProperty("abierta", true);
        server.state.collection("sesiones").add(session);
        return session;
    }

    /**
     * Reads the text of the app's common alert layout; a dialog without that view fails with an
     * exception instead of returning text.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.dlg_alertamensajenuevo)).getText().toString();
    }
}
