/*
 * Runs the sign-in screens end to end against the stub server. Each test starts signed out through
 * Device, opens screens through Screens, and checks the outcome in three places: the activity
 * launched next, the client stored through AppDao, and the session the server opened. Phone
 * sign-in goes from the login to the code screen, whose result is handed back by hand, and then to
 * the home screen. The other tests cover company e-mail sign-in, e-mail and password with a later
 * biometric replay, password recovery, the instance switch typed into the phone field, the sign-in
 * menu and the help contacts.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.ActCloudSync;

import com.fenlero.client.activity.v2.ActAyudaLogin;
import com.fenlero.client.activity.v2.ActConfirmarSMS;
import com.fenlero.client.activity.v2.ActLoginMenu;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActRegistroRapido;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import app.model.PrefsUtils;

import pe.com.renlerel.bean.BeanClienteUsuario;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;

/** Signing in: by phone number and SMS code, by company e-mail, by e-mail and password. */
@RunWith(AppTestRunner.class)
public class SignInTest {

    /**
     * Every screen below makes requests, so the stub server has to be running before each test
     * opens one.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * tipoUsuario picks the login mode. The tests use 1 for the phone and e-mail/password form and
     * 2 for company sign-in, the same values the menu test shows the menu sending.
     */
    private static ActLogin login(int tipoUsuario) {
        return Screens.start(ActLogin.class, new Intent().putExtra("tipoUsuario", tipoUsuario));
    }

    /** Types the phone and continues; gives the request for the code screen (null when none). */
    private static Intent askCode(ActLogin login, String phone) {
        Screens.type(login, R.id.rera_edt_celular, phone);
        Screens.tap(login, R.id.rera_btn_continuar);
        return Screens.started(login);
    }

    /** Types the code on the code screen and hands its answer back to the login, as Android does. */
    private static void enterCode(ActLogin login, Intent request, String code) throws Exception {
        // The code screen is opened from the login's own request, so it gets the extras the login
        // sent, such as the +51 number.
        ActConfirmarSMS confirm = (ActConfirmarSMS) Screens.follow(request);
        int[] digits = {R.id.consms_edt_num_veri_one, R.id.consms_edt_num_veri_two, R.id.consms_edt_num_veri_three, R.id.consms_edt_num_veri_four};
        // Each digit goes into its own field, so the code must have at least four characters or
        // substring throws.
        for (int i = 0; i < 4; i++) Screens.type(confirm, digits[i], code.substring(i, i + 1));
        Screens.tap(confirm, R.id.consms_btn_empezar);
        // The screen finishes only after it has set a result, so this check comes before the
        // result is read.
        assertTrue(confirm.isFinishing());
        ShadowActivity shadow = shadowOf(confirm);
        // receiveResult hands the result to the login as onActivityResult would. settle then runs
        // the work it posts, so the next screen has been started before the caller looks.
        shadowOf(login).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        Screens.settle();
    }

    @Test
    public void signsInWithPhoneNumberAndTheSmsCodeTheServerSent() throws Exception {
        Device.signedOut();
        ActLogin login = login(1);
        Intent request = askCode(login, "987654321");
        // A nine-digit local number is sent on with the country prefix: "987654321" becomes
        // "+51987654321".
        assertEquals(ActConfirmarSMS.class.getName(), request.getComponent().getClassName());
        assertEquals("+51987654321", request.getStringExtra("EXTRA_KEY_CELULAR_VERIFICACION"));

        // lastCode is the code the stub server texted to that number, so this is the correct code.
        enterCode(login, request, Device.lastCode("987654321"));

        Intent home = Screens.started(login);
        assertEquals(ActServiceBeforeCreate.class.getName(), home.getComponent().getClassName());
        // The client the server returned is saved on the device, and the server also holds an open
        // session for id 501.
        BeanClienteUsuario stored = new AppDao(login).getCliente();
        assertEquals(501, stored.getIdCliente());
        assertEquals("Lucia Quispe Rojas", stored.getNombreCompleto());
        assertTrue(Device.sessionOpen(501));
    }

