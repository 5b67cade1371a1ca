/*
 * Exercises the card tokenization library against the stub's gateway. It covers the entry call's
 * parameter checks, the form opened for a result, the saved-card list and session bootstrap, and
 * card deletion. data() builds the merchant parameters the app's cards screen sends, with the stub
 * as endpoint. form() opens the library's form from a bare host activity and waits for it. Each
 * test checks what the form sent by reading the stub's gateway collections for accesses, sessions
 * and cards.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.fenlero.client.activity.v2.ActMetodoPago;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import stubserver.StubServer;
import stubserver.VisaNetGateway;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** O1-O4: the payment library's tokenization call, its card form, saved cards and session bootstrap. */
@RunWith(AppTestRunner.class)
public class VisaNetTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(501);
    }

    /**
     * One named collection from the stub's in-memory state, read fresh on each call.
     */
    private static JsonArray gateway(String name) {
        return StubServer.get().state.collection(name);
    }

    /** What the cards screen hands the library (see ActMetodoPago.agregarTarjeta). */
    private static Map<String, Object> data() {
        // A new map on each call, so a test can change one key without affecting its next case.
        Map<String, Object> data = new HashMap<>();
        data.put(VisaNet.VISANET_CHANNEL, "mobile");
        data.put(VisaNet.VISANET_MERCHANT, "341198210");
        data.put(VisaNet.VISANET_USERNAME, "pagos.taxi@comercio.pe");
        // Points the library at the stub's /visanet/ path instead of a real gateway.
        data.put(VisaNet.VISANET_ENDPOINT_URL, "http://127.0.0.1:" + StubServer.PORT + "/visanet/");
        data.put(VisaNet.VISANET_VALIDATION_TYPE, "ZERO_AMOUNT");
        data.put(VisaNet.VISANET_TOKENIZATION_NAME, "Lucia");
        data.put(VisaNet.VISANET_TOKENIZATION_LASTNAME, "Quispe");
        // A static field on the library, set as a side effect of every data() call, to the
        // signed-in client's id.
        VisaNet.userTokenID = "501";
        return data;
    }

    /** The form as the library opens it from a host screen. */
    private static Activity form(Map<String, Object> data) throws Exception {
        // The host is a plain Activity. tokenization starts the form for a result on it, and
        // Pay.next follows that intent and waits one second.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VisaNet.tokenization(host, data);
        return Pay.next(host);
    }

    /**
     * Parameter checks happen inside the call and throw, so the exception message is compared
     * exactly.
     */
    private static void refused(Map<String, Object> data, String message) {
        try {
            VisaNet.tokenization(Robolectric.buildActivity(Activity.class).setup().get(), data);
            fail("accepted");
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void tokenizationChecksItsParametersAndOpensTheFormForAResult() throws Exception {
        Map<String, Object> data = data();
        // A 40-character merchant id is refused.
        data.put(VisaNet.VISANET_MERCHANT, "3411982103411982103411982103411982103411");
        refused(data, "Longitud mde 40 caracteres");
        data = data();
        // Differs from the accepted number 4111111111111111 only in its last digit.
        data.put(VisaNet.VISANET_CARD_NUMBER, "4111111111111112");
        refused(data, "Número de Tarjeta Inválido");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        data = data();
        // With micro_deposit validation the amount 12.50 reaches the form as the double 12.5, and
        // the form is started with request code VISANET_TOKENIZATION.
        data.put(VisaNet.VISANET_VALIDATION_TYPE, "micro_deposit");
        data.put(VisaNet.VISANET_AMOUNT, "12.50");
        VisaNet.tokenization(host, data);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VisaNet.VISANET_TOKENIZATION, started.requestCode);
        assertEquals(VisaNetTokenizationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12.5, started.intent.getDoubleExtra("amount", 0), 0);

        VisaNet.tokenization(host, data());
        // The default of 1 proves that ZERO_AMOUNT with no amount still puts 0 in the extra rather
        // than leaving it out.
        assertEquals(0, shadowOf(host).getNextStartedActivityForResult().intent.getDoubleExtra("amount", 1), 0);
    }

    @Test
    public void theFormOpensASessionWithTheGatewayWithOrWithoutSecurityKeys() throws Exception {
        for (boolean keys : new boolean[]{false, true}) {
            // The stub is started again on each pass. The size-one checks on the second pass rely
            // on that giving fresh collections.
            StubServer.start();
            Map<String, Object> data = data();
            data.put(VisaNet.VISANET_SECURITY_KEYS, keys);
            Activity form = form(data);

            assertEquals(View.GONE, form.findViewById(lib.visanet.com.pe.visanetlib.R.id.loading_view).getVisibility());
            // The form loaded, listed the saved card and opened one session with amount 0 on one
            // access.
            assertTrue(Pay.texts(form).contains("Suscribirse a\n411111******1111"));
            assertEquals(1, gateway("visanetAccesos").size());
            JsonObject session = gateway("visanetSesiones").get(0).getAsJsonObject();
            assertEquals("mobile", session.get("channel").getAsString());
            assertEquals(0, session.get("amount").getAsDouble(), 0);
        }
    }

    @Test
    public void wrongCredentialsOpenNoSession() throws Exception {
        Map<String, Object> data = data();
        // A username the stub does not accept: it grants no access, so no session follows.
        data.put(VisaNet.VISANET_USERNAME, "otro@comercio.pe");
        Activity form = form(data);

        assertEquals(0, gateway("visanetAccesos").size());
        assertEquals(0, gateway("visanetSesiones").size());
        // An error while the saved-card list shows turns the form to card entry (the library's way).
        assertEquals(View.GONE, form.findViewById(lib.visanet.com.pe.visanetlib.R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(lib.visanet.com.pe.visanetlib.R.id.row_card).getVisibility());
    }

    @Test
    public void aCardWithAWrongNumberDateOrCvvIsNotSent() throws Exception {
        // Switches to entering a new card. The gateway is set to approve, so only field validation
        // can stop a send.
        Activity form = form(data());
        Pay.tapText(form, "Usar otra tarjeta");
        VisaNetGateway.apruebaOperaciones(true);
        // Row i is wrong only in field i (card, date, cvv), so one index picks both the case and
        // the field expected to be marked.
        String[][] cases = {{"4242424242424241", "12/30", "123"}, {"4242424242424242", "13/30", "123"}, {"4242424242424242", "12/30", "12"}};
        int[] fields = {lib.visanet.com.pe.visanetlib.R.id.card, lib.visanet.com.pe.visanetlib.R.id.date, lib.visanet.com.pe.visanetlib.R.id.cvv};
        // Backgrounds are compared by constant state, because each view holds its own drawable
        // instance.
        Object marked = androidx.core.content.ContextCompat.getDrawable(form, lib.visanet.com.pe.visanetlib.R.drawable.visanet_rounded_error_corners_bg_white).getConstantState();
        for (int wrong = 0; wrong < cases.length; wrong++) {
            for (int f = 0; f < fields.length; f++) Screens.type(form, fields[f], cases[wrong][f]);
            Screens.tap(form, lib.visanet.com.pe.visanetlib.R.id.pay);
            assertFalse(String.join(" ", cases[wrong]), form.isFinishing());
            // The wrong field is marked in the error colour.
            assertEquals(marked, form.findViewById(fields[wrong]).getBackground().getConstantState());
            // From the second case on, the corrected card field is no longer marked.
            if (wrong > 0) assertNotEquals(marked, form.findViewById(fields[0]).getBackground().getConstantState());
        }
        // Only the one seeded card remains, so none of the three cases was sent.
        assertEquals(1, gateway("visanetTarjetas").size());
    }

    @Test
    public void aBlacklistedBinEndsTheForm() throws Exception {
        Activity form = form(data());
        Pay.tapText(form, "Usar otra tarjeta");
        // Typing the number is enough: after the settle the BIN check ends the form without a pay
        // tap.
        Screens.type(form, lib.visanet.com.pe.visanetlib.R.id.card, "4000001234567899");
        Screens.settle(1000);

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        assertEquals("LISTA_NEGRA", shadowOf(form).getResultIntent().getStringExtra(VisaNet.KEY_ERROR));
    }

    @Test
    public void aSavedCardDeletedIsRemovedAtTheGateway() throws Exception {
        // Starts from the app's cards screen and its add button, so the form runs with the app's
        // own parameters.
        ActMetodoPago cards = Screens.start(ActMetodoPago.class);
        Screens.tap(cards, R.id.amp_btn_agregar);
        Activity form = Pay.next(cards);
        Screens.tap(form, lib.visanet.com.pe.visanetlib.R.id.card_trash1);
        // Reads the confirmation dialog's text, then confirms with Aceptar.
        String said = Pay.answerDialog("Aceptar");
        Screens.settle();

        assertTrue(said, said.contains("Eliminar tarjeta\n¿Deseas eliminar la tarjeta 411111******1111?"));
        assertEquals(View.GONE, form.findViewById(lib.visanet.com.pe.visanetlib.R.id.row_card_tokenization1).getVisibility());
        assertEquals(0, gateway("visanetTarjetas").size());
        // The deleted card's token is put in the form's result under KEY_SUCCESS.
        assertEquals(Pay.SEEDED_TOKEN, shadowOf(form).getResultIntent().getStringExtra(VisaNet.KEY_SUCCESS));
        Pay.tapText(form, "Cancelar");
        assertTrue(form.isFinishing());
        Pay.returnTo(cards, form);
        // The cards screen revokes it too and shows the server's list without it.
        assertEquals(0, StubServer.get().state.collection("tarjetas").size());
        assertTrue(Pay.texts(cards).contains("Aún no tienes tarjetas registradas."));
    }
}
