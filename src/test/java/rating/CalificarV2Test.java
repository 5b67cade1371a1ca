/*
 * Drives the older rating screens under Robolectric against a stub server: stars with a preset or
 * typed tip, claims picked with the rating, a claim the server rejects, and the end-of-trip screen
 * with its inline claim form. Each test starts from the ride setUp leaves stored, taps through the
 * screens with the Screens and User helpers, then checks the fields recorded on the service
 * ("estrellas", "propina", "reclamo") and which screen the app asked for next.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fenlero.client.activity.v2.ActAgregarPropina;
import com.fenlero.client.activity.v2.ActCalificarV2;
import com.fenlero.client.activity.v2.ActEnvioReclamo;
import com.fenlero.client.activity.v2.ActFinalizarViajeCalificar;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.activity.v2.ActTerminarCalificacion;
import com.fenlero.client.activity.v2.ActTerminarReporteReclamo;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.model.PrefsUtils;
import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The older rating flow (G2): stars and tip, a tip of one's own, claims sent with the rating (L5). */
@RunWith(AppTestRunner.class)
public class CalificarV2Test {
    /**
     * Started afresh before each test; the refusal test re-stubs one of its routes.
     */
    private StubServer server;
    /**
     * The ride being rated; the assertions read the stars, tip and claim back from this object
     * once the screens have sent them.
     */
    private JsonObject service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
        // Gets the service to rate from CalificarTest.arrived on this server; the rating screens
        // then find it under "ServicioCurso", stored just below.
        service = CalificarTest.arrived(server, 7);
        // The ride as the trip screen kept it.
        PrefsUtils.setPreference(RuntimeEnvironment.getApplication(), "ServicioCurso", ServiceApi.inProgress(server.state, service).toString());
    }

    /**
     * Taps the clickable view holding the given text: it starts at the view User.find returns and
     * climbs parents until one takes clicks, since a matched label inside a row may not take
     * clicks itself.
     */
    private static void tapText(Activity a, String text) {
        View v = User.find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        Screens.tap(v);
    }

    @Test
    public void starsAndATipAreSentThenThanksThenHome() throws Exception {
        ActCalificarV2 a = Screens.start(ActCalificarV2.class);
        ((RatingBar) a.findViewById(R.id.calificar_starts)).setRating(4f);
        // The preset tip chip labelled S/3; the tip is then expected stored as 3.0.
        tapText(a, "S/3");
        Screens.tap(a, R.id.calificar_btn_continuar);
        Screens.settle();

        assertEquals(4, service.get("estrellas").getAsInt());
        assertEquals(3.0, service.get("propina").getAsDouble(), 0);
        // After a successful send the stored ride is cleared to an empty string.
        assertEquals("", PrefsUtils.getPreference(a, "ServicioCurso"));
        // Screens.started gives the intent the rating screen asked for and Screens.follow opens
        // it, which must be the thanks screen.
        Activity thanks = Screens.follow(Screens.started(a));
        assertTrue(thanks instanceof ActTerminarCalificacion);
        Screens.tap(thanks, R.id.calificar_btn_terminar);
        // Finishing from the thanks screen goes to ActServiceBeforeCreate.
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(thanks).getComponent().getClassName());
    }

    @Test
    public void aTipOfOnesOwnGoesFromItsOwnScreen() throws Exception {
        ActCalificarV2 a = Screens.start(ActCalificarV2.class);
        ((RatingBar) a.findViewById(R.id.calificar_starts)).setRating(5f);
        // The first tap on "Otro" arms it; the next opens the tip screen.
        tapText(a, "Otro");
        tapText(a, "Otro");
        Activity tip = Screens.follow(Screens.started(a));
        assertTrue(tip instanceof ActAgregarPropina);
        Screens.type(tip, R.id.et_monto_propina, "7.5");
        // Adding the tip sends the stars and the typed amount together, so "7.5" arrives as 7.5
        // with five stars.
        Screens.tap(tip, R.id.btn_agregar);
        Screens.settle();

        assertEquals(5, service.get("estrellas").getAsInt());
        assertEquals(7.5, service.get("propina").getAsDouble(), 0);
        assertEquals(ActTerminarCalificacion.class.getName(), Screens.started(tip).getComponent().getClassName());
    }

    @Test
    public void claimsChosenGoWithTheRatingAndTheirDetail() throws Exception {
        ActCalificarV2 a = Screens.start(ActCalificarV2.class);
        ((RatingBar) a.findViewById(R.id.calificar_starts)).setRating(2f);
        // With two stars and claim categories picked, Continue opens the claim screen instead of
        // sending at once.
        tapText(a, "Trato del conductor");
        tapText(a, "Otros");
        Screens.tap(a, R.id.calificar_btn_continuar);
        Intent toClaim = Screens.started(a);
        assertEquals(ActEnvioReclamo.class.getName(), toClaim.getComponent().getClassName());
        Activity claim = Screens.follow(toClaim);
        // The claim screen lists the chosen categories one per line, in the order tapped.
        assertTrue(User.texts(claim.getWindow().getDecorView()).contains("Trato del conductor\nOtros"));
        Screens.type(claim, R.id.tv_observaciones, "Iba hablando por teléfono");
        Screens.tap(claim, R.id.btn_Enviar);
        Screens.settle();

        assertEquals(2, service.get("estrellas").getAsInt());
        JsonObject held = service.getAsJsonObject("reclamo");
        // The categories go as one string, each in square brackets, in tap order: two picks give
        // "[a][b]".
        assertEquals("[Trato del conductor][Otros]", held.get("categoria").getAsString());
        assertEquals("Iba hablando por teléfono", held.get("detalle").getAsString());
        // After a claim, ActTerminarReporteReclamo is asked for instead of the plain thanks
        // screen.
        assertEquals(ActTerminarReporteReclamo.class.getName(), Screens.started(claim).getComponent().getClassName());
    }

    @Test
    public void aClaimTheServerRefusesStaysToBeSentAgain() throws Exception {
        // Opens the claim screen directly with the extras the rating screen would pass: the
        // service id and stars as JSON in BEAN_CALIF and the chosen categories in
        // RECLAMOS_REPORTADOS.
        Activity claim = Screens.start(ActEnvioReclamo.class, new Intent()
                .putExtra("BEAN_CALIF", "{\"idServicio\":" + service.get("idServicio").getAsInt() + ",\"estrellas\":2.0}")
                .putStringArrayListExtra("RECLAMOS_REPORTADOS", new java.util.ArrayList<>(java.util.Arrays.asList("Otros"))));
        // From here on the rating route answers HTTP 500 with an empty JSON body.
        server.rest("POST", "api/service/wmCalificarConductor", req -> StubServer.Reply.status(500, new JsonObject()));
        // Records the text of the next dialog and taps its Aceptar button.
        java.util.concurrent.atomic.AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(claim, R.id.btn_Enviar);
        Screens.settle(1000);
        // The error dialog names the status code; the message text is shown if the check fails.
        assertTrue(String.valueOf(said.get()), said.get().contains("500"));
        // After the failure no screen is started and the stored ride is kept, so the claim can be
        // sent again.
        assertEquals(null, Screens.started(claim));
        assertTrue(PrefsUtils.getPreference(claim, "ServicioCurso").length() > 0);
    }

    @Test
    public void theEndOfTripScreenSendsTheStarsWithTheClaimWritten() throws Exception {
        ActFinalizarViajeCalificar a = Screens.start(ActFinalizarViajeCalificar.class);
        ((RatingBar) a.findViewById(R.id.calificar_starts)).setRating(3f);
        tapText(a, "Objetos olvidados");
        // Tapping a category on this screen reveals the claim form within the same layout rather
        // than opening another screen.
        View form = a.findViewById(R.id.act_envio_reclamo);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) form.findViewById(R.id.tv_observaciones)).setText("Dejé una mochila azul");
        Screens.tap(form.findViewById(R.id.btn_Enviar));
        Screens.settle();

        assertEquals(3, service.get("estrellas").getAsInt());
        assertEquals("Objetos olvidados", service.getAsJsonObject("reclamo").get("categoria").getAsString());
        // The detail is expected with its first letter in lower case, though typed with a capital.
        assertEquals("dejé una mochila azul", service.getAsJsonObject("reclamo").get("detalle").getAsString());
        // This screen goes straight to ActServiceBeforeCreate, with no thanks screen between.
        assertEquals(ActServiceBeforeCreate.class.getName(), Screens.started(a).getComponent().getClassName());
    }
}
