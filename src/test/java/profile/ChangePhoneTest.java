/*
 * Exercises the phone-number change screen, which mails a link instead of editing the number
 * directly. Each test starts a stub server, signs in account 501 and opens the screen with the
 * account's e-mail and current number as extras. The tests check that an address matching the
 * account's except for case is accepted, and that the mail goes to the stored form. Malformed,
 * foreign or server-unknown addresses must be refused with no mail sent. The back button returns
 * the unchanged number to the profile screen, and the support sheet hands a tel: URI to the
 * dialer.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenlero.client.activity.v2.ActEditarNumero;
import com.fenlero.client.activity.v2.ActEditarPerfil;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Changing the phone number (C3): a link by e-mail to the account's address. */
@RunWith(AppTestRunner.class)
public class ChangePhoneTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    private ActEditarNumero open() {
        // The number extra is what back navigation returns, since nothing here changes it.
        return Screens.start(ActEditarNumero.class, new Intent()
                .putExtra("EXTRA_KEY_PASAJERO_CORREO", "lucia@correo.pe").putExtra("EXTRA_KEY_PASAJERO_NUMERO", "987654321"));
    }

    @Test
    public void linkIsMailedToTheAccountsEmail() {
        ActEditarNumero screen = open();
        assertTrue(ProfileTest.text(screen, R.id.txv_ingresemail).contains("lucia@correo.pe"));
        // The input differs from the account's address only in case and is still accepted; the
        // assertion below shows the recipient is the stored lowercase form.
        Screens.type(screen, R.id.edt_correoeditartelefono, "Lucia@Correo.pe");
        Screens.tap(screen, R.id.btn_actualizartelefono);

        JsonArray mails = server.state.collection("correos");
        // The newest mail is the last element of the collection.
        JsonObject mail = mails.get(mails.size() - 1).getAsJsonObject();
        assertEquals("lucia@correo.pe", mail.get("para").getAsString());
        assertEquals("Cambia tu número de celular", mail.get("asunto").getAsString());
        // The notification card appears only once a mail has gone out; the refusal test expects it
        // to stay hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_notificacioneditarnumero).getVisibility());

        // Back starts ActEditarPerfil carrying the original number under the return key.
        Screens.tap(screen, R.id.btnbackeditnumero);
        Intent back = Screens.started(screen);
        assertEquals(ActEditarPerfil.class.getName(), back.getComponent().getClassName());
        assertEquals("987654321", back.getStringExtra("EXTRA_KEY_PASAJERO_NUMERO_RETURN"));
    }

    @Test
    public void emailMustBeTheAccountsAndKnownToTheServer() {
        ActEditarNumero screen = open();
        // These are local checks: a malformed address, then a valid address that isn't the
        // account's.
        String[][] cases = {{"lucia@", "Debe ingresar un correo valido."}, {"otra@correo.pe", "Ingrese la dirección de correo de esta cuenta."}};
        for (String[] c : cases) {
            Screens.type(screen, R.id.edt_correoeditartelefono, c[0]);
            Screens.tap(screen, R.id.btn_actualizartelefono);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(c[1], ChangePasswordTest.message(d));
            Screens.tap(d.findViewById(R.id.btn_aceptarsms));
        }
        // The e-mail was changed from another phone: the server knows it no more.
        server.state.accounts.get(501).addProperty("email", "lucia.nueva@correo.pe");
        // The typed address now matches the screen's extra but not the server's record, so only
        // the server can refuse it.
        Screens.type(screen, R.id.edt_correoeditartelefono, "lucia@correo.pe");
        // The helper must be armed before the tap that raises the dialog; it captures the dialog's
        // text and taps Aceptar.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.btn_actualizartelefono);
        assertTrue(said.get().contains("Ese correo no está registrado."));
        // Across all three refusals nothing was mailed and the notification card stayed hidden.
        assertEquals(0, server.state.collection("correos").size());
        assertEquals(View.GONE, screen.findViewById(R.id.card_notificacioneditarnumero).getVisibility());
    }

    @Test
    public void supportSheetHandsTheNumberToTheDialer() {
        ActEditarNumero screen = open();
        // The support button opens a sheet; its phone button starts ACTION_DIAL, which opens the
        // dialer with the number but places no call.
        Screens.tap(screen, R.id.btn_editarnumerosoporte);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.tap(sheet.findViewById(R.id.btntelefonoayuda));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:"));
    }
}
