/*
 * Tests the older profile screen and the account screen against the stub server. The main flow
 * edits name, DNI and phone in one update, then changes the password in two steps on one field:
 * the current password to verify, then the new one. It then logs out, which closes the server
 * session registered through ChangePasswordTest.openSession and removes the stored client. Other
 * tests cover log-out through the account screen's confirmation, a PIN change for account 502, and
 * a wrong current password leaving the stored one untouched.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenlero.client.activity.ActEditarPerfil;
import com.fenlero.client.activity.v2.ActMiCuenta;
import com.fenlero.client.taxidirectocliente.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The older profile screen (C6): name, DNI and phone, the password in two steps, log-out. */
@RunWith(AppTestRunner.class)
public class OldProfileTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void dataAndPasswordAreChangedThenTheSessionCloses() {
        // Registered before the screen opens, so the log-out at the end can be seen on this
        // object.
        JsonObject session = ChangePasswordTest.openSession(server, 501);
        ActEditarPerfil screen = Screens.start(ActEditarPerfil.class);
        // The name field shows the full name as one string, unlike the newer screen's separate
        // fields.
        assertEquals("Lucia Quispe Rojas", ProfileTest.text(screen, R.id.edtrp_edt_nombre));

        Screens.type(screen, R.id.edtrp_edt_nombre, "Lucia Quispe Torres");
        Screens.type(screen, R.id.edtrp_edt_dni, "45678913");
        Screens.type(screen, R.id.edtrp_edt_telefono, "955111222");
        // The helper is armed before the tap, so it catches the success dialog.
        AtomicReference<String> saved = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.edtrp_btn_actualizar);
        assertTrue(saved.get().contains("Tus datos se actualizaron correctamente."));
        JsonObject account = server.state.accounts.get(501);
        // The full name and DNI are stored as typed; the phone only has to end with the typed
        // digits, so the stored value may carry a prefix.
        assertEquals("Lucia Quispe Torres", account.get("nombreCompleto").getAsString());
        assertEquals("45678913", account.get("dni").getAsString());
        assertTrue(account.get("celular").getAsString().endsWith("955111222"));

        // The current password first; then the new one.
        Screens.type(screen, R.id.edtrp_edt_clave_nuevo, "Clave#2024");
        // Verifying the current password reveals the update button.
        Screens.tap(screen, R.id.edtrp_btn_verificar_clave);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edtrp_btn_actualizar_clave).getVisibility());
        Screens.type(screen, R.id.edtrp_edt_clave_nuevo, "Nueva#2025");
        Screens.tap(screen, R.id.edtrp_btn_actualizar_clave);
        // account is the same server object read above, so it shows the new password without a
        // fresh lookup.
        assertEquals("Nueva#2025", account.get("clave").getAsString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edtrp_btn_verificar_clave).getVisibility());

        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        // Only the presence of a log-out dialog is checked, not its text; accepting it closes the
        // session, clears the client and finishes the screen.
        Screens.tap(screen, R.id.edtrp_btn_cerrar);
        assertTrue(said.get() != null);
        assertEquals(false, session.get("abierta").getAsBoolean());
        assertNull(new AppDao(RuntimeEnvironment.getApplication()).getCliente());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountScreenShowsTheClientAndLogsOut() {
        JsonObject session = ChangePasswordTest.openSession(server, 501);
        ActMiCuenta screen = Screens.start(ActMiCuenta.class);
        assertEquals("987654321", ProfileTest.text(screen, R.id.act_mi_cuenta_txv_telefono));
        assertEquals("lucia@correo.pe", ProfileTest.text(screen, R.id.act_mi_cuenta_txv_correo));
        // Log-out takes two taps: the link opens a confirmation and its OK button performs it.
        Screens.tap(screen, R.id.act_mi_cuenta_txv_cerrar_sesion);
        Screens.tap(screen, R.id.cerrar_sesion_btn_ok);
        assertEquals(false, session.get("abierta").getAsBoolean());
        assertNull(new AppDao(RuntimeEnvironment.getApplication()).getCliente());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCompanyEmployeeChangesThePin() {
        // Signing in again as 502 replaces the 501 sign-in from setUp.
        Session.signedIn(502);
        ActEditarPerfil screen = Screens.start(ActEditarPerfil.class);
        Screens.type(screen, R.id.edtrp_edt_pin_nuevo, "4321");
        Screens.type(screen, R.id.edtrp_edt_pin_nuevo_repeat, "4321");
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.edtrp_btn_actualizar_pin);
        assertTrue(said.get() != null);
        assertEquals("4321", server.state.accounts.get(502).get("pinSeguridad").getAsString());
        // A successful update clears the PIN field.
        assertEquals("", ProfileTest.text(screen, R.id.edtrp_edt_pin_nuevo));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        ActEditarPerfil screen = Screens.start(ActEditarPerfil.class);
        Screens.type(screen, R.id.edtrp_edt_clave_nuevo, "otra");
        Screens.tap(screen, R.id.edtrp_btn_verificar_clave);
        // A wrong password leaves an error on the layout, the update button hidden and the
        // server's password unchanged.
        TextInputLayout layout = screen.findViewById(R.id.aep_code_msg);
        assertTrue(layout.getError() != null && layout.getError().length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.edtrp_btn_actualizar_clave).getVisibility());
        assertEquals("Clave#2024", server.state.accounts.get(501).get("clave").getAsString());
    }
}
