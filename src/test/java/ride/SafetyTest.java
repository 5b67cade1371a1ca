/*
 * Tests the client's contact list and the emergency tools against the stub server. Contacts are
 * added through ActSeguridad, which opens ActContactos and takes its result back, refused without
 * a phone, and deleted by tapping them; each change is checked on the server's "trustedContacts"
 * collection, in the local AppDao store and on screen. From the ride screen, an emergency message
 * goes both to the phone's SMS app and to the server's "panicAlerts", and holding the panic area
 * long enough sends a text through SmsManager.
 */
package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.fenlero.client.activity.ActContactos;
import com.fenlero.client.activity.ActSeguridad;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import pe.com.renlerel.bean.contacto.BeanContacto;
import si.AppDao;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** F5 emergency messages and the panic hold, F6 the trusted contacts. */
@RunWith(AppTestRunner.class)
public class SafetyTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void theClientAddsATrustedContactByHand() {
        Activity safety = Screens.start(ActSeguridad.class);
        // The server already holds one contact for client 501, listed on opening.
        assertTrue(User.texts(safety.getWindow().getDecorView()).contains("Ana Quispe"));
        Screens.tap(safety, R.id.aspc_btnAñadirContacto);
        // The intent the add button started is kept, so the result below is paired with it.
        Intent pick = Screens.started(safety);
        // Granted before ActContactos starts, so the screen opens with READ_CONTACTS allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity contacts = Screens.start(ActContactos.class, pick);
        Screens.tap(contacts, R.id.aco_fabContactosAñadir);
        // The name goes in amr_txvRuc and the phone in amr_txvRazonSocial.
        Screens.type(contacts, R.id.amr_txvRuc, "Jorge Quispe");
        Screens.type(contacts, R.id.amr_txvRazonSocial, "966 333 444");
        Screens.tap(contacts, R.id.aco_btnContactoAñadir);
        // Saving finishes the contacts screen with a result.
        assertTrue(contacts.isFinishing());

        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        // Hands the contacts screen's result to the safety screen as the answer to its pick
        // request, which then registers the contact with the server.
        shadowOf(safety).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        Screens.settle(1000);
        assertTrue(said.get(), said.get().contains("Contacto de confianza registrado"));
        assertTrue(User.texts(safety.getWindow().getDecorView()).contains("Jorge Quispe"));
        assertEquals(2, serverContacts().size());
        // The phone is stored with its spaces stripped: "966 333 444" becomes "966333444".
        assertEquals("966333444", serverContacts().get(1).getAsJsonObject().get("telefono").getAsString());
        // The local store holds both contacts as well.
        assertEquals(2, new AppDao(safety).obtenerContactosConfianza().size());
    }

    @Test
    public void aContactWithoutPhoneIsRefusedAndATappedOneIsDeleted() {
        Activity safety = Screens.start(ActSeguridad.class);
        Screens.tap(safety, R.id.aspc_btnAñadirContacto);
        Intent pick = Screens.started(safety);
        // The result a contacts screen would return, with an empty phone.
        Intent typed = new Intent().putExtra("result", "{\"idCliente\":501,\"nombre\":\"Jorge\",\"telefono\":\"\",\"activo\":true}");
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        shadowOf(safety).receiveResult(pick, Activity.RESULT_OK, typed);
        Screens.settle(1000);
        assertTrue(said.get(), said.get().contains("teléfono válido"));
        // The refused contact never reaches the server, which keeps its single contact.
        assertEquals(1, serverContacts().size());

        // Tapping a listed contact asks to confirm its deletion, and Aceptar confirms.
        Ride.tapText(safety.getWindow().getDecorView(), "Ana Quispe");
        User.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar").performClick();
        Screens.settle(1000);
        // Deleting the only contact empties the server list, the local store and the screen.
        assertEquals(0, serverContacts().size());
        assertTrue(new AppDao(safety).obtenerContactosConfianza().isEmpty());
        assertTrue(!User.texts(safety.getWindow().getDecorView()).contains("Ana Quispe"));
    }

    @Test
    public void anEmergencyMessageGoesToTheContactsAndTheBase() {
        // Fills the local store with one contact, whose number the SMS is then addressed to.
        trustedContactOnThePhone();
        JsonObject service = Ride.booked();
        ServiceApi.move(service, ServiceApi.ON_BOARD);
        Ride.keep(service);
        // The SMS app of the phone (the host) takes smsto: addresses.
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        // Robolectric resolves an intent only to activities its package manager knows, so a
        // component with this filter is added for the smsto: intent to land on.
        ComponentName smsApp = new ComponentName("com.android.mms", "com.android.mms.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(smsApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(smsApp, sms);

        Activity ride = Screens.start(ActServiceProgress.class);
        Screens.settle(3000);
        Screens.tap(ride, R.id.serv_curso_btn_seguridad_icon);
        // The safety icon opens a menu whose emergency message entry opens the list of messages.
        Screens.tap(User.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mensaje de emergencia"));
        View messages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ride.tapText(messages, "El conductor no sigue la ruta");
        Screens.tap(messages.findViewById(R.id.dlg_tipo_pago_btnEnviarSMS));
        Screens.settle(1000);

        Intent toSmsApp = Ride.lastStarted(ride);
        // The smsto: URI lists the one contact's number followed by a semicolon.
        assertEquals("smsto:955111222;", toSmsApp.getDataString());
        // The chosen message goes as the sms_body extra.
        assertEquals("El conductor no sigue la ruta", toSmsApp.getStringExtra("sms_body"));
        JsonArray alerts = StubServer.get().state.collection("panicAlerts");
        // Exactly one alert reaches the server, carrying a message id and the ride's driver id.
        assertEquals(1, alerts.size());
        assertEquals(2, alerts.get(0).getAsJsonObject().get("idMensaje").getAsInt());
        assertEquals("C100", alerts.get(0).getAsJsonObject().get("idConductor").getAsString());
        // A last dialog confirms the message went to the client's contacts.
        assertTrue(User.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("contactos de confianza"));
    }

    @Test
    public void holdingPanicTextsEveryTrustedContactButALiftedTouchSendsNothing() {
        trustedContactOnThePhone();
        JsonObject service = Ride.booked();
        ServiceApi.move(service, ServiceApi.ON_BOARD);
        Ride.keep(service);
        Activity ride = Screens.start(ActServiceProgress.class);
        Screens.settle(3000);
        View panic = ride.findViewById(R.id.serv_curso_lyt_panic_servicio);
        // ShadowSmsManager records texts sent through SmsManager.getDefault() without sending
        // them.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        touch(panic, MotionEvent.ACTION_DOWN);
        Screens.settle(1000);
        // Held one second then lifted; three more seconds pass and no text has been sent.
        touch(panic, MotionEvent.ACTION_UP);
        Screens.settle(3000);
        assertEquals(null, sms.getLastSentTextMessageParams());

        touch(panic, MotionEvent.ACTION_DOWN);
        // Held 3.5 seconds without lifting, the text is sent, so the hold needed lies above one
        // second and at most 3.5.
        Screens.settle(3500);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertNotNull(sent);
        assertEquals("955111222", sent.getDestinationAddress());
        // The text names the service id and the signed-in client's name.
        assertTrue(sent.getText(), sent.getText().contains("Servicio : " + service.get("idServicio").getAsInt()));
        assertTrue(sent.getText(), sent.getText().contains("Lucia"));
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (1, 1) inside the view, with down time and event time both now and no meta
        // state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The phone as ActSeguridad leaves it: the client's trusted contacts stored. */
    private static void trustedContactOnThePhone() {
        // Builds a contact for client 501 with the number the SMS checks expect.
        BeanContacto ana = new BeanContacto();
        ana.setIdCliente(501);
        ana.setNombre("Ana Quispe");
        ana.setTelefono("955111222");
        ArrayList<BeanContacto> list = new ArrayList<>();
        list.add(ana);
        // Stored only on the phone through AppDao; the server's list is left as it is.
        new AppDao(RuntimeEnvironment.getApplication()).grabarContactosConfianza(list);
    }

    private static JsonArray serverContacts() {
        // Reads the stub server's contact collection at each call, so each check sees the current
        // state.
        return StubServer.get().state.collection("trustedContacts");
    }
}
