/*
 * Drives the sign-out and account-deletion screens against the stub server and checks both sides:
 * the server's accounts and sessions through Device, and the client the phone keeps through
 * AppDao. Each test first signs Lucia in through the login screen, then works a screen and reads
 * which activity the app asked to start next from Robolectric's queue of started intents.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.v2.ActEditarPerfil;
import com.fenlero.client.activity.v2.ActEliminarMiCuenta;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.User;

import static org.robolectric.Shadows.shadowOf;

/** Leaving: logging out and deleting the account. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test talks to a started stub server whose state Device
        // reads.
        StubServer.start();
    }

    /** Lucia signs in with her e-mail, as on her phone, which opens a session on the server. */
    private static void luciaSignsIn() {
        // Sets CLIENTE_ANDROID_NEW_LOGIN_WITH_NUMBER_V28 to "0" and stores master data, so the
        // login screen starts with that parameter in place.
        Device.signedOut("CLIENTE_ANDROID_NEW_LOGIN_WITH_NUMBER_V28", "0");
        ActLogin login = Screens.start(ActLogin.class, new Intent().putExtra("tipoUsuario", 1));
        Screens.type(login, R.id.edt_login_email, "lucia@correo.pe");
        Screens.type(login, R.id.edt_login_contra, "Clave#2024");
        Screens.tap(login, R.id.btn_login_ingresar);
        assertTrue(Device.sessionOpen(501));
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest intent the app started and the test has not yet read, or
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void logoutClosesTheSessionWipesThePhoneAndRestartsTheApp() throws Exception {
        luciaSignsIn();
        ActEditarPerfil profile = Screens.start(ActEditarPerfil.class);
        while (nextStarted() != null) ;
        // The loop above drains the intents left by signing in and opening the profile, so
        // nextStarted() after logout gives the restart.
        Screens.tap(profile, R.id.act_mi_cuenta_txv_cerrar_sesion);
        Screens.tap(profile, R.id.cerrar_sesion_btn_ok);

        assertFalse(Device.sessionOpen(501));
        assertNull(new AppDao(profile).getCliente());
        assertTrue(profile.isFinishing());
        Intent restart = nextStarted();
        assertEquals(ActCloudSync.class.getName(), restart.getComponent().getClassName());
        // Logging out keeps the account on the server; only the session and the phone's copy of
        // the client go.
        assertNotNull(Device.account("lucia@correo.pe"));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndThePhone() throws Exception {
        luciaSignsIn();
        ActEliminarMiCuenta delete = Screens.start(ActEliminarMiCuenta.class);
        assertTrue(((android.widget.TextView) delete.findViewById(R.id.aemc_txv_title)).getText().toString().contains("Lucia"));
        Screens.tap(delete, R.id.aemc_btn_eliminar);

        assertNull(Device.account("lucia@correo.pe"));
        assertFalse(Device.sessionOpen(501));
        assertNull(new AppDao(delete).getCliente());
        assertEquals(View.GONE, delete.findViewById(R.id.aemc_lyt_eliminar_mi_cuenta).getVisibility());
        while (nextStarted() != null) ;
        Screens.tap(delete, R.id.view_emc_btn_entendido);
        assertEquals(ActCloudSync.class.getName(), nextStarted().getComponent().getClassName());

        // The account is gone: its e-mail signs in no more.
        Device.signedOut("CLIENTE_ANDROID_NEW_LOGIN_WITH_NUMBER_V28", "0");
        ActLogin login = Screens.start(ActLogin.class, new Intent().putExtra("tipoUsuario", 1));
        Screens.type(login, R.id.edt_login_email, "lucia@correo.pe");
        Screens.type(login, R.id.edt_login_contra, "Clave#2024");
        // Armed before the tap because the error dialog opens during it; said holds the dialog's
        // text once its button is tapped.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(login, R.id.btn_login_ingresar);
        assertTrue(said.get(), said.get().contains("Correo o contraseña incorrectos"));
    }
}
