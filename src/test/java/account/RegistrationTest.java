/*
 * Walks each sign-up path against the stub server: the quick path (phone, SMS code, form,
 * policies, terms), the legacy form, the company form opened by an activation code, the phone
 * check, terms acceptance and an SMS read on arrival. Screens types and taps, and Screens.started
 * gives the intent the last step asked for, or null when the screen stayed. Device reads back what
 * the server stored or sent, and AppDao shows the client the phone kept.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.fenlero.client.activity.ActCamposDinamicos;
import com.fenlero.client.activity.ActRegistroCorporativo;
import com.fenlero.client.activity.ActRegistroParticular;
import com.fenlero.client.activity.ActTerminosCondiciones;
import com.fenlero.client.activity.ActVerificarTelefono;
import com.fenlero.client.activity.v2.ActCompletarRegistro;
import com.fenlero.client.activity.v2.ActCompletarRegistroPoliticas;
import com.fenlero.client.activity.v2.ActConfirmarSMS;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActRegistroRapido;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.model.PrefsUtils;
import pe.com.renlerel.bean.BeanClienteUsuario;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Signing up: phone, the SMS code, then name, e-mail, password, policy and terms. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        // Before every test, so each finds the stub server started; most then call
        // Device.signedOut() to store master data with no client.
        StubServer.start();
    }

    /** Types the phone on the quick sign-up and continues; gives the code screen asked for. */
    private static Intent phone(ActRegistroRapido quick, String phone) {
        Screens.type(quick, R.id.rera_edt_celular, phone);
        Screens.tap(quick, R.id.rera_btn_continuar);
        // Null when the number is refused and no screen starts, as the refusal test checks for a
        // short and a taken number.
        return Screens.started(quick);
    }

    private static void typeCode(Activity confirm, String code) {
        int[] digits = {R.id.consms_edt_num_veri_one, R.id.consms_edt_num_veri_two, R.id.consms_edt_num_veri_three, R.id.consms_edt_num_veri_four};
        // One character per box: code "4821" types 4, 8, 2 and 1 into the four boxes, so the code
        // needs at least four characters.
        for (int i = 0; i < 4; i++) Screens.type(confirm, digits[i], code.substring(i, i + 1));
        Screens.tap(confirm, R.id.consms_btn_empezar);
    }

    /** Fills the form and goes on; gives the policy screen asked for (null when the form stopped). */
    private static Intent form(ActCompletarRegistro form, String name, String email, String password) {
        Screens.type(form, R.id.act_c_registro_edt_nombre, name);
        Screens.type(form, R.id.act_c_registro_edt_correo, email);
        Screens.type(form, R.id.act_c_registro_edt_contraseña_primero, password);
        Screens.tap(form, R.id.btnsiguiente_crearcuenta);
        // Null when a check on the form stops it; the form test relies on that for each rejected
        // field.
        return Screens.started(form);
    }

    @Test
    public void signsUpWithPhoneCodeAndFormAndTheNewAccountSignsInAfterwards() throws Exception {
        // With no parameters only the master data is stored and no client is signed in.
        Device.signedOut();
        ActRegistroRapido quick = Screens.start(ActRegistroRapido.class);
        Intent toCode = phone(quick, "934567890");
        assertEquals(ActConfirmarSMS.class.getName(), toCode.getComponent().getClassName());

        Activity confirm = Screens.follow(toCode);
        // Reaching the code screen has cost exactly one SMS, whose code Device.lastCode reads back
        // from the server.
        assertEquals(1, Device.smsCount());
        typeCode(confirm, Device.lastCode("934567890"));
        Intent toForm = Screens.started(confirm);
        assertEquals(ActCompletarRegistro.class.getName(), toForm.getComponent().getClassName());

        ActCompletarRegistro form = (ActCompletarRegistro) Screens.follow(toForm);
        Intent toPolicy = form(form, "Ana Torres Vega", "ana.torres@correo.pe", "clave#2025");
        assertEquals(ActCompletarRegistroPoliticas.class.getName(), toPolicy.getComponent().getClassName());
        Activity policy = Screens.follow(toPolicy);
        // The policy button stays disabled until the terms box is ticked.
        assertTrue(!policy.findViewById(R.id.btn_siguientepoliticas).isEnabled());
        Screens.tap(policy, R.id.cbx_aceptarterminos);
        Screens.tap(policy, R.id.btn_siguientepoliticas);
        ShadowActivity result = shadowOf(policy);
        // Robolectric does not hand the policy screen's result back by itself, so it is passed to
        // the form by hand before the terms layout is checked.
        shadowOf(form).receiveResult(toPolicy, result.getResultCode(), result.getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_lyt_terminos_condiciones).getVisibility());

        Screens.tap(form, R.id.view_btn_aceptar_terminos);
        assertTrue(Device.dialogText(), Device.dialogText().contains("Ana Torres Vega"));
        Device.tapOnDialog(form.getString(R.string.msg_continuar));
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(form).getComponent().getClassName());

        JsonObject account = Device.account("ana.torres@correo.pe");
        // The number typed without prefix is stored with +51, and only "Ana" of the three words
        // typed is kept as nombres.
        assertEquals("+51934567890", account.get("celular").getAsString());
        assertEquals("Ana", account.get("nombres").getAsString());
        BeanClienteUsuario stored = new AppDao(form).getCliente();
        // The phone keeps the same idCliente the server gave the account.
        assertEquals(account.get("idCliente").getAsInt(), stored.getIdCliente());
        assertEquals("ana.torres@correo.pe", stored.getEmail());

        // Signed out later, the new account signs in with the e-mail and password it chose.
        new AppDao(form).borrarClientes();
        // With the client row wiped just above and master data stored again, the login screen
        // starts as on a signed-out phone.
        Device.signedOut("CLIENTE_ANDROID_NEW_LOGIN_WITH_NUMBER_V28", "0");
        ActLogin login = Screens.start(ActLogin.class, new Intent().putExtra("tipoUsuario", 1));
        Screens.type(login, R.id.edt_login_email, "ana.torres@correo.pe");
        Screens.type(login, R.id.edt_login_contra, "clave#2025");
        Screens.tap(login, R.id.btn_login_ingresar);
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(login).getComponent().getClassName());
        assertEquals(account.get("idCliente").getAsInt(), new AppDao(login).getCliente().getIdCliente());
    }

    @Test
    public void quickSignUpRefusesAnInvalidOrTakenNumberAndAWrongCode() throws Exception {
        Device.signedOut();
        ActRegistroRapido quick = Screens.start(ActRegistroRapido.class);
        // Four digits are too few: the screen stays, and no dialog is armed for it.
        assertNull(phone(quick, "9345"));
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        // 987654321 already belongs to an account on the stub server, so a dialog says so and its
        // Aceptar is tapped.
        assertNull(phone(quick, "987654321"));
        assertTrue(said.get(), said.get().contains("Ya existe una cuenta con este número"));
        // Neither refused number cost an SMS.
        assertEquals(0, Device.smsCount());

        Activity confirm = Screens.follow(phone(quick, "934567890"));
        String code = Device.lastCode("934567890");
        // Types whichever of 1111 and 2222 differs from the real code, so the code is always
        // wrong.
        typeCode(confirm, code.equals("1111") ? "2222" : "1111");
        assertNull(Screens.started(confirm));
        // A wrong code keeps the screen and shows the info message.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.txv_mensajeinfosms).getVisibility());
    }

    @Test
    public void theCodeCanBeAskedAgainAsOftenAsTheOperatorAllows() throws Exception {
        Device.signedOut();
        ActRegistroRapido quick = Screens.start(ActRegistroRapido.class);
        Activity confirm = Screens.follow(phone(quick, "934567890"));
        TextView resend = confirm.findViewById(R.id.consms_txv_reenviar_sms);
        // The resend link is hidden until the wait runs out.
        assertEquals(View.GONE, resend.getVisibility());
        for (int i = 0; i < 2; i++) {
            // 31 seconds of main-looper time pass so the link shows its resend text; each tap then
            // sends one more SMS.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
            assertEquals(confirm.getString(R.string.mp_verificar_reenviar_sms_text), resend.getText().toString());
            Screens.tap(resend);
        }
        // The first SMS plus two resends.
        assertEquals(3, Device.smsCount());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // After two resends the link offers to skip instead: tapping it sends nothing, finishes
        // the screen and returns RESULT_CANCELED.
        assertEquals(confirm.getString(R.string.mp_verificar_reenviar_sms_omitir), resend.getText().toString());
        Screens.tap(resend);
        assertEquals(3, Device.smsCount());
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }

    @Test
    public void theFormChecksNamePasswordRuleAndATakenEmail() throws Exception {
        Device.signedOut();
        // Starts the form as the code screen would, with the checked phone and its country passed
        // as extras.
        ActCompletarRegistro form = Screens.start(ActCompletarRegistro.class, new Intent()
                .putExtra("EXTRA_KEY_CELULAR_VERIFICACION", "+51934567890").putExtra("EXTRA_KEY_ISOCOUNTRY_VERIFICACION", "PE"));
        // A single word is refused: the error asks for at least one surname.
        assertNull(form(form, "Ana", "ana.torres@correo.pe", "clave#2025"));
        assertEquals("Ups! Debe ingresar al menos un apellido", ((TextView) form.findViewById(R.id.txv_errornombre)).getText().toString());

        // Differs from the accepted clave#2025 only by the missing '#', and the password rule
        // refuses it.
        assertNull(form(form, "Ana Torres", "ana.torres@correo.pe", "clave2025"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("La contraseña no cumple con los parámetros solicitados."));
        Device.tapOnDialog("Aceptar");
        // Has the '#' but only six characters, so the length check fires instead.
        assertNull(form(form, "Ana Torres", "ana.torres@correo.pe", "c#2025"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("La contraseña no debe ser menor a 8 caracteres."));
        Device.tapOnDialog("Aceptar");

        assertNull(form(form, "Ana Torres", "lucia@correo.pe", "clave#2025"));
        assertEquals("Este correo ya tiene una cuenta. Usa otro o inicia sesión.",
                ((TextView) form.findViewById(R.id.txv_errormail)).getText().toString());
        assertNull(Device.account("ana.torres@correo.pe"));

        // Going back asks first; choosing msg_volver returns to the quick sign-up.
        form.onBackPressed();
        Screens.settle();
        Device.tapOnDialog(form.getString(R.string.msg_volver));
        assertEquals(ActRegistroRapido.class.getName(), Screens.started(form).getComponent().getClassName());
        form = Screens.start(ActCompletarRegistro.class);
        // Started without extras, the form can still be skipped straight to
        // ActServiceBeforeCreate.
        Screens.tap(form, R.id.act_c_registro_btn_saltar);
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(form).getComponent().getClassName());
    }

    @Test
    public void theLegacyFormSignsUpAndOpensTheHomeScreen() throws Exception {
        Device.signedOut();
        ActRegistroParticular form = Screens.start(ActRegistroParticular.class);
        Screens.type(form, R.id.regp_edt_nombre, "Marco Diaz");
        Screens.type(form, R.id.regp_edt_email, "marco.diaz@correo.pe");
        Screens.type(form, R.id.regp_edt_telefono, "945678901");
        Screens.type(form, R.id.regp_edt_contra, "Marco#2026");
        Screens.type(form, R.id.regp_edt_rcontra, "Marco#2026");
        // The register button stays disabled until the terms box is ticked.
        assertTrue(!form.findViewById(R.id.regp_btn_reg).isEnabled());
        Screens.tap(form, R.id.regp_chk_terminos);
        Screens.tap(form, R.id.regp_btn_reg);
        assertTrue(Device.dialogText(), Device.dialogText().contains("Marco Diaz"));
        Device.tapOnDialog(form.getString(R.string.msg_continuar));
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(form).getComponent().getClassName());
        JsonObject account = Device.account("marco.diaz@correo.pe");
        // As on the quick path, the nine-digit number is stored with +51.
        assertEquals("+51945678901", account.get("celular").getAsString());
        assertEquals(account.get("idCliente").getAsInt(), new AppDao(form).getCliente().getIdCliente());
    }

    @Test
    public void theLegacyFormChecksItsFieldsAndTakesAFacebookPrefill() throws Exception {
        Device.signedOut();
        ActRegistroParticular form = Screens.start(ActRegistroParticular.class, new Intent()
                .putExtra("email", "lucia@correo.pe").putExtra("first_name", "Lucia").putExtra("last_name", "Quispe"));
        // first_name and last_name are joined with a space, and the e-mail from the extras cannot
        // be edited.
        assertEquals("Lucia Quispe", ((TextView) form.findViewById(R.id.regp_edt_nombre)).getText().toString());
        assertTrue(!form.findViewById(R.id.regp_edt_email).isEnabled());
        Screens.tap(form, R.id.regp_chk_terminos);
        Screens.tap(form, R.id.regp_btn_reg);
        // Phone and passwords are still empty, so a toast asks for the required data.
        assertEquals(form.getString(R.string.mg_datos_requeridos), ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.regp_edt_telefono, "945678901");
        Screens.type(form, R.id.regp_edt_contra, "Lucia#2026");
        Screens.type(form, R.id.regp_edt_rcontra, "Lucia#2027");
        Screens.tap(form, R.id.regp_btn_reg);
        // Lucia#2026 and Lucia#2027 differ, so a toast reports the mismatch.
        assertEquals(form.getString(R.string.msg_contrasena_no_coincide), ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.regp_edt_rcontra, "Lucia#2026");
        Screens.tap(form, R.id.regp_btn_reg);
        assertTrue(Device.dialogText(), Device.dialogText().contains(form.getString(R.string.msg_lo_sentimos_no_se_envio_data)));
        assertNull(Screens.started(form));
    }

    @Test
    public void companySignUpWithAnActivationCodeGoesOnToTheCompanyFields() throws Exception {
        Device.signedOut();
        // The phone's own number: none was checked by SMS on this phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted the form can read this line number, and the account stores
        // it as set here, with no +51.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("956789012");
        ActRegistroCorporativo form = Screens.start(ActRegistroCorporativo.class);
        Screens.tap(form, R.id.regc_btn_codigo_activacion);
        // Tapping the code button with the field empty asks for a code.
        assertTrue(Device.dialogText().contains(form.getString(R.string.mp_codigo_activacion_ingrese_codigo)));
        Device.tapOnDialog("Aceptar");
        Screens.type(form, R.id.regc_edt_codigo_activacion, "NADA-0000");
        // Armed before the tap because the refusal dialog opens during it.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(form, R.id.regc_btn_codigo_activacion);
        assertTrue(said.get(), said.get().contains("El código de activación no es válido."));

        Screens.type(form, R.id.regc_edt_codigo_activacion, "ANDINA-2048");
        Screens.tap(form, R.id.regc_btn_codigo_activacion);
        // A valid code fills the company and the person's name from the server.
        assertEquals("Minera Andina SAC", ((TextView) form.findViewById(R.id.regc_edt_empresa)).getText().toString());
        assertEquals("Rosa Huaman Vega", ((TextView) form.findViewById(R.id.regc_edt_nombre)).getText().toString());
        Screens.type(form, R.id.regc_edt_contra, "Rosa#2026");
        Screens.type(form, R.id.regc_edt_pin, "12345");
        Screens.tap(form, R.id.regc_chk_terminos);
        Screens.tap(form, R.id.regc_btn_reg);
        // Five digits are refused with the minimum-length PIN message; six pass.
        assertTrue(Device.dialogText().contains(form.getString(R.string.mp_reg_corporativo_pin_minimo)));
        Device.tapOnDialog("Aceptar");
        Screens.type(form, R.id.regc_edt_pin, "123456");
        Screens.tap(form, R.id.regc_btn_reg);
        assertTrue(Device.dialogText(), Device.dialogText().contains("Rosa Huaman Vega"));
        Device.tapOnDialog(form.getString(R.string.msg_continuar));
        // A company sign-up goes on to ActCamposDinamicos rather than ActServiceBeforeCreate.
        assertEquals(ActCamposDinamicos.class.getName(), Screens.started(form).getComponent().getClassName());

        // No e-mail is typed in this test, yet the new account is found under this address.
        JsonObject account = Device.account("rosa.huaman@mineraandina.pe");
        // The account is of type C and tied to company 70 on both server and phone, and the
        // activation code is marked as used.
        assertEquals("C", account.get("tipoCliente").getAsString());
        assertEquals(70, account.get("idEmpresa").getAsInt());
        assertEquals("956789012", account.get("celular").getAsString());
        assertEquals(70, new AppDao(form).getCliente().getIdEmpresa());
        assertTrue(Device.collection("activationCodes").get(0).getAsJsonObject().get("usado").getAsBoolean());
    }

    @Test
    public void thePhoneCheckKeepsTheNumberAndGoesOnToSignIn() throws Exception {
        Device.signedOut();
        ActVerificarTelefono check = Screens.start(ActVerificarTelefono.class, new Intent().putExtra("processValidarTelefono", "registrarUsuario"));
        // Eight digits are refused as an incorrect number; nine go on to the login screen.
        Screens.type(check, R.id.edt_reg_num_tel, "94567890");
        Screens.tap(check, R.id.btn_comp_tele);
        assertTrue(Device.dialogText().contains(check.getString(R.string.mp_verificar_telefono_incorrecto)));
        Device.tapOnDialog("Aceptar");
        Screens.type(check, R.id.edt_reg_num_tel, "945678901");
        Screens.tap(check, R.id.btn_comp_tele);
        assertEquals(ActLogin.class.getName(), Screens.started(check).getComponent().getClassName());
        // The checked number is kept in the VerificarTelefono preference.
        assertTrue(PrefsUtils.getPreference(check, "VerificarTelefono").contains("945678901"));
    }

    @Test
    public void acceptingTheTermsIsKeptOnTheServerAndThePhone() throws Exception {
        Session.signedIn(501);
        ActTerminosCondiciones terms = Screens.start(ActTerminosCondiciones.class);
        Screens.tap(terms, R.id.view_btn_aceptar_terminos);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        // Acceptance is stored both on the server account and on the phone's client row.
        assertTrue(Device.account("lucia@correo.pe").get("isTerminosAceptado").getAsBoolean());
        assertTrue(new AppDao(terms).getCliente().isTerminosAceptado());

        // The server no longer knows the client: the screen closes without the acceptance.
        StubServer.get().state.accounts.remove(501);
        // With 501 removed from the server accounts just above, accepting ends in the not-found
        // dialog and the screen closes with RESULT_CANCELED.
        terms = Screens.start(ActTerminosCondiciones.class);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(terms, R.id.view_btn_aceptar_terminos);
        assertTrue(said.get(), said.get().contains("No encontramos tu cuenta."));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
    }

    @Test
    public void theSmsWithTheCodeIsReadOnArrival() throws Exception {
        Device.signedOut();
        ActRegistroRapido quick = Screens.start(ActRegistroRapido.class);
        Activity confirm = Screens.follow(phone(quick, "934567890"));
        JsonArray sent = Device.collection("sms");
        // Hands the phone the text of the last SMS the server sent, so the code screen opens the
        // form with no digits typed.
        deliverSms("+51934567890", sent.get(sent.size() - 1).getAsJsonObject().get("texto").getAsString());
        assertEquals(ActCompletarRegistro.class.getName(), Screens.started(confirm).getComponent().getClassName());
    }

    /** The phone's radio hands an SMS (a GSM deliver PDU, UCS-2 text) to the app's receivers. */
    private static void deliverSms(String from, String text) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        String digits = from.replace("+", "");
        // The third byte counts digits, not bytes: 11 for 51934567890.
        pdu.write(new byte[]{0x00, 0x04, (byte) digits.length(), (byte) 0x91});
        // An odd count gets an F so the digits pair up: 51934567890F.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        // Each pair goes into one byte with its digits swapped: "51" is written as 0x15, and the
        // last pair "0F" as 0xF0.
        for (int i = 0; i < padded.length(); i += 2)
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        pdu.write(new byte[]{0x00, 0x08, 0x62, 0x21, 0x51, 0x32, 0x00, 0x00, 0x00});
        // UCS-2 text as UTF-16 big-endian: two bytes per character here, so a 10-character text
        // gives a body of 20 bytes and a length byte of 20.
        byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
        // Settles pending work before the caller checks which screen started.
        Screens.settle();
    }
}
