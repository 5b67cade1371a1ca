/*
 * Covers the newer profile-editing screen, where names, phone and password are changed separately.
 * A new phone must pass a local format check and a server check that no other account holds it. It
 * is then confirmed on the SMS screen, whose result the test relays to the editor by hand with
 * receiveResult. Only after that does saving write names and phone to the server account. The
 * password needs the current one verified before its update button appears. typeCode fills the
 * four single-digit code boxes.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenlero.client.activity.v2.ActConfirmarSMSActualizar;
import com.fenlero.client.activity.v2.ActEditarPerfil;
import com.fenlero.client.activity.v2.ActEditarPerfilV2;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** Editing names and phone (C2): a new phone is checked free and confirmed by SMS before saving. */
@RunWith(AppTestRunner.class)
public class EditProfileTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void newNamesAndPhoneAreSavedAfterTheSmsCode() throws Exception {
        // Opened without extras; the fields start from the signed-in account's names.
        ActEditarPerfilV2 edit = Screens.start(ActEditarPerfilV2.class);
        assertEquals("Lucia", ProfileTest.text(edit, R.id.edt_nombresedit));
        assertEquals("Quispe Rojas", ProfileTest.text(edit, R.id.edt_apellidosedit));

        Screens.type(edit, R.id.edt_nombresedit, "Lucía María");
        Screens.type(edit, R.id.edt_apellidosedit, "Quispe Huamán");
        Screens.type(edit, R.id.edtrp_edt_celular_nuevo, "955111222");
        Screens.tap(edit, R.id.editar_perfil_btn_listo);
        // Saving with a new phone that hasn't been confirmed is refused with a toast.
        assertEquals("Debe verificar primero el numero antes de actualizarlo", ShadowToast.getTextOfLatestToast());

        Screens.tap(edit, R.id.edtrp_btn_verificar_celular);
        // Verifying starts the SMS screen with the new number as an extra, and follow builds that
        // activity from the intent.
        Intent confirm = Screens.started(edit);
        assertEquals("955111222", confirm.getStringExtra("EXTRA_KEY_CELULAR_VERIFICACION"));
        ActConfirmarSMSActualizar sms = (ActConfirmarSMSActualizar) Screens.follow(confirm);
        assertEquals("955111222", ProfileTest.text(sms, R.id.cosms_txv_celulara));
        JsonArray sent = server.state.collection("sms");
        // The code is read from the server's sms log, whose last entry is the one just sent to the
        // new number.
        String code = sent.get(sent.size() - 1).getAsJsonObject().get("codigo").getAsString();
        assertEquals("955111222", sent.get(sent.size() - 1).getAsJsonObject().get("telefono").getAsString());
        typeCode(sms, code);
        Screens.tap(sms, R.id.consms_btn_empezara);
        assertTrue(sms.isFinishing());
        // The editor learns of the confirmation only through this result, so without the relay the
        // phone would stay unconfirmed.
        shadowOf(edit).receiveResult(confirm, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());

        // With the phone confirmed, saving succeeds and names and phone all reach the server
        // account.
        Screens.tap(edit, R.id.editar_perfil_btn_listo);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Datos Actualizados correctamente.", ((TextView) done.findViewById(R.id.dlg_alertamensajenuevo)).getText().toString());
        JsonObject account = server.state.accounts.get(501);
        assertEquals("Lucía María", account.get("nombres").getAsString());
        assertEquals("Quispe Huamán", account.get("apellidos").getAsString());
        assertEquals("955111222", account.get("celular").getAsString());

