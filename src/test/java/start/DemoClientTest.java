/*
 * Checks the demo path, where COD_NEXUS_CLIENT reads NXVDEMO and the gate sends the phone to
 * ActCodigoDemo first. A code the stub server knows is saved with connection settings pointing at
 * that server, and then the splash starts. DemoBuildParams replaces TextUtils2.readParams for the
 * whole class, changing only that key. setUp starts the server and grants every manifest
 * permission, so the gate never asks. The tests cover a good code, the empty, unknown and offline
 * refusals that leave settings empty, and a stored code that refreshes settings on start.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActCodigoDemo;
import com.fenlero.client.activity.ActSplash;
import com.fenlero.client.activity.v2.ActLoginMenu;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import app.model.AppConstants;
import app.model.PrefsUtils;
import app.model.TextUtils2;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.User;

/**
 * The demo build: its params file names the client NXVDEMO, so each phone first gives the code of
 * the client it demonstrates. The params file is an asset, fixed when the app is built; here the
 * demo build's file is the real one with that client code (the shadow below), nothing else.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = DemoClientTest.DemoBuildParams.class)
public class DemoClientTest {
    /**
     * The preference key under which the entered demo code is kept.
     */
    private static final String DEMO_CODE = "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO";

    @Implements(TextUtils2.class)
    public static class DemoBuildParams {
        @Implementation
        protected static Properties readParams(Context context) {
            // Reads the same params asset the app reads, so every other value stays as built, and
            // only the client code is overridden.
            Properties params = TextUtils2.readProperties(context, AppConstants.paramsFile);
            params.setProperty("COD_NEXUS_CLIENT", "NXVDEMO");
            return params;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void aDemoPhoneGivesItsClientCodeAndStartsOnThatClientsServer() throws Exception {
        Activity gate = Screens.start(ActCloudSync.class);
        // With the demo client code, the gate's next screen is the code entry instead of the
        // splash.
        Activity demo = Screens.follow(Screens.started(gate));
        assertTrue(demo instanceof ActCodigoDemo);

        // The surrounding spaces are trimmed, as the stored value DEMOTAXI shows.
        Screens.type(demo, R.id.acd_edt_codigo_cliente, " DEMOTAXI ");
        Screens.tap(demo, R.id.acd_btn_guardar);
        Intent splashIntent = Screens.started(demo);
        assertEquals(ActSplash.class.getName(), splashIntent.getComponent().getClassName());
        // The splash is started with FLAG_ACTIVITY_NO_HISTORY set.
        assertTrue((splashIntent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        String server = "http://127.0.0.1:" + StubServer.PORT;
        assertEquals("DEMOTAXI", PrefsUtils.getPreference(app, DEMO_CODE));
        // Every connection setting now points at the stub server. The MQTT host is the bare host,
        // with no scheme or port.
        assertEquals("key_pcCompany", PrefsUtils.getPreference(app, "key_ParameterConnection"));
        assertEquals(server + "/ws/Service.asmx", PrefsUtils.getPreference(app, "key_ServiceName"));
        assertEquals(server + "/wsrest", PrefsUtils.getPreference(app, "key_UrlName"));
        assertEquals(server, PrefsUtils.getPreference(app, "key_Server"));
        assertEquals("127.0.0.1", PrefsUtils.getPreference(app, "key_MqttHost"));

        // The splash syncs from the client's server it was given.
        Activity splash = Screens.follow(splashIntent);
        // The splash reaches the login menu using the settings just saved, and its sync stores at
        // least one zone.
        Splash.next(splash, ActLoginMenu.class);
        assertTrue(new AppDao(app).getZonas().size() > 0);
    }

    @Test
    public void noCodeAnUnknownCodeOrNoNetworkLeaveThePhoneWithoutSettings() throws Exception {
        Activity demo = Screens.start(ActCodigoDemo.class);
        Screens.tap(demo, R.id.acd_btn_guardar);
        // An empty code is refused with a dialog before any request is made.
        assertTrue(shown().contains(app.getString(R.string.mg_act_codigo_codigo_cliente_vacio)));

        Screens.type(demo, R.id.acd_edt_codigo_cliente, "OTRO");
        Screens.tap(demo, R.id.acd_btn_guardar);
        // An unknown code is named in the refusal message through the string's format argument.
        assertTrue(shown().contains(app.getString(R.string.mg_act_codigo_error_configuracion, "OTRO")));

        // Offline, even a valid code is refused, this time with a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.type(demo, R.id.acd_edt_codigo_cliente, "DEMOTAXI");
        Screens.tap(demo, R.id.acd_btn_guardar);
        assertEquals("En estos momentos su equipo no tiene buena señal, vuelva a intentar", ShadowToast.getTextOfLatestToast());

        // None of the three refusals starts another screen or closes this one.
        assertNull(Screens.started(demo));
        assertFalse(demo.isFinishing());
        // Unset preferences read as an empty string, so nothing was saved by any of the refusals.
        assertEquals("", PrefsUtils.getPreference(app, DEMO_CODE));
        assertEquals("", PrefsUtils.getPreference(app, "key_ServiceName"));
    }

    @Test
    public void aPhoneWithAStoredCodeRefreshesItsSettingsThenStarts() {
        // A code stored earlier makes the gate skip the entry screen and refresh the settings from
        // the server.
        PrefsUtils.setPreference(app, DEMO_CODE, "DEMOTAXI");
        Activity gate = Screens.start(ActCloudSync.class);
        assertEquals(ActSplash.class.getName(), Screens.started(gate).getComponent().getClassName());
        assertEquals("key_pcCompany", PrefsUtils.getPreference(app, "key_ParameterConnection"));
        assertEquals("http://127.0.0.1:" + StubServer.PORT + "/wsrest", PrefsUtils.getPreference(app, "key_UrlName"));
    }

    /** The texts of the dialog on top, which is closed. */
    private String shown() {
        // The dialog must still be showing; it is dismissed after reading so it does not stay over
        // the screen for the next tap.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String text = User.texts(d.getWindow().getDecorView());
        d.dismiss();
        return text;
    }
}
