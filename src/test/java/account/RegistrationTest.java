package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenlero.client.activity.v2.ActCompletarRegistro;
import com.fenlero.client.activity.v2.ActCompletarRegistroPoliticas;
import com.fenlero.client.activity.v2.ActConfirmarSMS;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActRegistroRapido;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import pe.com.renlerel.bean.BeanClienteUsuario;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.User;

/** Signing up: phone, the SMS code, then name, e-mail, password, policy and terms. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** Types the phone on the quick sign-up and continues; gives the code screen asked for. */
    private static Intent phone(ActRegistroRapido quick, String phone) {
        Screens.type(quick, R.id.rera_edt_celular, phone);
        Screens.tap(quick, R.id.rera_btn_continuar);
        return Screens.started(quick);
    }

    private static void typeCode(Activity confirm, String code) {
        int[] digits = {R.id.consms_edt_num_veri_one, R.id.consms_edt_num_veri_two, R.id.consms_edt_num_veri_three, R.id.consms_edt_num_veri_four};
        for (int i = 0; i < 4; i++) Screens.type(confirm, digits[i], code.substring(i, i + 1));
        Screens.tap(confirm, R.id.consms_btn_empezar);
    }

    /** Fills the form and goes on; gives the policy screen asked for (null when the form stopped). */
    private static Intent form(ActCompletarRegistro form, String name, String email, String password) {
        Screens.type(form, R.id.act_c_registro_edt_nombre, name);
        Screens.type(form, R.id.act_c_registro_edt_correo, email);
        Screens.type(form, R.id.act_c_registro_edt_contraseña_primero, password);
        Screens.tap(form, R.id.btnsiguiente_crearcuenta);
        return Screens.started(form);
    }

    @Test
    public void signsUpWithPhoneCodeAndFormAndTheNewAccountSignsInAfterwards() throws Exception {
        Device.signedOut();
        ActRegistroRapido quick = Screens.start(ActRegistroRapido.class);
        Intent toCode = phone(quick, "934567890");
        assertEquals(ActConfirmarSMS.class.getName(), toCode.getComponent().getClassName());

        Activity confirm = Screens.follow(toCode);
        assertEquals(1, Device.smsCount());
        typeCode(confirm, Device.lastCode("934567890"));
        Intent toForm = Screens.started(confirm);
        assertEquals(ActCompletarRegistro.class.getName(), toForm.getComponent().getClassName());

        ActCompletarRegistro form = (ActCompletarRegistro) Screens.follow(toForm);
        Intent toPolicy = form(form, "Ana Torres Vega", "ana.torres@correo.pe", "clave#2025");
        assertEquals(ActCompletarRegistroPoliticas.class.getName(), toPolicy.getComponent().getClassName());
        Activity policy = Screens.follow(toPolicy);
        assertTrue(!policy.findViewById(R.id.btn_siguientepoliticas).isEnabled());
        Screens.tap(policy, R.id.cbx_aceptarterminos);
        Screens.tap(policy, R.id.btn_siguientepoliticas);
        ShadowActivity result = shadowOf(policy);
        shadowOf(form).receiveResult(toPolicy, result.getResultCode(), result.getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_lyt_terminos_condiciones).getVisibility());

        Screens.tap(form, R.id.view_btn_aceptar_terminos);
        assertTrue(Device.dialogText(), Device.dialogText().contains("Ana Torres Vega"));
        Device.tapOnDialog(form.getString(R.string.msg_continuar));
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(form).getComponent().getClassName());

        JsonObject account = Device.account("ana.torres@correo.pe");
        assertEquals("+51934567890", account.get("celular").getAsString());
        assertEquals("Ana", account.get("nombres").getAsString());
        BeanClienteUsuario stored = new AppDao(form).getCliente();
        assertEquals(account.get("idCliente").getAsInt(), stored.getIdCliente());
        assertEquals("ana.torres@correo.pe", stored.getEmail());

        // Signed out later, the new account signs in with the e-mail and password it chose.
        new AppDao(form).borrarClientes();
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
        assertNull(phone(quick, "9345"));
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        assertNull(phone(quick, "987654321"));
        assertTrue(said.get(), said.get().contains("Ya existe una cuenta con este número"));
        assertEquals(0, Device.smsCount());

        Activity confirm = Screens.follow(phone(quick, "934567890"));
        String code = Device.lastCode("934567890");
        typeCode(confirm, code.equals("1111") ? "2222" : "1111");
        assertNull(Screens.started(confirm));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.txv_mensajeinfosms).getVisibility());
    }

    @Test
    public void theFormChecksNamePasswordRuleAndATakenEmail() throws Exception {
        Device.signedOut();
        ActCompletarRegistro form = Screens.start(ActCompletarRegistro.class, new Intent()
                .putExtra("EXTRA_KEY_CELULAR_VERIFICACION", "+51934567890").putExtra("EXTRA_KEY_ISOCOUNTRY_VERIFICACION", "PE"));
        assertNull(form(form, "Ana", "ana.torres@correo.pe", "clave#2025"));
        assertEquals("Ups! Debe ingresar al menos un apellido", ((android.widget.TextView) form.findViewById(R.id.txv_errornombre)).getText().toString());

        assertNull(form(form, "Ana Torres", "ana.torres@correo.pe", "clave2025"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("La contraseña no cumple con los parámetros solicitados."));
        Device.tapOnDialog("Aceptar");
        assertNull(form(form, "Ana Torres", "ana.torres@correo.pe", "c#2025"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("La contraseña no debe ser menor a 8 caracteres."));
        Device.tapOnDialog("Aceptar");

        assertNull(form(form, "Ana Torres", "lucia@correo.pe", "clave#2025"));
        assertEquals("Este correo ya tiene una cuenta. Usa otro o inicia sesión.",
                ((android.widget.TextView) form.findViewById(R.id.txv_errormail)).getText().toString());
        assertNull(Device.account("ana.torres@correo.pe"));
    }
}