        // Accepting returns to ActEditarPerfil with the update flag set.
        Screens.tap(done.findViewById(R.id.btn_aceptarsms));
        Intent back = Screens.started(edit);
        assertEquals(ActEditarPerfil.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("KEY_EXTRA_IS_UPDATE", false));
        ActEditarPerfil profile = (ActEditarPerfil) Screens.follow(back);
        // The profile shows the given names plus only the first surname.
        assertEquals("Lucía María Quispe", ProfileTest.text(profile, R.id.act_mi_cuenta_txv_nombreCompleto));
        assertEquals("955111222", ProfileTest.text(profile, R.id.act_mi_cuenta_txv_telefono));
    }

    @Test
    public void aClientWithoutASecondSurnameShowsOnlyTheFirst() {
        // A null second surname stands for an account with a single surname; signing in again
        // after the edit makes the changed record the one the screen loads.
        server.state.accounts.get(501).add("materno", com.google.gson.JsonNull.INSTANCE);
        Session.signedIn(501);
        // The exact match means the field carries no trailing space and no "null" text.
        assertEquals("Quispe", ProfileTest.text(Screens.start(ActEditarPerfilV2.class), R.id.edt_apellidosedit));
    }

    @Test
    public void namesPhoneFormatAndAnotherAccountsPhoneAreRefused() {
        ActEditarPerfilV2 edit = Screens.start(ActEditarPerfilV2.class);
        // An empty surname blocks the names update; the message is searched among all texts in the
        // dialog's view tree.
        Screens.type(edit, R.id.edt_apellidosedit, "");
        Screens.tap(edit, R.id.btn_actualizarnombres);
        assertTrue(testsupport.User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Completa todos los datos requeridos."));

        // A five-digit number fails the local check and is flagged as an error on the field, with
        // no dialog.
        Screens.type(edit, R.id.edtrp_edt_celular_nuevo, "98765");
        Screens.tap(edit, R.id.edtrp_btn_verificar_celular);
        assertEquals("Número de teléfono inválido", ((TextView) edit.findViewById(R.id.edtrp_edt_celular_nuevo)).getError().toString());

        Screens.type(edit, R.id.edtrp_edt_celular_nuevo, "912345678"); // another client's
        // The helper is armed before the tap so it catches the server's refusal dialog.
        java.util.concurrent.atomic.AtomicReference<String> said = testsupport.User.willTapOnNextDialog("Aceptar");
        Screens.tap(edit, R.id.edtrp_btn_verificar_celular);
        assertTrue(said.get().contains("El número 912345678 ya está registrado en una cuenta."));
        // Because of the refusal no SMS screen started, no SMS was stored and the account kept its
        // number.
        assertEquals(null, Screens.started(edit));
        assertEquals("987654321", server.state.accounts.get(501).get("celular").getAsString());
        assertEquals(0, server.state.collection("sms").size());
    }

    @Test
    public void aPhoneLeftUnconfirmedOrChangedAfterTheCodeIsNotSaved() throws Exception {
        ActEditarPerfilV2 edit = Screens.start(ActEditarPerfilV2.class);
        Screens.type(edit, R.id.edtrp_edt_celular_nuevo, "955111222");
        Screens.tap(edit, R.id.edtrp_btn_verificar_celular);
        Intent confirm = Screens.started(edit);
        Activity sms = Screens.follow(confirm);
        // Leaving the SMS screen with Back gives a result that doesn't confirm the phone, so
        // saving is still refused.
        sms.onBackPressed();
        shadowOf(edit).receiveResult(confirm, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        Screens.tap(edit, R.id.editar_perfil_btn_listo);
        assertEquals("Debe verificar primero el numero antes de actualizarlo", ShadowToast.getTextOfLatestToast());

        // A second verification sends a new code, and the last sms entry is that code.
        Screens.tap(edit, R.id.edtrp_btn_verificar_celular);
        confirm = Screens.started(edit);
        sms = Screens.follow(confirm);
        JsonArray sent = server.state.collection("sms");
        typeCode(sms, sent.get(sent.size() - 1).getAsJsonObject().get("codigo").getAsString());
        Screens.tap(sms, R.id.consms_btn_empezara);
        shadowOf(edit).receiveResult(confirm, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        // Changing the number after its code was accepted makes it unconfirmed again.
        Screens.type(edit, R.id.edtrp_edt_celular_nuevo, "955333444");
        // The toast log is cleared so the next check can't be met by the identical earlier toast.
        ShadowToast.reset();
        Screens.tap(edit, R.id.editar_perfil_btn_listo);
        assertEquals("Debe verificar primero el numero antes de actualizarlo", ShadowToast.getTextOfLatestToast());
        // The account still holds its original number after both refusals.
        assertEquals("987654321", server.state.accounts.get(501).get("celular").getAsString());
    }

    @Test
    public void passwordIsCheckedThenReplaced() {
        ActEditarPerfilV2 edit = Screens.start(ActEditarPerfilV2.class);
        // A wrong current password puts an error on the code layout and keeps the update button
        // hidden.
        Screens.type(edit, R.id.edtrp_edt_clave_nuevo, "otra");
        Screens.tap(edit, R.id.edtrp_btn_verificar_clave);
        assertTrue(((com.google.android.material.textfield.TextInputLayout) edit.findViewById(R.id.aep_code_msg)).getError().length() > 0);
        assertEquals(android.view.View.GONE, edit.findViewById(R.id.edtrp_btn_actualizar_clave).getVisibility());

        // The account's current password reveals the update button, and the same field is then
        // reused for the new password.
        Screens.type(edit, R.id.edtrp_edt_clave_nuevo, "Clave#2024");
        Screens.tap(edit, R.id.edtrp_btn_verificar_clave);
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.edtrp_btn_actualizar_clave).getVisibility());
        Screens.type(edit, R.id.edtrp_edt_clave_nuevo, "Nueva#2025");
        Screens.tap(edit, R.id.edtrp_btn_actualizar_clave);
        assertEquals("Nueva#2025", server.state.accounts.get(501).get("clave").getAsString());
        // After the update the verify button shows again, so the two-step cycle restarts.
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.edtrp_btn_verificar_clave).getVisibility());
    }

    /**
     * Puts one character per box from the first four characters of code; a shorter code throws
     * StringIndexOutOfBoundsException and any extra characters are ignored.
     */
    static void typeCode(Activity a, String code) {
        int[] boxes = {R.id.consms_edt_num_veri_onea, R.id.consms_edt_num_veri_twoa, R.id.consms_edt_num_veri_threea, R.id.consms_edt_num_veri_foura};
        for (int i = 0; i < 4; i++) Screens.type(a, boxes[i], code.substring(i, i + 1));
    }
}
