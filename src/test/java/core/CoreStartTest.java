/*
 * Checks the application's start-up and the home booking screen against a stub server. The first
 * test reads the notification channel and the stored client for signed-in client 501. The second
 * taps the origin field, checks the place search it launches, then feeds a picked point back as
 * that search's result and checks the origin text.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActSearchPlace_V2;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.config.AddressMode;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.selnelia.bean.BeanMapper;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** The application and the home screen of the booking core. */
@RunWith(AppTestRunner.class)
public class CoreStartTest {

    @Before
    public void setUp() throws Exception {
        // No client is signed in here; each test signs in for itself.
        StubServer.start();
    }

    @Test
    public void theApplicationMakesItsChannelAndReadsTheStoredClient() {
        Session.signedIn(501);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("NOTIFICATION_CHANNEL"));
        // refreshClienteUsuario returns the client stored by the session, 501.
        assertEquals(501, ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
    }

    @Test
    public void theHomeScreenOpensForASignedInClientAndShowsTheOriginPicked() {
        Session.signedIn(501);
        Activity home = Screens.start(ActServiceBeforeCreate.class);
        Screens.tap(home, R.id.asbc_txv_origen);
        // The tap starts the place search in UBICAR_ORIGEN mode.
        Intent search = Screens.started(home);
        assertEquals(ActSearchPlace_V2.class.getName(), search.getComponent().getClassName());
        assertEquals(AddressMode.UBICAR_ORIGEN, search.getSerializableExtra("EXTRA_KEY_SEARCH_TYPE"));

        BeanPunto origen = new BeanPunto();
        origen.setDireccion("Av. Arequipa 1200, Lima");
        origen.setLatitud(-12.0775);
        origen.setLongitud(-77.0345);
        // The result mirrors what the search screen sends: the point as JSON under
        // ExtraKeyResponseFavorite, plus the same search type, which tells the home screen to fill
        // the origin.
        Intent picked = new Intent().putExtra("ExtraKeyResponseFavorite", BeanMapper.toJson(origen))
                .putExtra("EXTRA_KEY_SEARCH_TYPE", AddressMode.UBICAR_ORIGEN);
        // The result is delivered against the same intent the home screen started, so it answers
        // that request.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, picked);
        Screens.settle();
        assertEquals("Av. Arequipa 1200, Lima", ((TextView) home.findViewById(R.id.asbc_txv_origen)).getText().toString());
    }
}
