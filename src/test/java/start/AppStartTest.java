/*
 * Follows the app from process start to the sign-in menu against the stub server. The first test
 * checks what application start-up registered, namely the notification channel and the push
 * subscription with its tag. It then checks that the launcher opens the permission gate, and that
 * the gate, with every manifest permission granted, hands over to the splash. The splash's sync
 * leaves the master data and map style on the phone. The second test drives the gate through
 * refusal and then consent. The third checks that a stored client gets this device's push id.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActSplash;
import com.fenlero.client.activity.v2.ActLoginMenu;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.config.RemoteConfig;
import app.map.MapStyleUtils;
import app.model.PrefsUtils;
import si.AppDao;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The app's start: process start-up, the permissions gate, the splash's sync and its first route. */
@RunWith(AppTestRunner.class)
public class AppStartTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns every permission the manifest requests, so a test can grant them all at once.
     */
    private String[] asked() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    @Test
    public void fromTheLauncherThroughTheSplashToSignIn() throws Exception {
        // The operator asks for a forced update; this host has no store, so the check fails and the splash goes on.
        server.state.setParameter("FORCE_UPDATE_CLIENT_APP", "1");
        // The process started: notification channel, push subscription and its product tag.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("NOTIFICATION_CHANNEL");
        // These checks run before any activity starts, so they depend on application start-up
        // alone.
        assertEquals("Actualizaciones del servicio", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(OneSignal.User.getPushSubscription().getOptedIn());
        assertEquals("NXVTAXIDIRECTO_TAXI", OneSignal.User.getTags().get("Product"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity resolved for the launcher intent is the gate, not the splash.
        assertEquals(ActCloudSync.class.getName(), app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        // With everything granted up front, the gate goes straight to the splash instead of
        // asking.
        shadowOf(app).grantPermissions(asked());
        Activity gate = Screens.start(ActCloudSync.class);
        Intent splashIntent = Screens.started(gate);
        assertEquals(ActSplash.class.getName(), splashIntent.getComponent().getClassName());
        // The gate finishes itself after starting the splash, so back does not return to it.
        assertTrue(gate.isFinishing());

        Activity splash = Screens.follow(splashIntent);
        // Splash.next waits until the splash opens the login menu and fails if it opens it twice.
        Activity menu = Screens.follow(Splash.next(splash, ActLoginMenu.class));
        assertNotNull(User.find(menu.getWindow().getDecorView(), "Iniciar sesión"));

        // The server's master data is on the phone, and the map style it keeps.
        AppDao dao = new AppDao(app);
        // The parameter on the phone must equal the one the server held, which shows the sync
        // copied it.
        assertEquals(server.state.parameter("TIEMPO_REENVIO_SMS"), dao.getParameterString("TIEMPO_REENVIO_SMS"));
        assertEquals(1, dao.getZonas().size());
        // The forced update is recorded on the phone, yet the splash still went on to the menu.
        assertTrue(RemoteConfig.isForceUpdate(app));
        // The map style is kept in preferences as a JSON string equal to the server's mapStyle
        // collection.
        assertEquals(server.state.collection("mapStyle"), JsonParser.parseString(PrefsUtils.getPreference(app, MapStyleUtils.PREF_MAP_STYLE)));
        assertNotNull(MapStyleUtils.getMapStyle(app));
    }

    @Test
    public void theGateAsksForThePermissionsAndStopsWithoutThem() throws Exception {
        // No permission is granted here, so the gate starts the system permission request.
        Activity gate = Screens.start(ActCloudSync.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.started(gate).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        List<String> permissions = Arrays.asList(request.requestedPermissions);
        assertTrue(permissions.containsAll(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)));

        // The person refuses: the gate says why and closes.
        int[] denied = new int[request.requestedPermissions.length];
        // Robolectric does not answer the request, so the test calls onRequestPermissionsResult
        // itself with every entry denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Screens.settle();
        Dialog message = ShadowDialog.getLatestDialog();
        View root = message.getWindow().getDecorView();
        assertTrue(User.texts(root), User.texts(root).contains(app.getString(com.fenlero.client.taxidirectocliente.R.string.mp_act_cloud_no_permisos)));
        Screens.tap(User.find(root, "Aceptar"));
        assertTrue(gate.isFinishing());
        // After the refusal nothing is started; the gate only closes.
        assertNull(Screens.started(gate));

        // Next time the person allows them: on to the splash.
        Activity again = Screens.start(ActCloudSync.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.started(again).getAction());
        request = shadowOf(again).getLastRequestedPermission();
        // The grant goes both into the app's shadow and into the result array, which is all zeros,
        // and PERMISSION_GRANTED is 0.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Screens.settle();
        assertEquals(ActSplash.class.getName(), Screens.started(again).getComponent().getClassName());
    }

    @Test
    public void aStoredClientGetsThePushIdOfThisDevice() {
        // The client is on the phone before the push service reports the subscription.
        Session.signedIn(501);
        // Idling the main looper lets the push subscription's pending callbacks run before the id
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String pushId = OneSignal.User.getPushSubscription().getId();
        assertFalse(pushId.isEmpty());
        // The stored client's codigoIMEI holds the push subscription id.
        assertEquals(pushId, new AppDao(app).getCliente().getCodigoIMEI());
        // The application's refreshed client is the one signed in, id 501.
        assertEquals(501, com.fenlero.client.ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
    }
}
