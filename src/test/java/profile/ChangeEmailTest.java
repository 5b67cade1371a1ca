/*
 * Checks the e-mail change flow. The user must first type the account's own phone. The stub then
 * records the SMS code it sends, and the test reads it back and types it into the four-box dialog.
 * Only after that does the e-mail field appear, and saving updates both the stub's account and the
 * local database. setUp starts the stub and signs in client 501, whose phone the tests expect to
 * be 987654321.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlero.client.activity.v2.ActCambiarCorreo;
import com.fenlero.client.activity.v2.ActEditarPerfil;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;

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

/** Changing the e-mail (C4): the account's phone gets a code; once typed, the new e-mail is saved. */
@RunWith(AppTestRunner.class)
public class ChangeEmailTest {
    /**
     * Kept so the tests can read the codes sent and the account stored on the stub.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    /**
     * The latest recorded SMS code; the sms collection must not be empty.
     */
    private String lastCode() {
        JsonArray sent = server.state.collection("sms");
        return sent.get(sent.size() - 1).getAsJsonObject().get("codigo").getAsString();
    }

    /**
     * Puts one character of the code in each of the four boxes, so the code needs at least four
     * characters.
     */
    private static void typeCode(Dialog d, String code) {
        int[] boxes = {R.id.consms_edt_num_veri_one, R.id.consms_edt_num_veri_two, R.id.consms_edt_num_veri_three, R.id.consms_edt_num_veri_four};
        for (int i = 0; i < 4; i++) ((TextView) d.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void codeToTheAccountsPhoneUnlocksTheNewEmail() throws Exception {
        ActCambiarCorreo screen = Screens.start(ActCambiarCorreo.class);
        // The screen shows the account's phone before anything is typed.
        assertTrue(ProfileTest.text(screen, R.id.act_cc_txv_telefono).contains("987654321"));
        Screens.type(screen, R.id.rera_edt_celular, "987654321");
        Screens.tap(screen, R.id.act_cc_btn_continuar);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        assertTrue(((TextView) code.findViewById(R.id.cosms_txv_celular)).getText().toString().endsWith("987654321"));

        // The code the stub actually sent, so this verification succeeds.
        typeCode(code, lastCode());
        Screens.tap(code.findViewById(R.id.dialog_cv_btn_verificar));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_cc_lyt_correo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.act_cc_lyt_telefono).getVisibility());

        Screens.type(screen, R.id.act_cc_edt_correo, "lucia.quispe@correo.pe");
        Screens.tap(screen, R.id.act_cc_btn_editar);
        // Saving updates both the stub's account and the client kept by AppDao.
        assertEquals("lucia.quispe@correo.pe", server.state.accounts.get(501).get("email").getAsString());
        assertEquals("lucia.quispe@correo.pe", new AppDao(RuntimeEnvironment.getApplication()).getCliente().getEmail());
        Intent back = Screens.started(screen);
        assertEquals(ActEditarPerfil.class.getName(), back.getComponent().getClassName());
        // Returns to profile editing with the update flag set.
        assertTrue(back.getBooleanExtra("KEY_EXTRA_IS_UPDATE", false));
    }

    @Test
    public void phoneMustBeTheAccountsAndTheCodeTheOneSent() throws Exception {
        ActCambiarCorreo screen = Screens.start(ActCambiarCorreo.class);
        // Empty, too short, and a valid phone that is not the account's. Each case shows its
        // message in a dialog that is then dismissed.
        String[][] cases = {{"", "Por favor, ingresar el numero de celular."}, {"12", "El celular no tiene el formato correcto."},
                {"912345678", "Ingrese el teléfono de esta cuenta."}};
        for (String[] c : cases) {
            Screens.type(screen, R.id.rera_edt_celular, c[0]);
            Screens.tap(screen, R.id.act_cc_btn_continuar);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(c[1], ChangePasswordTest.message(d));
            Screens.tap(d.findViewById(R.id.btn_aceptarsms));
        }
        // None of the refused phones caused an SMS.
        assertEquals(0, server.state.collection("sms").size());

        Screens.type(screen, R.id.rera_edt_celular, "987654321");
        Screens.tap(screen, R.id.act_cc_btn_continuar);
        Dialog code = ShadowDialog.getLatestDialog();
        // Guaranteed to differ from the code sent: 2222 if that was 1111, otherwise 1111.
        String wrong = lastCode().equals("1111") ? "2222" : "1111";
        typeCode(code, wrong);
        Screens.tap(code.findViewById(R.id.dialog_cv_btn_verificar));
        assertEquals("El código ingresado no es correcto.", ChangePasswordTest.message(ShadowDialog.getLatestDialog()));
        // After a wrong code the e-mail section stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.act_cc_lyt_correo).getVisibility());
    }
}
