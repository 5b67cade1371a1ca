/*
 * Tests of the client's payment-card screen, run against the stub server with client 501 signed in
 * before each test. Each test starts ActMetodoPago and drives it, or the VisaNet tokenization form
 * it opens, through taps, typed fields and dialogs. It then checks the visible texts and the
 * server's "tarjetas" collection, which the tests expect to start with the one card
 * 411111******1111. A new card goes from the card screen to the form, and the form's result is
 * handed back through Pay.returnTo. Removal goes from edit mode to the delete icon to a
 * confirmation dialog.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.fenlero.client.activity.v2.ActMetodoPago;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import app.model.PrefsUtils;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import stubserver.StubServer;
import stubserver.VisaNetGateway;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** I2 and I4: the client's cards, added through VisaNet's form, removed, picked for a booking. */
@RunWith(AppTestRunner.class)
public class CardsTest {
    /**
     * Id of the VisaNet form's card-number field, into which typeCard types the number.
     */
    private static final int VISA = lib.visanet.com.pe.visanetlib.R.id.card;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Every test runs as client 501; the add test checks that the stored card carries this
        // same idCliente.
        Session.signedIn(501);
    }

    /**
     * Reads the server state on each call, so a call made after an action sees that action's
     * effect.
     */
    private static JsonArray cards() {
        return StubServer.get().state.collection("tarjetas");
    }

    /**
     * Opens the form and switches it to entering a new card; without the "Usar otra tarjeta" tap
     * the form offers the saved card, as the test at 691 uses.
     */
    private static Activity newCardForm(Activity cards) throws Exception {
        Screens.tap(cards, R.id.amp_btn_agregar);
        Activity form = Pay.next(cards);
        Pay.tapText(form, "Usar otra tarjeta");
        return form;
    }

    /**
     * Settles after the last field so the form has handled the input before pay is tapped.
     */
    private static void typeCard(Activity form, String number, String date, String cvv) {
        Screens.type(form, VISA, number);
        Screens.type(form, lib.visanet.com.pe.visanetlib.R.id.date, date);
        Screens.type(form, lib.visanet.com.pe.visanetlib.R.id.cvv, cvv);
        Screens.settle();
    }

    @Test
    public void aNewCardIsTokenizedByVisaNetRegisteredAndListed() throws Exception {
        ActMetodoPago cards = Screens.start(ActMetodoPago.class);
        assertTrue(Pay.texts(cards).contains("411111******1111\nLucia Quispe"));

        Activity form = newCardForm(cards);
        assertTrue(form instanceof VisaNetTokenizationActivity);
        typeCard(form, "4242424242424242", "12/30", "123");
        // The gateway is told to approve before pay is tapped; the declined-card test does not
        // call this.
        VisaNetGateway.apruebaOperaciones(true);
        Screens.tap(form, lib.visanet.com.pe.visanetlib.R.id.pay);
        assertTrue(form.isFinishing());
        // The finished form's result reaches the card screen here, which then registers the card
        // and lists it again.
        Pay.returnTo(cards, form);

        // A row shows the first six and last four digits and the holder: 4242424242424242 becomes
        // 424242******4242.
        assertTrue(Pay.texts(cards).contains("424242******4242\nLucia Quispe"));
        // The seeded card plus the new one make 2, so the new card sits at index 1.
        assertEquals(2, cards().size());
        JsonObject added = cards().get(1).getAsJsonObject();
        assertEquals(501, added.get("idCliente").getAsInt());
        assertEquals("424242******4242", added.get("nroTarjeta").getAsString());
    }

    @Test
    public void aCardRemovedIsRevokedAtTheServerAndTheGateway() throws Exception {
        ActMetodoPago cards = Screens.start(ActMetodoPago.class);
        Screens.tap(cards, R.id.amp_txv_editar);
        // Tapping the label enters edit mode, which shows the delete icon, and the label becomes
        // "Listo".
        assertEquals("Listo", ((android.widget.TextView) cards.findViewById(R.id.amp_txv_editar)).getText().toString());
        Screens.tap(cards, R.id.item_mp_delet);
        assertTrue(Pay.answerDialog("Aceptar").contains("¿Deseas eliminar la tarjeta 411111******1111?"));
        Screens.settle();

        assertTrue(Pay.texts(cards).contains("Aún no tienes tarjetas registradas."));
        assertEquals(0, cards().size());
        // The removal also empties the gateway's stored cards, not just the server's list.
        assertEquals(0, StubServer.get().state.collection("visanetTarjetas").size());
    }

    @Test
    public void asAPickerATappedCardBecomesTheDefaultAndReturns() {
        // With ExtraKeyIsPayment true, a tapped row finishes the screen with the card's token and
        // DNI and saves the card as the default payment type 7.
        ActMetodoPago cards = Screens.start(ActMetodoPago.class, new Intent().putExtra("ExtraKeyIsPayment", true));
        Pay.tapRow(cards, "411111******1111");

        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        assertEquals(Pay.SEEDED_TOKEN, shadowOf(cards).getResultIntent().getStringExtra("ExtraKeyTokenId"));
        assertEquals("45678912", shadowOf(cards).getResultIntent().getStringExtra("ExtraKeyTokenDNI"));
        String saved = PrefsUtils.getPreference(RuntimeEnvironment.getApplication(), "PREF_KEY_PREDETERMINADO");
        assertTrue(saved, saved.contains("\"idTipoPago\":7") && saved.contains(Pay.SEEDED_TOKEN) && saved.contains("411111******1111"));
    }

    @Test
    public void aCardTheGatewayDeclinesIsNotRegistered() throws Exception {
        ActMetodoPago cards = Screens.start(ActMetodoPago.class);
        Activity form = newCardForm(cards);
        typeCard(form, "5522550000000002", "12/30", "123");
        Screens.tap(form, lib.visanet.com.pe.visanetlib.R.id.pay);
        // A declined card leaves the form cancelled, so no registration follows and the card count
        // stays at 1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        Pay.returnTo(cards, form);

        assertTrue(Pay.answerDialog("Aceptar").contains("Operacion denegada"));
        assertEquals(1, cards().size());
    }

    @Test
    public void aSavedGatewayCardAlreadyRegisteredGetsTheServersAnswer() throws Exception {
        ActMetodoPago cards = Screens.start(ActMetodoPago.class);
        Screens.tap(cards, R.id.amp_btn_agregar);
        Activity form = Pay.next(cards);
        assertTrue(Pay.texts(form).contains("411111******1111"));
        Screens.type(form, lib.visanet.com.pe.visanetlib.R.id.cvv_1, "123");
        VisaNetGateway.apruebaOperaciones(true);
        Screens.tap(form, lib.visanet.com.pe.visanetlib.R.id.pay);
        // The answer is set up before returnTo because the server's message dialog appears while
        // the result is handled; said holds its text afterwards.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Pay.returnTo(cards, form);

        assertTrue(said.get(), said.get().contains("La tarjeta ya está registrada"));
        assertEquals(1, cards().size());
    }

    @Test
    public void withoutNetworkACardIsNotRemoved() {
        ActMetodoPago cards = Screens.start(ActMetodoPago.class);
        Screens.tap(cards, R.id.amp_txv_editar);
        Screens.tap(cards, R.id.item_mp_delet);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away only after the delete icon is tapped: the confirmation still
        // shows, answerDialog accepts it, and the dialog that follows is answered through said.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Pay.answerDialog("Aceptar");
        Screens.settle();

        assertTrue(said.get(), said.get().contains("No se encontraron datos para Mostrar"));
        assertTrue(Pay.texts(cards).contains("411111******1111"));
        assertEquals(1, cards().size());
    }
}