    @Test
    public void phoneSignInRefusesANumberTheServerDoesNotAcceptAndAWrongCode() throws Exception {
        Device.signedOut();
        ActLogin login = login(1);
        // A five-digit number is refused before any request, so there is no code screen and no
        // SMS.
        assertNull(askCode(login, "98765"));
        assertEquals(0, Device.smsCount());

        // A number the server does not know gets a dialog that offers registration in place of the
        // code screen.
        assertNull(askCode(login, "923456789"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("No encontramos una cuenta con ese número"));
        Device.tapOnDialog("Regístrate");
        assertEquals(ActRegistroRapido.class.getName(), Screens.started(login).getComponent().getClassName());

        // A new login is needed because the previous one went on to registration.
        login = login(1);
        // A suspended account is refused before a code is sent, so the SMS count stays at zero.
        assertNull(askCode(login, "965432109"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("Tu cuenta está suspendida"));
        assertEquals(0, Device.smsCount());

        login = login(1);
        Intent request = askCode(login, "987654321");
        // The wrong code is chosen to differ from the one sent: if "1111" was sent it types
        // "2222", otherwise "1111".
        String wrong = Device.lastCode("987654321").equals("1111") ? "2222" : "1111";
        // The error dialog appears while the code is being entered, so the tap has to be arranged
        // first. It captures the dialog's text for the check below.
        AtomicReference<String> said = Device.willTap("Aceptar");
        enterCode(login, request, wrong);
        assertTrue(said.get(), said.get().contains("El código ingresado no es correcto"));
        // After a wrong code, nothing is launched, no client is stored and the server opens no
        // session.
        assertNull(Screens.started(login));
        assertNull(new AppDao(login).getCliente());
        assertFalse(Device.sessionOpen(501));
    }

    @Test
    public void companyAccountIsSentFromThePhoneToTheCompanySignIn() throws Exception {
        Device.signedOut();
        ActLogin login = login(1);
        // The company account gets through the SMS step but is not stored. The login asks instead
        // to switch to company sign-in.
        enterCode(login, askCode(login, "912345678"), Device.lastCode("912345678"));
        assertTrue(Device.dialogText(), Device.dialogText().contains("cuenta de empresa"));
        assertNull(new AppDao(login).getCliente());
        Device.tapOnDialog("Ingresar como empresa");
        // Accepting the switch swaps the phone form for the e-mail form on the same screen.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlayout_correo).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rlayout_telefono).getVisibility());

        Screens.type(login, R.id.edt_login_email, "carlos.mendoza@mineraandina.pe");
        Screens.type(login, R.id.edt_login_contra, "Clave#2024");
        Screens.tap(login, R.id.btn_iniciarsesioncorporativo);

        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(login).getComponent().getClassName());
        BeanClienteUsuario stored = new AppDao(login).getCliente();
        assertEquals(502, stored.getIdCliente());
        // A company client is stored with type "C" and the id of its company.
        assertEquals("C", stored.getTipoCliente());
        assertEquals(70, stored.getIdEmpresa());
        assertTrue(Device.sessionOpen(502));
    }

    @Test
    public void companySignInTakesOnlyCompanyAccounts() throws Exception {
        Device.signedOut();
        ActLogin login = login(2);
        // With both fields empty, the prompt to fill them in comes before any request.
        Screens.tap(login, R.id.btn_iniciarsesioncorporativo);
        assertTrue(Device.dialogText().contains(login.getString(R.string.mp_login_ingrese_datos)));
        Device.tapOnDialog("Aceptar");

        Screens.type(login, R.id.edt_login_email, "lucia@correo.pe");
        Screens.type(login, R.id.edt_login_contra, "Clave#2024");
        Screens.tap(login, R.id.btn_iniciarsesioncorporativo);
        // An ordinary e-mail address is refused in company mode.
        assertTrue(Device.dialogText(), Device.dialogText().contains("Ingrese un correo corporativo para este tipo de login."));
        Device.tapOnDialog("Aceptar");

        Screens.type(login, R.id.edt_login_email, "carlos.mendoza@mineraandina.pe");
        Screens.type(login, R.id.edt_login_contra, "otra");
        AtomicReference<String> said = testsupport.User.willTapOnNextDialog("Aceptar");
        Screens.tap(login, R.id.btn_iniciarsesioncorporativo);
        assertTrue(said.get(), said.get().contains("Correo o contraseña incorrectos"));

        // With no active network the app reports no connection instead of sending. The last checks
        // prove nothing was launched or stored even though the password is correct.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.type(login, R.id.edt_login_contra, "Clave#2024");
        said = Device.willTap("Aceptar");
        Screens.tap(login, R.id.btn_iniciarsesioncorporativo);
        assertTrue(said.get(), said.get().contains(login.getString(res.StringIds.noConnectionMessage)));
        assertNull(Screens.started(login));
        assertNull(new AppDao(login).getCliente());
    }

    @Test
    public void emailAndPasswordSignInSavesTheClientAndTheFingerprintReplaysIt() throws Exception {
        // Starts signed out with this server parameter set to "0", which is the case where the
        // e-mail and password button is shown.
        Device.signedOut("CLIENTE_ANDROID_NEW_LOGIN_WITH_NUMBER_V28", "0");
        ActLogin login = login(1);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_ingresar).getVisibility());
        Screens.type(login, R.id.edt_login_email, "lucia@correo.pe");
        Screens.type(login, R.id.edt_login_contra, "Clave#2024");
        Screens.tap(login, R.id.btn_login_ingresar);
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(login).getComponent().getClassName());
        assertEquals(501, new AppDao(login).getCliente().getIdCliente());

        // Later, on the same phone, the fingerprint signs in with what was typed then.
        new AppDao(login).borrarClientes();
        ((ShadowBiometricManager) Shadow.extract(login.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        login = login(1);
        Screens.tap(login, R.id.btn_loginbiometric);
        // A cancelled prompt launches nothing, as the check below shows.
        ShadowBiometricPrompt.cancelCurrentSession();
        Screens.settle();
        assertNull(Screens.started(login));
        Screens.tap(login, R.id.btn_loginbiometric);
        // A successful prompt signs in again with the e-mail and password saved by the typed
        // sign-in, so client 501 is stored again.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Screens.settle();
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(login).getComponent().getClassName());
        assertEquals(501, new AppDao(login).getCliente().getIdCliente());
    }

    @Test
    public void forgottenPasswordIsMailedToAKnownAddressOnly() throws Exception {
        Device.signedOut();
        ActLogin login = login(2);
        // The recovery panel reports every outcome in the same title view.
        Screens.tap(login, R.id.btn_recuperar_contra);
        TextView said = login.findViewById(R.id.txvtitleerror);
        Screens.tap(login, R.id.btn_solicitarpassword);
        assertEquals("Ups, Ingrese su correo electronico", said.getText().toString());

        Screens.type(login, R.id.edt_recuperaremail, "nadie@correo.pe");
        Screens.tap(login, R.id.btn_solicitarpassword);
        // An address with no account gets an error, and nothing is added to the stub's "correos"
        // collection.
        assertEquals("Ups, ese correo no coincide con el que usas", said.getText().toString());
        assertEquals(0, Device.collection("correos").size());

        Screens.type(login, R.id.edt_recuperaremail, "lucia@correo.pe");
        Screens.tap(login, R.id.btn_solicitarpassword);
        assertEquals("Correcto!", said.getText().toString());
        // A known address gets a mail whose "para" field is that address.
        assertEquals("lucia@correo.pe", Device.collection("correos").get(0).getAsJsonObject().get("para").getAsString());
    }

    @Test
    public void theDayCodeInThePhoneFieldSwitchesTheServerInstance() throws Exception {
        Device.signedOut();
        ActLogin login = login(1);
        // The number is built from the current hour and month, so it changes with the clock and
        // cannot be written as a constant.
        Screens.type(login, R.id.rera_edt_celular, DateFormat.format("000 0hh 0MM", new Date()).toString());
        Screens.tap(login, R.id.rera_btn_continuar);
        assertEquals(0, Device.smsCount());
        RecyclerView list = Device.dialog().findViewById(R.id.dlg_instancia_list);
        // The list sits in a dialog that is never laid out. Without measure and layout it has no
        // view holders and findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is the third of the three instances, the one the checks below expect to be
        // "DESARROLLO".
        Screens.tap(list.findViewHolderForAdapterPosition(2).itemView);
        Device.tapOnDialog("Aceptar");

        assertEquals("DESARROLLO", PrefsUtils.getPreference(login, "PREF_KEY_INSTANCIA"));
        // Choosing an instance saves it, finishes the login and restarts the app through the cloud
        // sync screen. That start is recorded on the application, not on the login.
        assertTrue(login.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActCloudSync.class.getName(), restart.getComponent().getClassName());
        // A new login shows the chosen instance.
        assertEquals("DESARROLLO", ((TextView) login(1).findViewById(R.id.aca_txvInstancia)).getText().toString());
    }

    @Test
    public void theMenuOpensEachWayInAndAPasswordLinkFlagsTheChangeDialog() throws Exception {
        Device.signedOut();
        // With the change-password flag set, opening the menu from a view link moves it to the
        // show-dialog flag and clears it to "".
        app.model.PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "PREF_KEY_CAMBIOPASS", "true");
        ActLoginMenu menu = Screens.start(ActLoginMenu.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://taxi.page.link/cambio-clave")));
        assertEquals("true", PrefsUtils.getPreference(menu, "PREF_KEY_SHOWDIALOGPASS"));
        assertEquals("", PrefsUtils.getPreference(menu, "PREF_KEY_CAMBIOPASS"));

        Screens.tap(menu, R.id.btniniciarsesion);
        Intent next = Screens.started(menu);
        assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tipoUsuario", 0));
        // Each path starts from a new menu, so each check looks only at the screen launched by its
        // own tap.
        menu = Screens.start(ActLoginMenu.class);
        Screens.tap(menu, R.id.txv_usuariocorporativo);
        assertEquals(2, Screens.started(menu).getIntExtra("tipoUsuario", 0));
        menu = Screens.start(ActLoginMenu.class);
        Screens.tap(menu, R.id.btnregistrate);
        assertEquals(ActRegistroRapido.class.getName(), Screens.started(menu).getComponent().getClassName());
        menu = Screens.start(ActLoginMenu.class);
        Screens.tap(menu, R.id.btnayuda);
        assertEquals(ActAyudaLogin.class.getName(), Screens.started(menu).getComponent().getClassName());

        // Going back from the menu asks to confirm leaving the app.
        menu.onBackPressed();
        Screens.settle();
        assertTrue(Device.dialogText(), Device.dialogText().contains("¿Quieres salir de"));
    }

    @Test
    public void signInHelpOpensWhatsAppAndTheDialerWithTheSupportContacts() throws Exception {
        Device.signedOut();
        ActAyudaLogin help = Screens.start(ActAyudaLogin.class);
        // The contact rows open other apps through implicit intents: a VIEW of a chat link and a
        // DIAL of the support number.
        Screens.tap(help, R.id.act_ayuda_ly_whatsapp);
        Intent chat = Screens.started(help);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://wa.me/51955500123", chat.getDataString());
        Screens.tap(help, R.id.act_ayuda_ly_llamada);
        Intent dial = Screens.started(help);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:015550123", dial.getDataString());
        // The back button finishes the help screen.
        Screens.tap(help, R.id.act_loginayuda_imb_back);
        assertTrue(help.isFinishing());
    }
}
